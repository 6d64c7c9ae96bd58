/*
 * Lists question entries for the host UniOfficesActivity's work item in a pull-to-refresh list, 20
 * per page, and opens a consult chat from a button. initListView builds the adapter and wires
 * refresh, load-more and item clicks, then starts the first load. Both loaders send the same
 * request with this fragment as callback. taskFinished then either replaces or appends mQaList
 * depending on mIsReadMore and refreshes the adapter. The adapter, the click handler and
 * taskFinished all read that one shared mQaList.
 */
package com.module.service_module.unioffices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.module.service_module.SingleOnLineConsultChatActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineConsultFragment extends BaseFragment {

    PullToRefreshListView mListView                                     = null;
    ContentAdapter mAdapter;
    /**
     * Current rows as returned by the server; null until the first response, and a refresh whose
     * response lacks an items array sets it back to null.
     */
    JSONArray mQaList;
    /**
     * Page last requested: refresh sets 1 and each load-more adds one before sending, so the
     * second load-more after a refresh asks for page 3.
     */
    int mPageNo = 1;
    static final int PageSize                       = 20;
    /**
     * Set by load-more and cleared in taskFinished, so only the next response is appended instead
     * of replacing the list.
     */
    boolean mIsReadMore                             = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_unioffices_onlineconsult);
        initListView();

        mMainLayout.findViewById(R.id.tv_onlineconsult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the consult chat on its own, not tied to any listed question; the type
                // extra is a fixed constant.
                Intent intent = new Intent(mActivity, SingleOnLineConsultChatActivity.class);
                intent.putExtra("type", DefineHandler.QAType_TYBS);
                startActivity(intent);
            }
        });
    }

    private void initListView() {

        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // A missing or empty list yields no rows, so the other adapter methods are never
                // asked for a position.
                if (mQaList == null || mQaList.length() <= 0)
                    return 0;
                return mQaList.length();
            }

            @Override
            public int getViewTypeCount() {
                // Two row layouts: 0 for ordinary questions, 1 for survey or vote topics.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                JSONObject data = mQaList.optJSONObject(position);
                // An entry is type 1 only if one of the two flags is present and true; a missing
                // or false flag falls through to 0.
                if (data != null && data.has("isSurveyTopic") && data.optBoolean("isSurveyTopic") == true) {
                    return 1;
                }
                if (data != null && data.has("isVoteTopic") && data.optBoolean("isVoteTopic") == true) {
                    return 1;
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolderSurvey holder_survey = null;
                ViewHolder holder = null;

                int getItemViewType = getItemViewType(position);

                // The recycled view's tag is cast by type, which holds because getViewTypeCount
                // makes the list recycle rows per type.
                if (convertView == null) {
                    if (getItemViewType == 0) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_online_consult, null);
                        // Ordinary rows hide their arrow but keep its space, since INVISIBLE
                        // rather than GONE is used.
                        convertView.findViewById(R.id.to_arrow).setVisibility(View.INVISIBLE);
                        holder = new ViewHolder();
                        holder.convertView = convertView;
                        convertView.setTag(holder);
                    } else if (getItemViewType == 1) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.listcell_surveytopic, null);
                        holder_survey = new ViewHolderSurvey();
                        holder_survey.convertView = convertView;
                        convertView.setTag(holder_survey);
                    }
                } else {
                    if (getItemViewType == 0) {
                        holder = (ViewHolder) convertView.getTag();
                    } else if (getItemViewType == 1) {
                        holder_survey = (ViewHolderSurvey) convertView.getTag();
                    }
                }

                // Positions without a JSON object are returned without setting any text.
                JSONObject data = mQaList.optJSONObject(position);
                if (data != null) {
                    switch (getItemViewType) {
                        // Ordinary rows are numbered from 1, e.g. position 0 with name "Fees"
                        // shows "1. Fees"; survey rows show their description instead.
                        case 0:
                            ((TextView) holder.convertView.findViewById(R.id.online_consult_text)).setTextSize(15);
                            ((TextView) holder.convertView.findViewById(R.id.online_consult_text)).setText(position + 1 + ". " + data.optString("name"));
                            break;
                        case 1:
                            ((TextView) holder_survey.convertView.findViewById(R.id.textview)).setText(data.optString("description"));
                            break;
                    }

                }

                return convertView;
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, and with mIsReadMore false the response
                // replaces the list.
                mPageNo = 1;
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("pageNo", mPageNo);
                param.put("pageSize", PageSize);
                // The host must be a UniOfficesActivity; the cast supplies the commonWorkId sent
                // with every page request.
                param.put("commonWorkId", ((UniOfficesActivity) mActivity).getId());
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, param,
                        OnLineConsultFragment.this);
            }
        });
        // Load-more starts enabled; taskFinished turns it off once a page comes back short.
        mListView.setRemoreable(true);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                mIsReadMore = true;
                HashMap<String, Object> param = new HashMap<String, Object>();
                // The page is advanced before the request, so the number sent is the page being
                // fetched.
                mPageNo += 1;
                param.put("pageNo", mPageNo);
                param.put("pageSize", PageSize);
                param.put("commonWorkId", ((UniOfficesActivity) mActivity).getId());
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWorkQuestion, param,
                        OnLineConsultFragment.this);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mQaList == null || mQaList.length() == 0)
                    return;
                // The click position is one above the data index, so position 1 opens the first
                // entry; position 0 gives index -1, for which optJSONObject returns null and the
                // click is ignored.
                JSONObject data = mQaList.optJSONObject(position - 1);
                if (data == null)
                    return;
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // Builds a small HTML page with the bold name above the content for
                // WebViewActivity; isQues marks it as a question description.
                intent.putExtra("result", "<br/><strong>"+data.optString("name")+"</strong><br/><br/>"+data.optString("content"));
                intent.putExtra("title", mActivity.getResources().getString(R.string.unioffices_qustion_des));
                intent.putExtra("isQues", true);
                startActivity(intent);
            }
        });

        // Starts the initial load only after the adapter and all listeners are in place.
        mListView.startRefresh();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        if (mListView != null) {
            // Called before the task type is checked, so it runs for every finished task,
            // including failures.
            mListView.complete();
        }
        switch (taskType) {
            case TaskOrMethod_CommonWorkGetCommonWorkQuestion:{
                JSONArray temps = null;
                if (result instanceof JSONObject) {
                    JSONObject qalist = (JSONObject) result;
                    // Anything but a JSONObject with an items array leaves temps null.
                    if(qalist.has("items"))
                        temps = qalist.optJSONArray("items");
                }

                // A full page means more may exist: with PageSize 20, twenty or more items keep
                // load-more on, while nineteen or fewer, or a null result, turn it off.
                if (temps != null && temps.length() > PageSize - 1) {
                    mListView.setRemoreable(true);
                } else {
                    mListView.setRemoreable(false);
                }

                if(mIsReadMore){
                    mIsReadMore = false;
                    // Load-more results are joined onto the existing rows; a refresh replaces them
                    // outright.
                    mQaList = DataLoader.getInstance().joinJSONArray(mQaList, temps);
                }else{
                    mQaList = temps;
                }

                if(mAdapter!=null) mAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Holders keep only the row root, so child views are looked up again on every bind.
     */
    class ViewHolder {
        View convertView;
    }

    class ViewHolderSurvey {
        View convertView;
    }

}
