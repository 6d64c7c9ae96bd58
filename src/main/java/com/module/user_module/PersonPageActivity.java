/*
 * Shows another user's public profile and lets the viewer add, follow or unfollow, message, or
 * delete that user as a friend. onCreate resolves the user id and loadUserData requests the
 * profile. taskFinished stores the reply in mUserInfo and calls initView to fill the screen; when
 * the profile allows images, it then requests up to four album photos for the grid. All the friend
 * actions except messaging go through the same UserApply task, so the mIsAddFriend and
 * mIsDeleteFriend flags tell taskFinished which one finished. A follow toggle sets neither flag
 * and so reloads the profile.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@desr 用户个人信息界面
 */
public class PersonPageActivity extends NavbarActivity implements View.OnClickListener {

    /**
     * Whole profile reply: the "item" object holds the user's fields, while "isFriend" and
     * "favoriteStatus" sit at the top level. It is null until the first reply and is set back to
     * null after a delete.
     */
    private JSONObject mUserInfo;
    /**
     * Set just before an add-friend request so taskFinished can tell that reply apart from other
     * UserApply replies; cleared when the reply is handled.
     */
    private boolean mIsAddFriend = false;
    /**
     * Plays the same role as mIsAddFriend for the delete-friend request sent from the confirm
     * dialog.
     */
    private boolean mIsDeleteFriend = false;
    private ContentAdapter mAlbumAdapter;
    /**
     * Holds at most four photo objects copied from the album reply. It stays null until a
     * non-empty album arrives, which the adapter reads as zero cells.
     */
    private JSONArray mAlbumArr;
    private GridView mAlbumGridView;

