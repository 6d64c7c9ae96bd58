/*
 * Drives the recycler adapters inside a SwipeRecyclerView on a real activity and reads the bound
 * rows back through their view holders. show attaches the adapter and an optional header, then
 * layout runs the main looper and lays the host out at a fixed size so holders exist; rowText
 * reads a row's text1 by adapter position. Positions are those of the host's adapter, so with a
 * header every data row sits one further down.
 */
package com.common.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.refreshview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rows bind through convert, the delegate that claims an item picks its layout, and clicks report
 * the position in the list host (headers counted), as the screens index their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    /**
     * The header is added after the adapter is set, so it goes into the host's wrapping adapter
     * and every data row moves down by one position.
     */
    private SwipeRecyclerView show(Activity activity, RecyclerView.Adapter adapter, View header) {
        SwipeRecyclerView view = new SwipeRecyclerView(activity);
        view.setAdapter(adapter);
        if (header != null) view.addHeaderView(header);
        activity.setContentView(view);
        layout(view);
        return view;
    }

    /**
     * Runs the posted work first, then measures and lays out at a fixed 480 by 800 pixels; without
     * a layout pass the RecyclerView creates no view holders and findViewHolderForAdapterPosition
     * returns null.
     */
    private void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * The position counts the header, if one was added; the cast assumes the row's layout holds a
     * TextView with id text1.
     */
    private String rowText(SwipeRecyclerView view, int position) {
        View row = view.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void bindsRowsAndReportsClicksWithTheHeaderCounted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                // convert receives the index in the data list, not the host position, which is why
                // "a" at host position 1 shows as "a0".
                holder.setText(android.R.id.text1, s + position);
            }
        };
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                clicks.add(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The header is a plain empty TextView; its only job here is to take host position 0.
        SwipeRecyclerView view = show(activity, adapter, new TextView(activity));

        assertEquals("a0", rowText(view, 1));
        assertEquals("b1", rowText(view, 2));
        // Clicking the row of "b" at host position 2 reports 2, the header counted, not its data
        // index 1.
        view.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2), clicks);

        // setDatas replaces the list; after a new layout the single item binds as "c0" at position
        // 1, and the count of 2 is the header plus that row.
        adapter.setDatas(new ArrayList<>(Arrays.asList("c")));
        layout(view);
        assertEquals("c0", rowText(view, 1));
        assertEquals(2, view.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void eachItemGoesToTheDelegateThatClaimsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, Arrays.asList("1", "x", "2"));
        // Two delegates with opposite tests, so each item is claimed by exactly one: digit items
        // by the first, the rest by the second.
        adapter.addItemViewDelegate(delegate(android.R.layout.simple_list_item_1, true));
        adapter.addItemViewDelegate(delegate(android.R.layout.simple_list_item_2, false));
        // No header here, so host positions equal data indexes.
        SwipeRecyclerView view = show(activity, adapter, null);

        assertEquals("#1", rowText(view, 0));
        View other = view.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        // Only simple_list_item_2 has a text2 view, so finding it shows that "x" was inflated from
        // the second delegate's layout.
        assertNotNull("the non-digit item gets the second delegate's layout", other.findViewById(android.R.id.text2));
        assertEquals("#x", rowText(view, 1));
        assertEquals("#2", rowText(view, 2));
    }

    /**
     * Builds a delegate that claims an item when whether its first character is a digit equals the
     * flag, and binds the item as "#" plus its text into text1, which both layouts contain.
     */
    private ItemViewDelegate<String> delegate(final int layout, final boolean digits) {
        return new ItemViewDelegate<String>() {
            @Override
            public int getItemViewLayoutId() {
                return layout;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                // Every item used here has at least one character, so charAt(0) exists.
                return Character.isDigit(item.charAt(0)) == digits;
            }

            @Override
            public void convert(ViewHolder holder, String s, int position) {
                holder.setText(android.R.id.text1, "#" + s);
            }
        };
    }
}
