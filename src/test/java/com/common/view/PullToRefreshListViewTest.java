/*
 * Exercises PullToRefreshListView through its listeners: startRefresh, complete, setRemoreable and
 * layout passes, counting how often the refresh and remore callbacks fire. The remore request
 * comes from a layout pass that finds the footer in view while load-more is on, and is not
 * repeated until complete ends that load. The test also reads the footer's views and checks that
 * getItemAtPosition counts the refresh header.
 */
package com.common.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pull-to-refresh list: startRefresh asks for a refresh, the "more" footer asks for the next page
 * once per load while load-more is on, and the refresh header comes before the data rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Counters bumped by the listener lambdas; JUnit makes a new instance per test, so they start
     * at zero.
     */
    private int refreshes, remores;

    @Test
    public void refreshesAndLoadsMoreOncePerLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setOnRefreshListener(() -> refreshes++);
        list.setOnRemoreListener(() -> remores++);
        List<String> data = new ArrayList<>(Arrays.asList("a", "b"));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, data));
        activity.setContentView(list);

        // The refresh listener runs inside startRefresh, so the count is checked straight away.
        list.startRefresh();
        assertEquals(1, refreshes);
        list.complete();
        layout(list);
        assertEquals("load-more is off until the list says so", 0, remores);

        // With two short rows the footer is in view, so the first layout after turning load-more
        // on asks for the next page and the footer shows the loading text.
        list.setRemoreable(true);
        layout(list);
        assertEquals("the footer is in view, so the next page is asked for", 1, remores);
        assertEquals(activity.getString(R.string.pulltorefresh_loading),
                ((TextView) list.findViewById(R.id.pulltorefresh_footer_text)).getText().toString());
        // A second layout while that load is open must not ask again.
        layout(list);
        assertEquals(1, remores);

        // complete closes the load before load-more is turned off; afterwards layouts ask for
        // nothing and the footer content is GONE.
        list.complete();
        list.setRemoreable(false);
        layout(list);
        assertEquals(1, remores);
        assertEquals(View.GONE, list.findViewById(R.id.pulltorefresh_footer_content).getVisibility());

        // Position 0 is the refresh header, so the first data item is at 1.
        assertEquals("data row 0 sits under the refresh header", "a", list.getItemAtPosition(1));
    }

    /**
     * Runs posted work, then measures and lays the list out at 480 by 800 so the scroll position
     * and footer visibility are worked out.
     */
    private void layout(PullToRefreshListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
