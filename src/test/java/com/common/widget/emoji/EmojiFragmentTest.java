/*
 * Follows an emoji from the EmojiFragment panel into an EditText, through EmojiUtils to Unicode
 * and back to an img tag, and then checks the whole table EmojiGetter reads. The fragment has to
 * be attached and given its EditText before a grid item is clicked, since the click writes into
 * that field. The ViewPager and GridView counts come from the table's size and the page size.
 */
package com.common.widget.emoji;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;

import com.zc.hsxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Writing a comment with emoji: the panel inserts the emoji's name under an image, the send path turns it into
 * the Unicode character, and the reading path back into the emoji drawable.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiFragmentTest {

    @Test
    public void pickedEmojiIsSentAsUnicodeAndShownAgainAsItsImage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // EmojiUtils is handed the activity before anything converts, since the conversions and
        // drawables go through that context.
        EmojiUtils.setContext(activity);
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        EmojiFragment fragment = new EmojiFragment();
        // commitNow attaches the fragment at once, so its view exists when setEditTextHolder and
        // the lookups below run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setEditTextHolder(edit);
        ShadowLooper.idleMainLooper();

        ViewPager pager = fragment.getView().findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount()); // 80 emoji, 20 a page
        GridView grid = pager.getChildAt(0).findViewById(R.id.gridview);
        assertEquals(21, grid.getAdapter().getCount()); // 20 emoji and the delete key
        // Clicking grid position 0 picks the first emoji of the first page.
        grid.performItemClick(null, 0, 0);

        Editable text = edit.getText();
        // The field holds the emoji's name as text, with one ImageSpan drawing the picture over
        // it.
        assertEquals("emoji_1f600", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        // The name converts to the character whose code point is the hex after "emoji_", and
        // convertToTag turns that character back into an img tag carrying the name.
        assertEquals(new String(Character.toChars(0x1f600)), EmojiUtils.convertToUnicode(text.toString()));
        assertEquals("<img src=\"emoji_1f600\"/>", EmojiUtils.convertToTag(EmojiUtils.convertToUnicode(text.toString())));

        // every emoji of the table has its drawable and a Unicode form; the last entry is the delete key
        java.util.List<EmojiBean> table = EmojiGetter.readXML(activity);
        // subList leaves out the last entry, the delete key, which has no Unicode form.
        for (EmojiBean bean : table.subList(0, table.size() - 1)) {
            // A name that still contains "emoji" after conversion was not turned into a character;
            // the bean's name is the failure message.
            assertTrue(bean.getName(), bean.getResId() != 0 && !EmojiUtils.convertToUnicode(bean.getName()).contains("emoji"));
        }
        assertEquals(R.drawable.ico_emoji_delete, table.get(table.size() - 1).getResId());
    }
}
