package com.elmevia.view;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import com.zc.hsxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The input limit the forms (password, nickname, remarks) rest on: what does not fit is cut.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxTextLengthFilterTest {

    @Test
    public void maxTextLengthFilterCutsWhatDoesNotFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        edit.setFilters(new InputFilter[]{new MaxTextLengthFilter(activity, R.string.buyNums, 5)});
        edit.setText("abc");
        edit.append("defg");
        assertEquals("abcde", edit.getText().toString());
        edit.append("x");
        assertEquals("abcde", edit.getText().toString());
    }
}
