/*
 * Shows one consultation conversation as a pull-to-refresh chat list and lets the user send new
 * messages into it. onCreate builds the adapter from the signed-in user's id and head image, wires
 * the refresh listener and the send button, then starts a refresh. Each refresh asks for page
 * mPageNo of messages for mTypeNum, and send posts the typed text. Both requests end in
 * taskFinished, which puts each fetched page in front of mDataArr and appends a sent message at
 * the end, so mDataArr is the one list both paths share. setConsultChatType has to be called
 * before the first refresh, because both requests read mTypeNum.
 */
package com.module.service_module;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.common.widget.emoji.EmojiUtils;
import com.module.user_module.adapter.ChatMsgViewAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线咨询的对话：与 typeNum 对应的办理部门(资源类型 13)收发消息，下拉加载更早的消息
 */
public class OnlineConsultChatFragment extends BaseFragment {
    /** 在线咨询的消息资源类型 */
    static final String ConsultResource = "13";

    /**
     * Sent as typeNum in both the list request and the send request; it stays null until
     * setConsultChatType is called.
     */
    private String mTypeNum;
    private ChatMsgViewAdapter mListAdapter;
    /**
     * Holds the messages oldest first. It is cleared when page 1 arrives, grows at the front with
     * older pages and grows at the end with sent messages.
     */
    private JSONArray mDataArr;

    /**
     * Returns a new fragment on every call; there is no shared instance.
     */
    public static OnlineConsultChatFragment getInstance() {
        return new OnlineConsultChatFragment();
    }

    public void setConsultChatType(String typeNum) {
        mTypeNum = typeNum;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_online_consult_chat);
        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listView);
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        // Without a signed-in user, both the id and the head image are passed as empty strings
        // rather than null.
        mListAdapter = new ChatMsgViewAdapter(mActivity, user == null ? "" : user.optString("id"), user == null ? "" : user.optString("headImage"));
        // This is the same resource type as ConsultResource, given as a number.
        mListAdapter.setMsgType(13);
        mListView.setAdapter(mListAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> params = new HashMap<>();
                // mPageNo only advances in taskFinished after a non-empty page, so an empty or
                // failed response makes the next pull ask for the same page again.
                params.put("pageNo", mPageNo);
                params.put("pageSize", PageSize);
                params.put("resourceType", ConsultResource);
                params.put("typeNum", mTypeNum);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageListAdminMsgs, params, OnlineConsultChatFragment.this);
            }
        });
        mMainLayout.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        mListView.startRefresh();
    }

    private void send() {
        String content = ((EditText) mMainLayout.findViewById(R.id.edt_content)).getText().toString();
        // Only plain spaces are removed before the length test, so "   " is rejected while a lone
        // tab or newline still counts as content.
        if (content.replaceAll(" ", "").length() == 0) {
            Toast.makeText(mActivity, R.string.feedback_please_input, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is removed in taskFinished, whatever the result.
        showDialogCustom();
        HashMap<String, Object> params = new HashMap<>();
        params.put("toResource", ConsultResource);
        params.put("type", "1");
        params.put("typeNum", mTypeNum);
        // The reply's item goes through EmojiUtils.replaceEmoji before it is shown.
        params.put("content", EmojiUtils.convertToUnicode(content));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // These run for every task and every result, before the JSON check, so a failed or
        // non-JSON response still stops the refresh spinner and closes the dialog.
        mListView.complete();
        removeDialogCustom();
        if (!(result instanceof JSONObject))
            return;
        JSONObject mainObj = (JSONObject) result;
        switch (taskType) {
            case TaskOrMethod_MessageListAdminMsgs: {
                // Page 1 means a full reload, so dropping the old array keeps messages already
                // shown from appearing twice.
                if (mPageNo == 1)
                    mDataArr = null;
                JSONArray array = mainObj.optJSONArray("items");
                if (array != null && array.length() > 0) {
                    EmojiUtils.replaceEmoji(array);
                    int count = array.length();
                    // 更早的一页排在前面，第一页定位到最新一条
                    mDataArr = DataLoader.getInstance().joinJSONArray(array, mDataArr);
                    mListAdapter.setData(mDataArr);
                    mListAdapter.notifyDataSetChanged();
                    // Example: page 1 with 20 items selects index 19, the newest message. Page 2
                    // with 20 older items prepended to those 20 selects index 19, the last of the
                    // newly loaded block, so the view stays next to where the user was reading.
                    mListView.setSelection(mPageNo == 1 ? mDataArr.length() - 1 : count - 1);
                    // The page only advances when the response had items.
                    mPageNo++;
                }
                break;
            }
            case TaskOrMethod_MessageSendMsg: {
                // Without an item the input box keeps its text, so the user can try again.
                JSONObject item = mainObj.optJSONObject("item");
                if (item == null)
                    break;
                ((EditText) mMainLayout.findViewById(R.id.edt_content)).setText("");
                EmojiUtils.replaceEmoji(item);
                try {
                    JSONObject user = DataLoader.getInstance().getUserInfoObj();
                    // The local entry copies only id, createDate and content from the reply. It
                    // sets type to "1" and takes fromUser.id from the local user info, not from
                    // the server.
                    JSONObject fromUser = new JSONObject();
                    fromUser.put("id", user == null ? "" : user.optString("id"));
                    JSONObject obj = new JSONObject();
                    obj.put("id", item.optString("id"));
                    obj.put("createDate", item.optString("createDate"));
                    obj.put("content", item.optString("content"));
                    obj.put("type", "1");
                    obj.put("fromUser", fromUser);
                    if (mDataArr == null)
                        mDataArr = new JSONArray();
                    // The sent message goes at the end, the newest position, and the list scrolls
                    // to it.
                    mDataArr.put(obj);
                    mListAdapter.setData(mDataArr);
                    mListAdapter.notifyDataSetChanged();
                    mListView.setSelection(mDataArr.length() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
}
