/*
 * Drives the personal center screen. On each resume with a logged-in user it fills the header from
 * DataLoader's user info and starts two tasks. When either task finishes, the store order badges,
 * unread marks and points are refreshed from DefineHandler and event 9 is sent. When no one is
 * logged in, only event 9 is sent. onPersonPageClick maps view ids to the screens they open, and
 * several of those branches use mUserInfoObj as a login check. The image cache size is shown again
 * on every resume.
 */
package com.elmevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.campus_module.MyPostActivity;
import com.module.service_module.unioffices.MyUniOfficesActivity;
import com.module.store_module.StoreOrderActivity;
import com.module.store_module.StoreOrderStatusActivity;
import com.module.store_module.group.MyCarDollar;
import com.module.user_module.ChangePasswordActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.IntegralWebViewActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.MyFavoriteActivity;
import com.module.user_module.MyFriendsActivity;
import com.module.user_module.MyMessageActivity;
import com.module.user_module.SettingActivity;
import com.module.user_module.register.IdentitySelectActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class FragmentPersonPage extends EventFragment {
    /**
     * Cached user info. It stays null until initLoginStatue finds some, and the click handler
     * treats null as logged out.
     */
    JSONObject mUserInfoObj;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_newphase_mycenter);
    }

    @Override
    protected void eventHandle(EventMessage messageEM) {
        // A type 2 event repaints the header, but only while a user is logged in.
        if (messageEM.getType() == 2 && DataLoader.getInstance().isLogin()) {
            initLoginStatue();
        }
    }

    private void initLoginStatue() {
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        // Everything down to the name fallback is skipped when no user info exists. The store
        // section below is set up either way.
        if(mUserInfoObj != null) {
            mMainLayout.findViewById(R.id.mycenter_logined_layout).setVisibility(View.VISIBLE);
            mMainLayout.findViewById(R.id.group_center_module).setVisibility(View.VISIBLE);
            ((TextView) mMainLayout.findViewById(R.id.mycenter_desc)).setTextColor(Color.WHITE);
            ((TextView) mMainLayout.findViewById(R.id.mycenter_desc)).setText(DataLoader.getInstance().getUsetInfoKey("bjmc"));
            // The class text and its color are set, but the view stays hidden.
            mMainLayout.findViewById(R.id.mycenter_desc).setVisibility(View.GONE);

            mMainLayout.findViewById(R.id.mycenter_rank).setVisibility(View.VISIBLE);
            ((TextView) mMainLayout.findViewById(R.id.mycenter_rank)).setText(mActivity.getResources().getString(R.string.mycenter_tx) + DataLoader.getInstance().getUsetInfoKey("honoraryTitle"));

            ((TextView) mMainLayout.findViewById(R.id.textview_integral)).setText("" + DefineHandler.getMsgNotifyType(mActivity, "integral"));

            ImageLoad.displayCircleImage(true, mActivity,
                    DataLoader.getInstance().getUsetInfoKey("headImage"),
                    (ImageView) mMainLayout.findViewById(R.id.mycenter_imageview_header), ImageLoad.Type.Picture);
            String nickName = DataLoader.getInstance().getUsetInfoKey("nickName");

            // Hidden by default. Only statuses 0, 1 and 3 show it again.
            mMainLayout.findViewById(R.id.group_identify).setVisibility(View.GONE);
            // verifyStatus falls back to 0 when missing. Statuses 0 and 3 show a clickable entry
            // with the "not verified" text. Status 1 shows a disabled entry with the "under
            // review" text. Any other status hides the entry and lets the name run to 14
            // characters. Example: a 12-character nickname becomes its first 10 characters plus
            // "..." under status 1 but stays whole under status 2.
            switch (mUserInfoObj.optInt("verifyStatus", 0)) {
                case 0:
                case 3:
                    if (nickName.length() > 10) {
                        nickName = nickName.substring(0, 10) + "...";
                    }
                    mMainLayout.findViewById(R.id.group_identify).setEnabled(true);
                    mMainLayout.findViewById(R.id.group_identify).setVisibility(View.VISIBLE);
                    ((TextView) mMainLayout.findViewById(R.id.tv_identify_statu)).setText(R.string.identify_null);
                    break;
                case 1:
                    if (nickName.length() > 10) {
                        nickName = nickName.substring(0, 10) + "...";
                    }
                    mMainLayout.findViewById(R.id.group_identify).setEnabled(false);
                    mMainLayout.findViewById(R.id.group_identify).setVisibility(View.VISIBLE);
                    ((TextView) mMainLayout.findViewById(R.id.tv_identify_statu)).setText(R.string.identify_audit);
                    break;
                default:
                    if (nickName.length() > 14) {
                        nickName = nickName.substring(0, 14) + "...";
                    }
                    break;
            }
            ((TextView) mMainLayout.findViewById(R.id.mycenter_name)).setText(nickName);
            // An empty nickname is replaced by the "xh" value from the user info.
            if (TextUtils.isEmpty(nickName)) {
                String xh = DataLoader.getInstance().getUsetInfoKey("xh");
                ((TextView) mMainLayout.findViewById(R.id.mycenter_name)).setText(xh);
            }
        }
        // The store section and its badges depend only on Configs.IsShowStoreChannel, not on
        // login.
        if (Configs.IsShowStoreChannel){
            mMainLayout.findViewById(R.id.mycenter_store).setVisibility(View.VISIBLE);
            updateStoreOrderNumber();
        }else {
            mMainLayout.findViewById(R.id.mycenter_store).setVisibility(View.GONE);
            // The coupon entry is hidden only on this branch; otherwise it keeps its layout
            // visibility.
            mMainLayout.findViewById(R.id.mycenter_kaquan).setVisibility(View.GONE);

        }
    }
    /**
     * Reads four unread counts from DefineHandler. A count of 0 hides its badge, and any other
     * count is shown as text. Example: an "obligation" count of 3 shows badge 1 with "3".
     */
    private void updateStoreOrderNumber() {
        int status_openup = DefineHandler.getMallUnreadWithType(mActivity, "obligation");
        int status_waitGoods = DefineHandler.getMallUnreadWithType(mActivity, "receiving");
        int status_wait_comment = DefineHandler.getMallUnreadWithType(mActivity, "evaluate");
        int status_waitRefund = DefineHandler.getMallUnreadWithType(mActivity, "refund");
        mMainLayout.findViewById(R.id.textview_unread1).setVisibility(status_openup == 0 ? View.GONE : View.VISIBLE);
        mMainLayout.findViewById(R.id.textview_unread2).setVisibility(status_waitGoods == 0 ? View.GONE : View.VISIBLE);
        mMainLayout.findViewById(R.id.textview_unread3).setVisibility(status_wait_comment == 0 ? View.GONE : View.VISIBLE);
        mMainLayout.findViewById(R.id.textview_unread4).setVisibility(status_waitRefund == 0 ? View.GONE : View.VISIBLE);

        ((TextView) mMainLayout.findViewById(R.id.textview_unread1)).setText(status_openup + "");
        ((TextView) mMainLayout.findViewById(R.id.textview_unread2)).setText(status_waitGoods + "");
        ((TextView) mMainLayout.findViewById(R.id.textview_unread3)).setText(status_wait_comment + "");
        ((TextView) mMainLayout.findViewById(R.id.textview_unread4)).setText(status_waitRefund + "");
    }

    /**
     * Dispatches by the id of the clicked view. Ids not listed do nothing.
     */
    public void onPersonPageClick(View view) {
        switch (view.getId()) {
            case R.id.group_identify:
                Intent intent = new Intent(mActivity, IdentitySelectActivity.class);
                if(mUserInfoObj != null){
                    // The phone is passed only when user info is loaded, with an empty default
                    // when the key is missing.
                    intent.putExtra("phone", mUserInfoObj.optString("phone", ""));
                }
                startActivity(intent);
                break;
            case R.id.mycenter_banli://我的办理
                startActivity(new Intent(mActivity, MyUniOfficesActivity.class));
                break;
            case R.id.mycenter_friends://我的朋友
                startActivity(new Intent(mActivity, MyFriendsActivity.class));
                break;
            case R.id.mycenter_collect://我的收藏
                startActivity(new Intent(mActivity, MyFavoriteActivity.class));
                break;
            case R.id.mycenter_card:
                Intent imte = new Intent(mActivity, WebViewActivity.class);
                imte.putExtra("title", mActivity.getResources().getString(R.string.mycenter_cell9));//我的卡
                imte.putExtra("isQues", true);
                // The card page URL appends qrcode, barcode, barcodeByXh and the user type to
                // Configs.MyCardUrl as query parameters.
                imte.putExtra("url", Configs.MyCardUrl + "?qrcode=" + DataLoader.getInstance().getUsetInfoKey("qrcode") + "&barcode=" + DataLoader.getInstance().getUsetInfoKey("barcode") + "&barcodeByXh=" + DataLoader.getInstance().getUsetInfoKey("barcodeByXh") + "&userType=" + DataLoader.getInstance().getUserType());
                startActivity(imte);
                break;
            case R.id.mycenter_track://我的足迹
                // Opens the same activity as the post entry below.
                startActivity(new Intent(mActivity, MyPostActivity.class));
                break;
            case R.id.mycenter_kaquan://我的卡券
                startActivity(new Intent(mActivity, MyCarDollar.class));
                break;
            case R.id.mycenter_post://我的帖子、
                startActivity(new Intent(mActivity, MyPostActivity.class));
                break;
            case R.id.mycenter_store_allorder:
                startActivity(new Intent(mActivity, StoreOrderActivity.class));
                break;
            case R.id.group_store1:
                Intent intent1 = new Intent(mActivity, StoreOrderStatusActivity.class);
                // The store order shortcuts differ only in their extras. The four groups send
                // status "1", "2,3,4,5", "6" and "7,8" with flags "1" to "4", plus their own title
                // string.
                intent1.putExtra("orderStatus", "1");
                intent1.putExtra("flag", "1");
                intent1.putExtra("title", getResources().getString(R.string.mycenter_storeorder_cell1));
                startActivity(intent1);
                break;
            case R.id.group_store2:
                Intent intent2 = new Intent(mActivity, StoreOrderStatusActivity.class);
                intent2.putExtra("orderStatus", "2,3,4,5");
                intent2.putExtra("flag", "2");
                intent2.putExtra("title", getResources().getString(R.string.mycenter_storeorder_cell2));
                startActivity(intent2);
                break;
            case R.id.group_store3:
                Intent intent3 = new Intent(mActivity, StoreOrderStatusActivity.class);
                intent3.putExtra("orderStatus", "6");
                intent3.putExtra("flag", "3");
                intent3.putExtra("title", getResources().getString(R.string.mycenter_storeorder_cell3));
                startActivity(intent3);
                break;
            case R.id.group_store4:
                Intent intent4 = new Intent(mActivity, StoreOrderStatusActivity.class);
                intent4.putExtra("orderStatus", "7,8");
                intent4.putExtra("flag", "4");
                intent4.putExtra("title", getResources().getString(R.string.mycenter_storeorder_cell4));
                startActivity(intent4);
                break;
            case R.id.mycenter_message://通知公告
                startActivity(new Intent(mActivity, MyMessageActivity.class));
                // Event 9 is sent right after the message screen is started.
                EventManager.getInstance().sendMessage(9, new Object());
                break;
            case R.id.mycenter_changepass://修改密码
                startActivity(new Intent(mActivity, ChangePasswordActivity.class));
                break;
            case R.id.mycenter_setting://设置页面
                // Without user info this opens the login screen instead of settings.
                if (mUserInfoObj == null) {
                    UIHelper.presentLoginActivity(mActivity);
                    break;
                }
                startActivity(new Intent(mActivity, SettingActivity.class));
                break;
            case R.id.mycenter_feedback:
                // Feedback is also held behind the login screen when no user info exists.
                if (mUserInfoObj == null) {
                    UIHelper.presentLoginActivity(mActivity);
                    break;
                }
                Intent feedIntent = new Intent(mActivity, FeedbackActivity.class);
                feedIntent.putExtra("isFeedback", true);
                startActivity(feedIntent);
                break;
            case R.id.mycenter_about:
                Intent aboutIntent = new Intent(mActivity, WebViewActivity.class);
                String url = DataLoader.getInstance().getSettingKey("aboutUrl");
                // With no "aboutUrl" setting the click does nothing.
                if (url == null)
                    break;
                // The version query is joined with "&" when the URL already has a "?", and with
                // "?" otherwise. Its value is the version name followed by the version number in
                // parentheses.
                url += (url.contains("?") ? "&version=" : "?version=") + Utils.getVersionName(mActivity) + "(" + Utils.getVersionNumber(mActivity) + ")";
                aboutIntent.putExtra("url", url);
                startActivity(aboutIntent);
                break;
            case R.id.mycenter_group_header:
                startActivity(new Intent(mActivity, MyAccountActivity.class));
                break;
            case R.id.mycenter_integral:
                Intent integralIntent = new Intent(mActivity, IntegralWebViewActivity.class);
                String companyId = Configs.ClientCode;
                // The points page URL joins Configs.WebUrl with its path, then adds the header
                // user id, the stored XPS token and the client code as query parameters.
                String urls = Configs.WebUrl + "integral/index.html?XPS-UserId=" + DataLoader.getInstance().getHeaderUsetId() + "&XPS-Token=" + SharedPreferenceHandler.getXPSToken(mActivity) + "&XPS-ClientCode=" + companyId;
                integralIntent.putExtra("url", urls);
                startActivity(integralIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, the header is repainted first and then both count tasks are started,
        // each delivering to taskFinished.
        if(DataLoader.getInstance().isLogin()){
            initLoginStatue();

            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUntreated, null, this);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserOrdersCount, null, this);
        }else{
            // When logged out, only event 9 is sent; the header and badges keep what they showed
            // before.
            EventManager.getInstance().sendMessage(9, new Object());
        }

        ((TextView) mMainLayout.findViewById(R.id.textview_cache)).setText(CacheHandler.getCacheSizeMb(CacheHandler.getFolderSize(CacheHandler.getSaveWebImageCacheDir(mActivity))));
    }

    private void notifyChangeUnreadStatu() {
        // The message dot needs both a nonzero "msg" count and isShowRedPoint to be true.
        boolean hasUnReadMsg = DefineHandler.getMsgNotifyType(mActivity, "msg") != 0 && DefineHandler.isShowRedPoint(mActivity);

        mMainLayout.findViewById(R.id.icon_unread_msg).setVisibility(hasUnReadMsg ? View.VISIBLE : View.GONE);//消息提醒

        // The friend dot follows DefineHandler's own flag.
        mMainLayout.findViewById(R.id.icon_unread_friend).setVisibility(DefineHandler.isMsgMyfriendVisible(mActivity) ? View.VISIBLE : View.GONE);

        ((TextView) mMainLayout.findViewById(R.id.textview_integral)).setText("" + DefineHandler.getMsgNotifyType(mActivity, "integral"));
    }

    @Override
    public void taskFinished(final TaskType taskType, final Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);

        switch (taskType) {
            // Both tasks are handled the same way. The result objects are not read; the badges
            // come from DefineHandler.
            case TaskOrMethod_UserUntreated:
            case TaskOrMethod_UserOrdersCount:
                updateStoreOrderNumber();

                notifyChangeUnreadStatu();
                EventManager.getInstance().sendMessage(9, new Object());
                break;
        }
    }
}