    /**
     * Registered with EventManager in onCreate and removed in onDestroy, so the registration lasts
     * only as long as this activity.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personl_page);
        // DataLoader.openResource 只传 data(用户JSON)，取其中的 id
        try {
            // When only "data" is present, its "id" is copied into the Intent as "id" so
            // loadUserData, the album and the friend requests all read one extra. If "data" is
            // absent or not valid JSON, the exception is caught and "id" stays unset.
            if (!getIntent().hasExtra("id")) getIntent().putExtra("id", new JSONObject(getIntent().getStringExtra("data")).optString("id"));
        } catch (Exception e) { e.printStackTrace(); }

        this.loadUserData(this.getIntent().getStringExtra("id"));

        mHandler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){

                }

            }
        };
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    /**
     * Shows the progress dialog and requests the public profile for userId. The reply is handled
     * in the TaskOrMethod_UserGetPublicInfo case of taskFinished, and this method is called again
     * after a follow toggle to refresh the buttons.
     */
    public void loadUserData(String userId) {
        /*读取更新数据*/
        this.showDialogCustom(1001);

        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("otherUserId", userId);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPublicInfo, parms, this);
    }

    /**
     * Fills the profile views from mUserInfo. It returns without touching any view when there is
     * no reply or no "item", and the caller then hides the album group.
     */
    protected void initView(){

        if (mUserInfo == null) {return;}

        JSONObject item = mUserInfo.optJSONObject("item");
        if (item == null) { return; }

        this.titleText(String.format(this.getString(R.string.personal_page_title), item.optString("nickName")));

        ImageLoad.displayCircleImage(true, context, item.optString("headImage")
                , (ImageView)findViewById(R.id.user_avator)
                , ImageLoad.Type.Picture);

        ((TextView)findViewById(R.id.user_name)).setText(item.optString("nickName"));
        // Only "0" picks the woman icon; any other value, including a missing field (which
        // optString gives as ""), shows the man icon.
        if (item.optString("xb").equalsIgnoreCase("0")) {
            findViewById(R.id.user_gender).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ico_woman));
        }
        else {
            findViewById(R.id.user_gender).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ico_man));
        }
        ((TextView)findViewById(R.id.user_honoraryTitle)).setText(item.optString("honoraryTitle"));

        // The area, phone and class rows are only ever made visible here, so when their flag is
        // off they keep the visibility the layout gives them.
        if (item.optInt("userType") == 1) {
            findViewById(R.id.group_user_area).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.user_address)).setText(item.optString("lydqm"));
        }

        if (Utils.isTextEmpty(item.optString("selfIntroduction"))){
            ((TextView)findViewById(R.id.user_signature)).setText(this.getResources().getString(R.string.selfIntroduction_no));
        }
        else {
            ((TextView)findViewById(R.id.user_signature)).setText(item.optString("selfIntroduction"));
        }

        if (item.optBoolean("phoneVisible")) {
            findViewById(R.id.group_user_phone).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.user_phone)).setText(item.optString("phone"));
        }

        if (item.optBoolean("classVisible")) {
            findViewById(R.id.group_user_class).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_class)).setText(item.optString("bjmc"));
        }

        // Unlike phone and class, the email row is always filled; a hidden email is replaced by a
        // placeholder string.
        if (item.optBoolean("emailVisible")) {
            ((TextView)findViewById(R.id.user_email)).setText(item.optString("email"));
        }
        else {
            ((TextView)findViewById(R.id.user_email)).setText(this.getResources().getString(R.string.personal_page_null));
        }

        /*设置相册数据*/


        mAlbumGridView = (GridView) findViewById(R.id.photo_album);
        // The grid itself takes no touches, so taps reach the surrounding photo_album_layout,
        // whose listener opens the album.
        mAlbumGridView.setEnabled(false);
        // Four equal square cells fill the width left after 140 dp of margins. On a
        // 1080-pixel-wide screen where 140 dp comes to 420 pixels, each cell is (1080 - 420) / 4 =
        // 165 pixels, and the album row is later given that same height.
        final int iconWidth = (this.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(this,140)) / 4;

        mAlbumGridView = (GridView) findViewById(R.id.photo_album);
        mAlbumAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Reads mAlbumArr on each call, so notifyDataSetChanged after the photo reply is
                // enough to show the new cells.
                return mAlbumArr == null ? 0 : mAlbumArr.length();
            }

            @Override
            public View getView(int index, View v, ViewGroup vg) {
                if (v == null) {
                    v = View.inflate(PersonPageActivity.this, R.layout.listcell_index_album, null);
                }

                ImageView image = (ImageView)v.findViewById(R.id.image);
                ViewGroup.LayoutParams iconParams = image.getLayoutParams();
                // Recycled cells are resized too, so every image stays iconWidth square.
                iconParams.width = iconParams.height = iconWidth;

                JSONObject item = mAlbumArr.optJSONObject(index);
                if (item != null) {
                    ImageLoad.displayImage(PersonPageActivity.this.context, item.optString("path"), image, ImageLoad.Type.Normal);
                }

                return v;
            }

        };
        mAlbumGridView.setAdapter(mAlbumAdapter);

        // A friend sees the message and delete buttons. A non-friend sees the add button, plus the
        // follow button only when "attentionable" is true.
        if (mUserInfo.optBoolean("isFriend")) {
            findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
            findViewById(R.id.btn_add_friend).setVisibility(View.GONE);
            findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_delete_friend).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.btn_add_friend).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_send_msg).setVisibility(View.GONE);
            findViewById(R.id.btn_delete_friend).setVisibility(View.GONE);
            if (item.optBoolean("attentionable")) {
                findViewById(R.id.btn_atten_friend).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
            }

        }

        // A "favoriteStatus" of "0" is treated as already following, so the button offers to
        // cancel; a missing or other value offers to follow. onClick sends the opposite status
        // based on the same test.
        if (mUserInfo.has("favoriteStatus") && mUserInfo.optString("favoriteStatus").equalsIgnoreCase("0")) {
            ((TextView)findViewById(R.id.btn_atten_friend)).setText(this.getString(R.string.personal_page_cancel_atten));
        }
        else {
            ((TextView)findViewById(R.id.btn_atten_friend)).setText(this.getString(R.string.personal_page_atten_friend));
        }

        // The cast to RelativeLayout.LayoutParams requires the album row's parent in the layout to
        // be a RelativeLayout.
        RelativeLayout.LayoutParams mLayoutParms = (RelativeLayout.LayoutParams) findViewById(R.id.photo_album_layout).getLayoutParams();
        mLayoutParms.height = iconWidth;
        findViewById(R.id.photo_album_layout).setLayoutParams(mLayoutParms);

        this.findViewById(R.id.photo_album_layout).setOnClickListener(this);
        this.findViewById(R.id.btn_add_friend).setOnClickListener(this);
        this.findViewById(R.id.btn_atten_friend).setOnClickListener(this);
        this.findViewById(R.id.btn_send_msg).setOnClickListener(this);
        this.findViewById(R.id.btn_delete_friend).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.photo_album_layout:{
                Intent intent = new Intent(this, AlbumActivity.class);
                intent.putExtra("friendId", this.getIntent().getStringExtra("id"));
                /*以只读方式打开相册*/
                intent.putExtra("isDeleteOp", false);
                this.startActivity(intent);
            }
            break;

            case R.id.btn_add_friend:{
                /*添加好友*/
                if (mUserInfo != null) {
                    mIsAddFriend = true;
                    this.showDialogCustom(1001);
                    HashMap<String, Object> parms = new HashMap<String, Object>();
                    parms.put("toUserIds", this.getIntent().getStringExtra("id"));
                    // Status "2" is sent for an add. The follow toggle sends "1" or "0" and delete
                    // sends "3", all under the same task type.
                    parms.put("status", "2");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, parms, this);
                }

            }
            break;

            case R.id.btn_atten_friend:{
                /*关注，取关*/
                if (mUserInfo != null) {
                    this.showDialogCustom(1001);
                    HashMap<String, Object> parms = new HashMap<String, Object>();
                    parms.put("toUserIds", this.getIntent().getStringExtra("id"));
                    // For example, a favoriteStatus of "0" sends "1", while no favoriteStatus or
                    // any other value sends "0". Neither flag is set, so taskFinished reloads the
                    // profile and the button text updates.
                    parms.put("status", mUserInfo.has("favoriteStatus") && mUserInfo.optString("favoriteStatus").equalsIgnoreCase("0") ? "1" : "0");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, parms, this);
                }
            }
            break;

            case R.id.btn_send_msg:{
                /*发送消息*/
                if (mUserInfo != null && mUserInfo.length() > 0) {
                    // The message screen receives the profile's "item" object as a JSON string
                    // under "data".
                    Intent intent = new Intent(this, FeedbackActivity.class);
                    intent.putExtra("data", mUserInfo.optJSONObject("item").toString());
                    this.startActivity(intent);
                }
            }
            break;

            case R.id.btn_delete_friend:{
                /*删除好友*/
                if (mUserInfo != null) {

                    // Nothing is sent until the user confirms; the dialog names the friend by
                    // nickname, and cancel does nothing.
                    DialogUtils.show(new DialogEntity.Builder(this).message(String.format(this.getResources().getString(R.string.personal_page_delete_friend_dialog), mUserInfo.optJSONObject("item").optString("nickName")))
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    /*确认删除好友*/
                                    PersonPageActivity.this.showDialogCustom(1001);
                                    // Set only on confirm, so a cancelled dialog leaves no flag
                                    // behind.
                                    mIsDeleteFriend = true;
                                    HashMap<String, Object> parms = new HashMap<String, Object>();
                                    parms.put("toUserIds", PersonPageActivity.this.getIntent().getStringExtra("id"));
                                    parms.put("status", "3");
                                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApply, parms, PersonPageActivity.this);
                                }

                                @Override
                                public void cancel() {

                                }
                            }).build());
                }
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean finished){
        super.taskFinished(type, result, finished);

        // Cleared before the switch, so the dialog closes whichever task finishes.
        removeDialogCustom();

        
        switch (type) {

            case TaskOrMethod_UserApply:{

                if (result instanceof JSONObject) {

                    // Add is checked before delete. With neither flag set, the reply came from a
                    // follow toggle.
                    if (mIsAddFriend) {
                        mIsAddFriend = false;
                        /*判断是否需要对方验证*/
                        JSONObject item = mUserInfo != null && mUserInfo.has("item") ? mUserInfo.optJSONObject("item") : null;
                        // When the profile says "needApproval" is true, the request is pending and
                        // the buttons stay as they are. Otherwise the user is shown as a friend at
                        // once, with the message and delete buttons.
                        if (item != null && item.has("needApproval") && item.optBoolean("needApproval", false)) {
                                Toast.makeText(this, this.getResources().getString(R.string.verification_friends_doing), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(this, this.getResources().getString(R.string.verification_friends_success), Toast.LENGTH_SHORT).show();

                            findViewById(R.id.btn_add_friend).setVisibility(View.GONE);
                            findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_delete_friend).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_atten_friend).setVisibility(View.GONE);
                        }
                    }
                    else if (mIsDeleteFriend) {
                        mIsDeleteFriend = false;

                        // Cleared so that the button handlers, which all check mUserInfo, act no
                        // further on the deleted friend before the activity closes.
                        mUserInfo = null;

                        Toast.makeText(this, this.getResources().getString(R.string.personal_page_delete_friend_success), Toast.LENGTH_SHORT).show();

                        /*通知好友列表刷新*/
                        EventManager.getInstance().sendMessage(31,1);

                        this.finish();
                    }
                    else {
                        this.loadUserData(this.getIntent().getStringExtra("id"));
                    }
                }

            }
            break;

            case TaskOrMethod_UserGetPublicInfo:{

                if (result instanceof JSONObject) {

                    mUserInfo = (JSONObject) result;

                    // initView runs first and returns early by itself when there is no "item"; the
                    // check below then hides the album group.
                    this.initView();

                    if (mUserInfo == null || !mUserInfo.has("item")) {
                        this.removeDialogCustom();
                        findViewById(R.id.group_album).setVisibility(View.GONE);
                        return;
                    }

                    // Photos are requested only when "imagesVisible" is true; otherwise
                    // group_album keeps its layout visibility.
                    if (mUserInfo.optJSONObject("item").has("imagesVisible") && mUserInfo.optJSONObject("item").optBoolean("imagesVisible")) {
                        findViewById(R.id.group_album).setVisibility(View.VISIBLE);
                        /*获取相册列表*/
                        HashMap<String,Object> parms = new HashMap<String, Object>();
                        parms.put("otherId", this.getIntent().getStringExtra("id"));
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPhoto,parms, this);
                    }

                }

            }
            break;

            case TaskOrMethod_UserGetPhoto:{
                if (result instanceof JSONObject){
                    JSONObject resObj = (JSONObject) result;
                    JSONArray arr = resObj.optJSONArray("items");
                    // An empty or missing "items" list leaves mAlbumArr as it was, which is null
                    // on first load, so the grid shows nothing.
                    if (arr != null && arr.length() > 0) {

                        /*最多显示4张*/
                        mAlbumArr = new JSONArray();
                        // Copies the first four entries: an album of 10 photos fills indices 0 to
                        // 3, and one of 2 photos fills 0 and 1.
                        for (int i = 0; i < arr.length() && i<4; i++) {
                            JSONObject item = arr.optJSONObject(i);
                            mAlbumArr.put(item);
                        }
                    }

                    if (mAlbumAdapter != null) {
                        mAlbumAdapter.notifyDataSetChanged();
                    }

                }
            }

            default:
                break;
        }
    }

    public void onRightBtnClick(View view) {

    }
}
