/*
 * Runs SwipeRecyclerView with a CommonAdapter over a shared items list, an empty view and an
 * OnLoadListener that counts refreshes and load-more requests. Each test changes items, calls
 * stopLoad or noMoreData, and lays the view out again, since load-more is only asked for during a
 * layout that finds the bottom reached. Item counts are read from the host's adapter, which adds
 * the empty view and footer around the rows.
 */
package com.common.widget.refreshview;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.zc.hsxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list host: refresh, load-more at the bottom, the no-more footer, the empty view and the "more" style.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRecyclerViewTest {

    private SwipeRecyclerView view;
    /**
     * The adapter holds this list, so tests change it and then call stopLoad for the view to pick
     * the change up.
     */
    private final List<String> items = new ArrayList<>();
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SwipeRecyclerView(activity);
        view.setAdapter(new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(android.R.id.text1, s);
            }
        });
        // The empty view stands in for rows when items is empty.
        view.setEmptyView(new TextView(activity));
        view.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(view);
    }

    /**
     * Runs posted work, then measures and lays out at 480 by 800 so the bottom check and the
     * footer binding happen.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * The footer's text view; it only exists once a load-more footer has been added.
     */
    private String footerText() {
        TextView text = view.findViewById(R.id.show_text_id);
        return text.getText().toString();
    }

    @Test
    public void loadsMoreAtTheBottomUntilNoMoreData() {
        view.addLoadMoreView();
        // setRefreshing(true) calls onRefresh at once.
        view.setRefreshing(true);
        assertEquals(1, refreshes);
        layout();
        assertEquals("nothing to load more before the first page", 0, loads);
        // Before the first page the only entry is the empty view, and no load-more is asked for.
        assertEquals("no rows yet: the empty view waits for the first load", 1, view.getRecyclerView().getAdapter().getItemCount());

        items.addAll(Arrays.asList("a", "b", "c"));
        view.stopLoad();
        layout();
        // Three rows do not fill 800 pixels, so the first layout reaches the bottom and asks for
        // one more page.
        assertEquals("the page does not fill the list, so the bottom is reached", 1, loads);
        assertEquals("努力加载中···", footerText());
        layout();
        assertEquals("no second request while one is loading", 1, loads);

        // stopLoad closes the open load and noMoreData then switches the footer to its finished
        // text; later layouts ask for nothing more.
        view.stopLoad();
        view.noMoreData();
        layout();
        assertEquals(1, loads);
        assertEquals("没有更多啦···", footerText());

        // A new refresh is counted and paging starts over.
        view.setRefreshing(true);
        assertEquals("a refresh starts paging again", 2, refreshes);
        items.clear();
        view.stopLoad();
        layout();
        // An empty load gives two entries: the empty view and the footer.
        assertEquals("empty view and footer after an empty load", 2, view.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void moreStyleOffersTheMoreButtonInsteadOfLoading() {
        final boolean[] more = {false};
        view.addLoadMoreView();
        // Style 1 is set after the footer is added, so it applies to that footer.
        view.setStyle(1);
        view.setMoreListener(() -> more[0] = true);
        items.add("a");
        view.stopLoad();
        layout();
        // In the more style reaching the bottom does not call onLoadMore; the more button appears
        // instead and its tap reaches the more listener.
        assertEquals(0, loads);
        View button = view.findViewById(R.id.tv_more);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(more[0]);
    }

    @Test
    public void withoutLoadMoreViewNoFooterAndNoLoading() {
        // No addLoadMoreView here: the footer text view is never inflated, no load is asked for,
        // and the single row is at position 0.
        items.add("a");
        view.stopLoad();
        layout();
        assertEquals(0, loads);
        assertNull(view.findViewById(R.id.show_text_id));
        assertNotNull(view.getRecyclerView().findViewHolderForAdapterPosition(0));
    }
}
