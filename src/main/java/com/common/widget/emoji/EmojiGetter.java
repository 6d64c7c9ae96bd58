/*
 * Reads the emoji table from XML resources into EmojiBean objects in document order. It walks the
 * pull-parser events once, turning each emoji start tag into an entry whose image is found by
 * resource name.
 */
package com.common.widget.emoji;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import com.zc.hsxy.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取表情表 res/xml/emoji.xml：每个 &lt;emoji name="emoji_1f600"/&gt; 一项，图片为同名 drawable；
 * 最后一项是删除键（name 为空，icon 指定图片），EmojiFragment 每页末尾都放它。
 */
public class EmojiGetter {

    public static List<EmojiBean> readXML(Activity activity) {
        List<EmojiBean> list = new ArrayList<EmojiBean>();
        XmlResourceParser parser = activity.getResources().getXml(R.xml.emoji);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "emoji".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String icon = parser.getAttributeValue(null, "icon");
                    if (name == null) {
                        // A missing name becomes an empty string rather than null.
                        name = "";
                    }
                    // The icon attribute, when present, names the drawable; otherwise the name
                    // does. getIdentifier returns 0 for a name that matches no drawable, so such
                    // entries carry resource id 0.
                    int resId = activity.getResources().getIdentifier(icon != null ? icon : name,
                            "drawable", activity.getPackageName());
                    list.add(new EmojiBean(name, resId));
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged; the entries read so far are still returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the parser on both the normal and the failing path.
            parser.close();
        }
        return list;
    }
}
