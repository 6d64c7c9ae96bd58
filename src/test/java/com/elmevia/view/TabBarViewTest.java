package com.elmevia.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The main tab bar as FrameActivity drives it: a login-gated tab can be vetoed, re-selecting reports
 * alreadySelected.
 */
@RunWith(RobolectricTestRunner.class)
public class TabBarViewTest {

    @Test
    public void tabClicksGoThroughTheVetoAndReportReselection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBarView bar = new TabBarView(activity);
        final List<String> selected = new ArrayList<>();
        final boolean[] loggedIn = {false};
        bar.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public View getSeletedView(int position, View convertView) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(activity);
                tv.setText("on" + position);
                return tv;
            }

            @Override
            public View getNOSeletedView(int position, View convertView) {
                TextView tv = convertView != null ? (TextView) convertView : new TextView(activity);
                tv.setText("off" + position);
                return tv;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // the last tab asks to log in first, as FrameActivity's before-listener does
        bar.setOnItemSelectedBeforeListeners(position -> position == 2 && !loggedIn[0]);
        bar.setOnItemSelectedListener((position, alreadySelected) -> selected.add(position + ":" + alreadySelected));

        bar.selectItem(0, false);
        assertEquals(3, bar.getChildCount());
        assertEquals("on0", ((TextView) bar.getChildAt(0)).getText().toString());

        bar.getChildAt(2).performClick();
        assertEquals("off2", ((TextView) bar.getChildAt(2)).getText().toString());

        bar.getChildAt(1).performClick();
        bar.getChildAt(1).performClick();
        assertEquals("off0", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("on1", ((TextView) bar.getChildAt(1)).getText().toString());

        loggedIn[0] = true;
        bar.getChildAt(2).performClick();
        assertEquals("[0:false, 1:false, 1:true, 2:false]", selected.toString());
    }
}
