/*
 * Vote screen built on a list: a header shows the vote's image and text, each row is an option
 * with a select mark, and a footer holds the submit button. The first load decides the path: if
 * the vote was already cast, from the extra or from the server status, the result data are built
 * from the loaded counts and handed to VoteResultActivity. Otherwise taps toggle ids in mSelectIds
 * within the maxNum limit, submit sends them comma joined, and a success reloads the vote so the
 * result uses fresh counts.
 */
package com.module.vote_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.ListViewActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票：显示投票主题与选项，选择后提交，之后(或已投过时)打开投票结果。
 * extra：id 投票 id，favoriteStatus 为 6 表示已投票，resouceType 为 22(资源)或 3(社团活动)。
 */
public class VoteActivity extends ListViewActivity {
    /** 已参与的 favoriteStatus */
    private static final int StatusVoted = 6;

    /**
     * Set in getHeaderView and filled once the vote has loaded.
     */
    View mHeaderView;
    /**
     * The vote itself, with name, image, content, maxNum and voteNumber; null until loaded.
     */
    JSONObject mVoteObj;
    /**
     * The options shown as rows, each with id, titleName, declare and number.
     */
    JSONArray mVoteList;
    /**
     * Option ids currently chosen, in the order they were tapped.
     */
    List<String> mSelectIds = new ArrayList<>();
    /**
     * When true, the next load opens the result instead of the form.
     */
    boolean mHasVoted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An extra of 6 marks the vote as done before anything loads.
        mHasVoted = getIntent().getIntExtra("favoriteStatus", 0) == StatusVoted;
        loadData();
    }

    /**
     * Used both for the first load and, after submitting, to refresh the counts before the result
     * opens.
     */
    private void loadData() {
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_VoteGetVoteTopic,
                DataLoader.getInstance().getVoteGetVoteTopicParams(getIntent().getStringExtra("id")), this);
    }

    @Override
    public void getHeaderView() {
        titleText(R.string.vote_title);
        mMainLayout.setBackgroundColor(Color.WHITE);
        mHeaderView = View.inflate(this, R.layout.listcell_vote_header, null);
        // Added as not selectable, so header taps do not reach OnItemClickListener.
        mListView.addHeaderView(mHeaderView, null, false);
        mHeaderView.findViewById(R.id.textview_num).setVisibility(View.GONE);
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // No rows until the vote has loaded.
                return mVoteList == null ? 0 : mVoteList.length();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = View.inflate(VoteActivity.this, R.layout.listcell_vote, null);
                }
                // This position is relative to the adapter and does not include the header.
                JSONObject object = mVoteList.optJSONObject(position);
                if (object != null) {
                    ((TextView) view.findViewById(R.id.textview_name)).setText((position + 1) + ": " + object.optString("titleName"));
                    ((TextView) view.findViewById(R.id.textview_declare)).setText(object.optString("declare"));
                    // Rows show the description and select mark, and hide the progress and
                    // percentage parts of the shared layout.
                    view.findViewById(R.id.textview_declare).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.group_select).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.group_roundprogress).setVisibility(View.GONE);
                    view.findViewById(R.id.textview_commit_percent).setVisibility(View.GONE);
                    ((ImageView) view.findViewById(R.id.imageview_select)).setImageResource(
                            mSelectIds.contains(object.optString("id")) ? R.drawable.select_yes : R.drawable.select_nor);
                }
                return view;
            }
        };
    }

    @Override
    public void getFooterView() {
        View footer = View.inflate(this, R.layout.listcell_vote_footer, null);
        mListView.addFooterView(footer, null, false);
        footer.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View v, int position, long id) {
        // ListView positions count the header, so with one header a tap on the first option
        // arrives as 1 and maps to index 0.
        JSONObject object = mVoteList == null ? null : mVoteList.optJSONObject(position - mListView.getHeaderViewsCount());
        if (object == null)
            return;
        String optionId = object.optString("id");
        // Tapping a selected option unselects it, with no limit check.
        if (mSelectIds.contains(optionId)) {
            mSelectIds.remove(optionId);
        } else {
            // maxNum 为最多可选的项数，默认单选
            int maxNum = Math.max(1, mVoteObj.optInt("maxNum", 1));
            if (maxNum == 1)
                mSelectIds.clear();
            if (mSelectIds.size() >= maxNum) {
                Toast.makeText(this, String.format(getString(R.string.vote_max_num), maxNum), Toast.LENGTH_SHORT).show();
                return;
            }
            mSelectIds.add(optionId);
        }
        mListAdapter.notifyDataSetChanged();
    }

    private void submit() {
        // Does nothing before the vote has loaded.
        if (mVoteObj == null)
            return;
        if (mSelectIds.isEmpty()) {
            Toast.makeText(this, R.string.vote_select_notify, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder value = new StringBuilder();
        for (String selectId : mSelectIds) {
            // Ids joined in tap order, for example "3,7".
            value.append(value.length() > 0 ? "," : "").append(selectId);
        }
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_VoteVoteSubmit,
                DataLoader.getInstance().getVoteVoteSubmitParams(getIntent().getStringExtra("id"), value.toString()), this);
    }

    /**
     * 投票结果页的数据：参与人数与每项的票数、占比
     */
    private void showResult() {
        try {
            JSONObject data = new JSONObject();
            // Percentages use the vote's voteNumber, not the sum of option numbers.
            int voteNumber = mVoteObj.optInt("voteNumber", 0);
            data.put("voteNumber", voteNumber);
            JSONArray items = new JSONArray();
            for (int i = 0; mVoteList != null && i < mVoteList.length(); i++) {
                JSONObject option = mVoteList.optJSONObject(i);
                int number = option.optInt("number", 0);
                JSONObject item = new JSONObject();
                item.put("titleName", option.optString("titleName"));
                item.put("number", number);
                // One decimal, for example 3 of 8 votes gives "37.5%"; zero voters give "0%" to
                // avoid dividing by zero.
                item.put("percent", voteNumber == 0 ? "0%" : String.format("%.1f%%", number * 100.0 / voteNumber));
                items.put(item);
            }
            data.put("items", items);
            Intent intent = new Intent(this, VoteResultActivity.class);
            intent.putExtra("data", data.toString());
            startActivity(intent);
            // Finishing means back from the result skips this screen.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        if (!(result instanceof JSONObject))
            return;
        JSONObject object = (JSONObject) result;
        switch (taskType) {
            case TaskOrMethod_VoteGetVoteTopic:
                // Both are stored before the null check, so a missing item leaves the screen
                // empty.
                mVoteObj = object.optJSONObject("item");
                mVoteList = object.optJSONArray("items");
                if (mVoteObj == null)
                    return;
                // Either source marks the vote as done; the result then replaces this screen
                // before the header is filled.
                if (mHasVoted || mVoteObj.optInt("favoriteStatus") == StatusVoted) {
                    showResult();
                    return;
                }
                titleText(mVoteObj.optString("name"));
                ImageLoad.displayImage(this, mVoteObj.optString("image"), (ImageView) mHeaderView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                ((TextView) mHeaderView.findViewById(R.id.textview_content)).setText(mVoteObj.optString("content"));
                // Redraws the rows now that mVoteList is set.
                mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_VoteVoteSubmit:
                Toast.makeText(this, R.string.vote_submit_success, Toast.LENGTH_SHORT).show();
                EventManager.getInstance().sendMessage(15, getIntent().getStringExtra("id"));
                // 重新获取票数后打开结果
                mHasVoted = true;
                // Because mHasVoted is now true, this load goes to showResult.
                loadData();
                break;
            default:
                break;
        }
    }
}
