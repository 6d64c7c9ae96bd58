/*
 * Puts FooterView and LoadMoreView through their state calls and reads back the visibility and
 * text of their child views. FooterView switches its spinner and text for loading, no-more and the
 * two errors, and only the plain error makes its text retry. LoadMoreView hides when normal; its
 * style 1 shows a more button instead of the finished text.
 */
package com.common.widget.refreshview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The list footers switch between loading, no-more and error states as the lists drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListFooterTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A started activity gives the footers a real context to inflate their layouts in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void footerViewRetriesOnlyAfterAnError() {
        FooterView footer = new FooterView(activity);
        View spinner = footer.findViewById(R.id.footer_view_progressbar);
        TextView text = footer.findViewById(R.id.footer_view_tv);
        final int[] reloads = {0};
        // A one-element array so the lambda can change the count.
        footer.setReloadLishener(() -> reloads[0]++);

        // Loading shows the spinner and hides the text.
        footer.onLoadingMore();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        footer.onNoMore();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("~~ 我是有底线的 ~~", text.getText().toString());
        // Tapping the no-more text does not ask for a reload.
        text.performClick();
        assertEquals(0, reloads[0]);

        footer.onError();
        assertEquals("重新加载", text.getText().toString());
        // After onError the text offers a reload, and one tap calls the listener exactly once.
        text.performClick();
        assertEquals(1, reloads[0]);

        footer.onRefreshError();
        assertEquals("~~ 似乎出现了点问题 ~~", text.getText().toString());
        // A refresh error shows a different message and its tap does not reload, so the count
        // stays 1.
        text.performClick();
        assertEquals(1, reloads[0]);
    }

    @Test
    public void loadMoreViewHidesWhenIdleAndSaysWhenFinished() {
        LoadMoreView footer = new LoadMoreView(activity);
        TextView title = footer.findViewById(R.id.show_text_id);
        View indicator = footer.findViewById(R.id.iv_footer_view_progressbar);

        // The normal status hides the whole footer, not just its children.
        footer.setStatus(LoadMoreView.normal);
        assertEquals(View.GONE, footer.getVisibility());

        footer.setStatus(LoadMoreView.loading);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("努力加载中···", title.getText().toString());

        // Finishing hides the indicator and swaps the text.
        footer.setStatus(LoadMoreView.loadFinish);
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals("没有更多啦···", title.getText().toString());
    }

    @Test
    public void loadMoreViewInMoreStyleOffersTheMoreButton() {
        LoadMoreView footer = new LoadMoreView(activity);
        // Style 1 is the "more" style; it is set before any status so the status calls use it.
        footer.setStyle(1);
        View more = footer.findViewById(R.id.tv_more);
        final boolean[] clicked = {false};
        footer.setListener(() -> clicked[0] = true);

        // In style 1 the finished state keeps the footer visible, shows the more button and hides
        // the text; the button's tap reaches the listener.
        footer.setStatus(LoadMoreView.loadFinish);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.show_text_id).getVisibility());
        more.performClick();
        assertTrue(clicked[0]);

        // Loading in style 1 still shows the indicator and the loading text.
        footer.setStatus(LoadMoreView.loading);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.iv_footer_view_progressbar).getVisibility());
        assertEquals("努力加载中···", ((TextView) footer.findViewById(R.id.show_text_id)).getText().toString());
    }
}
