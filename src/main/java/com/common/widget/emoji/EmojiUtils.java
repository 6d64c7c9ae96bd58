/*
 * Converts text between three forms of a fixed emoji set: raw Unicode characters, HTML `<img
 * src="emoji_<hex>"/>` tags, and bare `emoji_<hex>` tokens. It also renders such HTML into a
 * styled CharSequence whose images are drawables looked up by name. Every conversion walks the
 * lazily built name array, strips each name to its hex code point with getHexStr, and builds the
 * character with getUnicodeChar. The replaceEmoji* helpers run convertToTag on one named string
 * field of a JSONObject, or of each element of a JSONArray, in place. setContext must run before
 * getEmojiCharSequence draws any image, because the image getter resolves drawables through that
 * static context.
 */
package com.common.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 转换emoji表情
 */
public class EmojiUtils {
    /**
     * Filled on the first getEmojiArr call and reused afterward.
     */
    private static String[] emojiArr = null;
    /**
     * Read by emojiGetter to find drawable resources; stays null until setContext is called.
     */
    private static Context context;

    public static void setContext(Context context) {
        EmojiUtils.context = context;
    }

    /**
     * unicode向html转换
     */
    public static String convertToTag(String body) {
        // Line breaks become `<br/>` and spaces become `&#160;` so the HTML renderer keeps them.
        // These replaceAll patterns contain no regex metacharacters, so they match literally.
        body = body.replaceAll("\n", "<br/>").replaceAll("\r", "<br/>").replaceAll(" ", "&#160;");
        String[] list = getEmojiArr();
        for (int i = 0; i < list.length; i++) {
            String hexStr = getHexStr(list[i]);
            // String.replace matches literally. For example, name "emoji_1f600" gives hex "1f600",
            // and the character U+1F600 becomes `<img src="emoji_1f600"/>`, which the image getter
            // later loads.
            body = body.replace(getUnicodeChar(hexStr), "<img src=\"emoji_" + hexStr + "\"/>");
        }
        return body;
    }

    /**
     * html向unicode转换
     */
    public static String convertToUnicode(String body) {
        // After `&lt;` is unescaped, each bare token such as "emoji_263a" is turned back into its
        // character, U+263A.
        body = body.replaceAll("&lt;", "<");
        String[] list = getEmojiArr();
        for (int i = 0; i < list.length; i++) {
            String hexStr = getHexStr(list[i]);
            // The contains test skips the regex pass for emoji that are absent. The names hold
            // only letters, digits and underscores, so as regexes they match literally.
            if (body.contains(list[i])) {
                body = body.replaceAll(list[i], getUnicodeChar(hexStr));
            }
        }
        return body;
    }

    /**
     * unicode向自定义tag转换
     */
    public static String convertToEmojiTag(String body) {
        // `<` is escaped so user text is not read as markup, and newlines become `<br/>`. Emoji
        // characters become bare tokens with no img wrapper.
        body = body.replaceAll("<", "&lt;").replaceAll("\n", "<br/>");
        String[] list = getEmojiArr();
        for (int i = 0; i < list.length; i++) {
            String hexStr = getHexStr(list[i]);
            body = body.replace(getUnicodeChar(hexStr), "emoji_" + hexStr);
        }
        return body;
    }

    /**
     * html向自定义tag转换
     */
    public static String convertToEmojiCode(String body) {
        body = body.replaceAll("&lt;", "<");
        String[] list = getEmojiArr();
        for (int i = 0; i < list.length; i++) {
            String hexStr = getHexStr(list[i]);
            // The escaped quotes reach the regex as `\"`, which matches a plain quote. This turns
            // the tag made by convertToTag back into the bare "emoji_<hex>" token.
            body = body.replaceAll("<img src=\\\"emoji_" + hexStr + "\\\"/>", "emoji_" + hexStr);
        }
        return body;
    }

    private static String getUnicodeChar(String mathName) {
        // Parses the hex as a code point. 0x1F600 lies above the BMP and yields a two-char
        // surrogate pair, while 0x263A yields one char. Non-hex input throws
        // NumberFormatException.
        char[] chars = Character.toChars(Integer.parseInt(mathName, 16));
        return new String(chars);
    }

    private static String getHexStr(String str) {
        // Returns the text after the first underscore, so "emoji_1f600" gives "1f600". Input with
        // no underscore is returned unchanged.
        if (str != null && str.length() > 0 && str.contains("_")) {
            return str.split("_")[1];
        }
        return str;
    }

