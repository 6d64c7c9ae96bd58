/*
 * Shows the result of a vote from a JSON object passed as the "data" intent extra. getHeaderView
 * parses it, hides the header's image and content, and fills in the participant count. The adapter
 * then draws one row per entry of its "items" array: a numbered title, a seek bar scaled against
 * the total vote count, and a percent label. Item clicks and the footer do nothing.
 */
package com.module.vote_module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票结果View
 */
public class VoteResultActivity extends ListViewActivity {

    View mHeaderView;
    /**
     * Stays null if parsing throws, and getHeaderView then returns before setting the count text.
     */
    JSONObject mVoteObj;
    /**
     * Stays null when "items" is absent, which getCount treats as an empty list.
     */
    JSONArray mVoteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 界面布局
     */
    @Override
    public void getHeaderView() {
        titleText(R.string.vote_checkresult);
        mMainLayout.setBackgroundColor(Color.WHITE);

        mHeaderView = View.inflate(this, R.layout.listcell_vote_header, null);
        // Passing false makes the header non-selectable, so it is not treated as a clickable item.
        mListView.addHeaderView(mHeaderView, null, false);
        mHeaderView.findViewById(R.id.imageview).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.textview_content).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.textview_num).setVisibility(View.VISIBLE);

        try {
            mVoteObj = new JSONObject(getIntent().getStringExtra("data"));
            if (mVoteObj.has("items")) {
                mVoteList = mVoteObj.optJSONArray("items");
            }
        } catch (Exception e) {
        }
        if (mVoteObj == null) {
            return;
        }

        ((TextView) mHeaderView.findViewById(R.id.textview_num)).setText(
                String.format(getResources().getString(R.string.vote_join_num), mVoteObj.optString("voteNumber")));

        // The adapter may already exist when parsing finishes, so it is refreshed to pick up the
        // newly loaded mVoteList.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 适配器
     */
    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // Returns 0 for both a null and an empty array.
                return mVoteList != null && mVoteList.length() > 0 ? mVoteList.length() : 0;
            }

            @Override
            public View getView(final int position, View view, ViewGroup arg2) {
                if (view == null) {
                    view = View.inflate(VoteResultActivity.this, R.layout.listcell_vote, null);
                }
                JSONObject object = mVoteList.optJSONObject(position);
                if (object != null) {
                    ((TextView) view.findViewById(R.id.textview_name)).setText((position + 1) + ": " + object.optString("titleName"));

                    view.findViewById(R.id.textview_declare).setVisibility(View.GONE);
                    view.findViewById(R.id.group_select).setVisibility(View.GONE);
                    view.findViewById(R.id.group_roundprogress).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.textview_commit_percent).setVisibility(View.VISIBLE);

                    // Each bar's maximum is the total vote count. For example, voteNumber 40 and
                    // an option number of 10 draws the bar a quarter full.
                    int count = mVoteObj.optInt("voteNumber", 0);
                    // A zero total would give a zero maximum, so 100 is used instead; with no
                    // votes, progress 0 of 100 shows an empty bar.
                    if (count == 0) {
                        count = 100;
                    }
                    int progress = object.optInt("number", 0);

                    SeekBar seekBarTv = (SeekBar) view.findViewById(R.id.seekbar);
                    // The max is set before the progress, because SeekBar clamps progress to the
                    // current max.
                    seekBarTv.setMax(count);
                    seekBarTv.setProgress(progress);
                    // read-only progress display: swallow touches
                    seekBarTv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Consuming every touch event keeps the thumb from being dragged, so
                            // the bar works only as a display.
                            return true;
                        }
                    });
                    ((TextView) view.findViewById(R.id.textview_commit_percent)).setText(getResources().getString(R.string.vote_commit_num) + object.optString("percent"));

                }

                return view;
            }

        };
    }

    /**
     * Rows have no click action.
     */
    @Override
    public void OnItemClickListener(AdapterView<?> arg0, View v, int pos, long arg3) {

    }

    /**
     * The list has no footer.
     */
    @Override
    public void getFooterView() {
    }

}
