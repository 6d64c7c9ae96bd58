/*
 * Two-tab consult screen for one business type: a paged list of frequently asked questions and a
 * chat fragment. The type code comes from the typeNum extra, falls back to
 * DefineHandler.QAType_RXBL, and is handed to both fragments before loadView adds them with tab
 * labels from a string array. The question fragment pages through results using the inherited
 * mPageNo and mIsReadMore, appending on load-more and replacing on refresh. Tapping a row opens a
 * web view with the question and its answer.
 */
package com.module.service_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.base.TabActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线咨询：常见问题与在线咨询两页，按 typeNum(DefineHandler.QAType_*) 区分咨询的业务；
 * extra：resourceType 13，typeNum(没有时为入学办理)，title 标题(可无)。
 */
public class OnlineConsultActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeNum = getIntent().getStringExtra("typeNum");
        if (Utils.isTextEmpty(typeNum))
            typeNum = DefineHandler.QAType_RXBL;
        List<Fragment> fragments = new ArrayList<>();
        QuestionFragment questionFragment = new QuestionFragment();
        // The field is set before the fragment is shown, because loadData reads it to build each
        // request.
        questionFragment.mTypeNum = typeNum;
        fragments.add(questionFragment);
        OnlineConsultChatFragment chatFragment = OnlineConsultChatFragment.getInstance();
        chatFragment.setConsultChatType(typeNum);
        fragments.add(chatFragment);
        // Tab labels are paired with fragments by position, with the question tab first.
        loadView(Arrays.asList(getResources().getStringArray(R.array.online_consult_tabs)), fragments);
    }

    @Override
    protected String getTitleStr() {
        String title = getIntent().getStringExtra("title");
        return Utils.isTextEmpty(title) ? getString(R.string.online_consult_title) : title;
    }

    /**
     * 常见问题：该业务的问答列表，点击查看答案
     */
    public static class QuestionFragment extends BaseFragment {
        String mTypeNum;
        JSONArray mQaList;
        ContentAdapter mAdapter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_layout_refrashlistview);
            mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.pull_to_refresh_listview);
            // mAdapter is kept so taskFinished can notify it after mQaList is replaced.
            mListView.setAdapter(mAdapter = new ContentAdapter() {
                @Override
                public int getCount() {
                    return mQaList == null ? 0 : mQaList.length();
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = View.inflate(mActivity, R.layout.listcell_online_consult, null);
                    }
                    ((TextView) convertView.findViewById(R.id.online_consult_text)).setText(position + 1 + ". " + mQaList.optJSONObject(position).optString("name"));
                    return convertView;
                }
            });
            mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh restarts at page 1 and leaves mIsReadMore false, so its result
                    // replaces the list.
                    mPageNo = 1;
                    loadData();
                }
            });
            mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
                @Override
                public void onRemore() {
                    // Setting the read-more flag tells taskFinished to append the next page
                    // instead of replacing the list.
                    mIsReadMore = true;
                    mPageNo++;
                    loadData();
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions include the pull-to-refresh header rows, so the header count
                    // is subtracted. A tap on a header gives a negative index, for which
                    // optJSONObject returns null, and the click is ignored.
                    JSONObject data = mQaList == null ? null : mQaList.optJSONObject(position - mListView.getHeaderViewsCount());
                    if (data == null)
                        return;
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // The answer page receives ready-made HTML: the question in bold on its own
                    // line, followed by the answer content.
                    intent.putExtra("result", "<br/><strong>" + data.optString("name") + "</strong><br/><br/>" + data.optString("content"));
                    intent.putExtra("title", getString(R.string.unioffices_qustion_des));
                    intent.putExtra("isQues", true);
                    startActivity(intent);
                }
            });
            mListView.startRefresh();
        }

        private void loadData() {
            HashMap<String, Object> params = new HashMap<>();
            // pageNo, pageSize and typeNum select one page of questions for this business type.
            params.put("pageNo", mPageNo);
            params.put("pageSize", PageSize);
            params.put("typeNum", mTypeNum);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, params, this);
        }

        @Override
        public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
            super.taskFinished(taskType, result, isSuccess);
            // The loading indicator is stopped for every task result, before the task type is
            // checked.
            mListView.complete();
            if (taskType != TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion)
                return;
            // A failed or unexpected result leaves items null.
            JSONArray items = result instanceof JSONObject ? ((JSONObject) result).optJSONArray("items") : null;
            // 满一页才可能还有下一页
            mListView.setRemoreable(items != null && items.length() >= PageSize);
            // Read-more joins the new page onto the current list; otherwise the page, or null on
            // failure, becomes the whole list.
            mQaList = mIsReadMore ? DataLoader.getInstance().joinJSONArray(mQaList, items) : items;
            // Cleared so the next refresh replaces the list instead of appending to it.
            mIsReadMore = false;
            mAdapter.notifyDataSetChanged();
        }
    }
}