    /**
     * Rewrites the "itemDesc" field. A missing field reads as "" through optString and is stored
     * back as "". Any exception, such as an array element that is not an object, is swallowed, and
     * the elements after it stay unconverted.
     */
    public static void replaceEmojiMarket(Object data) {
        if (data == null) {
            return;
        }
        try {
            if (data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    JSONObject obj = ((JSONArray) data).optJSONObject(i);
                    obj.put("itemDesc", EmojiUtils.convertToTag(obj.optString("itemDesc")));
                }
            } else if (data instanceof JSONObject) {
                ((JSONObject) data).put("itemDesc", EmojiUtils.convertToTag(((JSONObject) data).optString("itemDesc")));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern as replaceEmojiMarket, applied to the "content" field.
     */
    public static void replaceEmoji(Object data) {
        if (data == null) {
            return;
        }
        try {
            if (data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    JSONObject obj = ((JSONArray) data).optJSONObject(i);
                    obj.put("content", EmojiUtils.convertToTag(obj.optString("content")));
                }
            } else if (data instanceof JSONObject) {
                ((JSONObject) data).put("content", EmojiUtils.convertToTag(((JSONObject) data).optString("content")));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern, applied to the "intro" field.
     */
    public static void replaceEmojiIntro(Object data) {
        if (data == null) {
            return;
        }
        try {
            if (data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    JSONObject obj = ((JSONArray) data).optJSONObject(i);
                    obj.put("intro", EmojiUtils.convertToTag(obj.optString("intro")));
                }
            } else if (data instanceof JSONObject) {
                ((JSONObject) data).put("intro", EmojiUtils.convertToTag(((JSONObject) data).optString("intro")));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern, applied to the "comment" field.
     */
    public static void replaceEmojiComment(Object data) {
        if (data == null) {
            return;
        }
        try {
            if (data instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    JSONObject obj = ((JSONArray) data).optJSONObject(i);
                    obj.put("comment", EmojiUtils.convertToTag(obj.optString("comment")));
                }
            } else if (data instanceof JSONObject) {
                ((JSONObject) data).put("comment", EmojiUtils.convertToTag(((JSONObject) data).optString("comment")));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The img src, for example "emoji_1f600", is used as a drawable resource name in the app
     * package. The bounds are scaled to 80% of intrinsic size, so a 40x40 drawable draws at 32x32.
     */
    private static Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            Drawable d = context.getResources().getDrawable(id);
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 0.8), (int) (d.getIntrinsicHeight() * 0.8));
            return d;
        }
    };

    /**
     * A null or empty input is returned as is. Anything else is parsed with emojiGetter for images
     * and no custom tag handler.
     */
    public static CharSequence getEmojiCharSequence(String html) {
        if (html == null || html.length() == 0) {
            return html;
        }
        return Html.fromHtml(html, emojiGetter, null);
    }

    /**
     * The names are "emoji_" plus a lowercase hex code point, and every converter depends on that
     * shape through getHexStr.
     */
    private static String[] getEmojiArr() {
        if (emojiArr == null) {
            emojiArr = new String[]{"emoji_1f600", "emoji_1f601", "emoji_1f602", "emoji_1f603", "emoji_1f604",
                    "emoji_1f605", "emoji_1f606", "emoji_1f607", "emoji_1f608", "emoji_1f609", "emoji_1f610",
                    "emoji_1f611", "emoji_1f612", "emoji_1f613", "emoji_1f614", "emoji_1f615", "emoji_1f616",
                    "emoji_1f617", "emoji_1f618", "emoji_1f619", "emoji_1f620", "emoji_1f621", "emoji_1f622",
                    "emoji_1f623", "emoji_1f624", "emoji_1f625", "emoji_1f626", "emoji_1f627", "emoji_1f628",
                    "emoji_1f629", "emoji_1f630", "emoji_1f631", "emoji_1f632", "emoji_1f633", "emoji_1f634",
                    "emoji_1f635", "emoji_1f636", "emoji_1f637", "emoji_263a", "emoji_1f60a", "emoji_1f60b",
                    "emoji_1f60c", "emoji_1f60d", "emoji_1f60e", "emoji_1f60f", "emoji_1f61a", "emoji_1f61b",
                    "emoji_1f61c", "emoji_1f61d", "emoji_1f61e", "emoji_1f61f", "emoji_1f62a", "emoji_1f62b",
                    "emoji_1f62c", "emoji_1f62d", "emoji_1f62e", "emoji_1f62f", "emoji_1f47d", "emoji_1f47f",
                    "emoji_1f4aa", "emoji_1f44a", "emoji_1f44b", "emoji_1f44c", "emoji_1f44d", "emoji_1f44e",
                    "emoji_1f44f", "emoji_1f440", "emoji_1f442", "emoji_1f443", "emoji_1f444", "emoji_1f445",
                    "emoji_1f446", "emoji_26c4", "emoji_26c5", "emoji_2600", "emoji_2601", "emoji_2614", "emoji_2744",
                    "emoji_2668", "emoji_2764"};
        }
        return emojiArr;
    }

}
