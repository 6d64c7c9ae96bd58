/*
 * Lists the user's messages page by page. When one is tapped, it is marked read and the screen
 * matching its source type is opened. loadData sends the base class's pageNo and pageSize.
 * taskFinished clears the list on page 1, appends on later pages, and turns off load-more when
 * Utils reports the page was short. itemClick first updates the read status locally and on the
 * server, then switches on getFromResource to pick a target activity, falling back to
 * DataLoader.openResourceMsg or the feedback screen. The alumni verification screen is started for
 * a result, and a RESULT_OK reply reloads the list.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.Configs;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.pay_module.WaitPayCenterNewList;
import com.module.service_module.OnlineConsultActivity;
import com.module.service_module.recruit.PublishRecruitDetailsActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.user_module.adapter.MyMessageAdapter;
import com.module.user_module.entity.ClassifiedMsgsEntity;
import com.module.user_module.register.IdentifyRequestActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyMessageActivity extends PullRefreshActivity {


    /**
     * Shared by reference with the adapter built in getAdapter, so it is changed in place rather
     * than replaced.
     */
    private List<ClassifiedMsgsEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.message_title));
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params1 = new HashMap<>();
        // pageNo and pageSize are inherited from the base class, which decides when they change.
        params1.put("pageNo", pageNo);
        params1.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageClassifiedMsgs,
                params1, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyMessageAdapter(MyMessageActivity.this, mItemsBeanList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        ClassifiedMsgsEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) return;
        // 将此消息数据改为已读状态
        if (TextUtils.isEmpty(itemsBean.getStatus())||!itemsBean.getStatus().equalsIgnoreCase("10")) {
            itemsBean.setStatus("10");
            mAdapter.notifyItemChanged(position);
            HashMap<String, Object> params = new HashMap<>();
            params.put("messageId", itemsBean.getId());
            params.put("status", "11");
            params.put("resourceType", itemsBean.getFromResource());
            // The reply to this request is not handled in taskFinished, so the local status stays
            // changed whatever the server answers.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageUpdateMsgStatus,
                    params, this);
        }
        // Routing runs after the read update for every type, so a type with no target, such as 47,
        // is still marked read.
        switch (itemsBean.getFromResource()) {
            case 0://系统公告
                startActivity(new Intent(MyMessageActivity.this, SystemAnnouncementActivity.class));
                break;

            case 15: // 积分商城信息
                // Types that need a linked resource do nothing beyond the read update when the
                // resource is absent.
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    Intent intent = new Intent(MyMessageActivity.this, StoreGoodsMoreDetailsActivity.class);
                    intent.putExtra("shopId", resource.getId());
                    startActivity(intent);
                }
                break;

            case 17: //二手转售公告对应数据
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    Intent intent = new Intent(MyMessageActivity.this, SecondHandandLostDetailsActivity.class);
                    intent.putExtra("goodsid", resource.getId());
                    intent.putExtra("nativeCode", resource.getType());
                    startActivity(intent);
                }
                break;

            case 19://帐号审核通过
                // The id passed on is the text after the first '_workId_' marker. For example,
                // content 'approved_workId_42' gives '42'.
                if (itemsBean.getContent().contains("_workId_")) {
                    startActivity(new Intent(MyMessageActivity.this, UniOfficesActivity.class)
                            .putExtra("id", itemsBean.getContent().split("_workId_")[1]));
                }
                break;

            case 21://招聘申请
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    Intent intent = new Intent(MyMessageActivity.this, PublishRecruitDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(resource.getId()));
                    startActivity(intent);
                }
                break;

            case 26://校友认证请求
                // Passes the message id, sender id, content and verify status to the request
                // screen. Request code 10021 is matched again in onActivityResult.
                Intent intent = new Intent(MyMessageActivity.this, IdentifyRequestActivity.class);
                intent.putExtra("id", String.valueOf(itemsBean.getId()));
                intent.putExtra("fromId", String.valueOf(itemsBean.getFromId()));
                intent.putExtra("content", itemsBean.getContent());
                intent.putExtra("verifyStatus", itemsBean.getVerifyStatus());
                startActivityForResult(intent, 10021);
                break;
            case 13://在线咨询
                Intent intent1 = new Intent(MyMessageActivity.this, OnlineConsultActivity.class);
                intent1.putExtra("resourceType", 13);
                intent1.putExtra("typeNum", String.valueOf(itemsBean.getTypeNum()));
                startActivity(intent1);
                break;

            case 14: //意见反馈
                Intent intenttwo = new Intent(MyMessageActivity.this, FeedbackActivity.class);
                // Only the isFeedback flag is passed; no message data goes with it.
                intenttwo.putExtra("isFeedback", true);
                startActivity(intenttwo);
                break;
            case 46:
                startActivity(new Intent(MyMessageActivity.this, WaitPayCenterNewList.class));
                break;

            case 47://金币
               break;

            case 27: //校友分享,积分
                if (itemsBean.getResource() != null) {
                    ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
                    Intent intentM = new Intent(MyMessageActivity.this, IntegralWebViewActivity.class);
                    // The gift details page URL is built from Configs.WebUrl, with the user id,
                    // token, client code and resource id appended as query parameters.
                    String clientCode = Configs.ClientCode;
                    intentM.putExtra("url", Configs.WebUrl + "integral/gift_details/gift_details.html?" +
                            "XPS-UserId=" + DataLoader.getInstance().getHeaderUsetId() +
                            "&XPS-Token=" + SharedPreferenceHandler.getXPSToken(MyMessageActivity.this) +
                            "&XPS-ClientCode=" + clientCode + "&id=" + resource.getId());
                    startActivity(intentM);
                }
                break;

            default:
                // The resource is preferred over the sending user. Either one is serialized with
                // JsonUtil and parsed back into an org.json object, which is the form
                // openResourceMsg takes.
                if (itemsBean.getResource() != null || itemsBean.getFromUser() != null) {
                    try {
                        DataLoader.getInstance().openResourceMsg(MyMessageActivity.this, itemsBean.getFromResource(),
                                itemsBean.getResource() != null ? new org.json.JSONObject(com.common.util.JsonUtil.toJson(itemsBean.getResource())) :
                                        new org.json.JSONObject(com.common.util.JsonUtil.toJson(itemsBean.getFromUser())));
                    } catch (JSONException e) {
                        // A parse failure is only logged, and nothing is opened.
                        e.printStackTrace();
                    }
                } else {
                    // With neither a resource nor a sender, the whole item is passed as JSON under
                    // 'data', the same key the friends chat list uses for this screen.
                    Intent intentOne = new Intent(MyMessageActivity.this, FeedbackActivity.class);
                    intentOne.putExtra("data", JsonUtil.toJson(itemsBean));
                    startActivity(intentOne);
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the verification screen reloads the list, so decisions made
        // there appear in it.
        if (requestCode == 10021) {
            if (resultCode == RESULT_OK) {
                startRefresh();
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isReForm) {
        super.taskFinished(taskType, result, isReForm);
        switch (taskType) {
            case TaskOrMethod_MessageClassifiedMsgs:
                stopLoad();
                if (result instanceof JSONObject) {
                    // A null parse result returns after stopLoad without touching the list.
                    ClassifiedMsgsEntity friendsChatEntity = JsonUtil.GsonToBean(result.toString(), ClassifiedMsgsEntity.class);
                    if (friendsChatEntity == null) return;
                    // Clearing only on page 1 makes a refresh replace the list, while later pages
                    // append to it.
                    if (pageNo == 1) {
                        mItemsBeanList.clear();
                    }
                    List<ClassifiedMsgsEntity.ItemsBean> itemsBeans = friendsChatEntity.getItems();
                    // Utils.isNotMoreData compares the returned page with pageSize to decide
                    // whether load-more should stop.
                    if (Utils.isNotMoreData(itemsBeans, pageSize)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(itemsBeans)) {
                        mItemsBeanList.addAll(itemsBeans);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
