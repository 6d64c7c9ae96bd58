/*
 * Shows the signed-in user's profile from DataLoader's cached user object and lets the user edit
 * the nickname, self-introduction, avatar and friend-add approval; the other rows open separate
 * screens. Every edit goes through setProperty, which sends a UserSetProperties task. When that
 * finishes, taskFinished requests UserGetUser again, and that result re-runs showUserInfo, so the
 * screen is redrawn from the cached user rather than from the value just typed. An avatar change
 * takes two round trips: the picked image is uploaded first, then the returned path is saved as
 * headImage through setProperty. A Handler registered with EventManager receives the choice made
 * on the friend-add settings screen.
 */
package com.module.user_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.user_module.register.IdentitySelectActivity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的账号：头像、昵称、个人简介等资料，相册、荣誉积分、手机绑定、身份认证、学校、加好友设置
 */
public class MyAccountActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        titleText(R.string.myaccount_title);
        // Cached data is drawn at once; the fetch started next calls showUserInfo again when it
        // completes.
        showUserInfo();
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);

        // 加好友设置页选中后发送 4(index, 文字或json[, 是否字符串])
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 4 with an Object[] payload is handled; args[0] is not read here,
                // only the text in args[1].
                if (msg.what == 4 && msg.obj instanceof Object[]) {
                    Object[] args = (Object[]) msg.obj;
                    if (args.length >= 2) {
                        // String.valueOf turns a null element into "null", which never matches the
                        // first option, so that case saves false.
                        String text = String.valueOf(args[1]);
                        String[] options = getResources().getStringArray(R.array.add_friend_setting);
                        // 第一项"需要验证"，其余(不需要验证、不限)为不需要验证
                        setProperty("needApproval", String.valueOf(options[0].equals(text)));
                    }
                }
            }
        };
        // Without this registration the message sent by the friend-add settings screen would never
        // reach mHandler.
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    private void showUserInfo() {
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        // With no cached user the views keep their layout defaults; the later UserGetUser result
        // calls this again.
        if (user == null) {
            return;
        }
        ImageLoad.displayCircleImage(true, this, user.optString("headImage"), (ImageView) findViewById(R.id.imageview_head), ImageLoad.Type.Picture);
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.optString("nickName"));
        ((TextView) findViewById(R.id.tv_introduce)).setText(Utils.isTextEmpty(user.optString("selfIntroduction"))
                ? getString(R.string.selfIntroduction_no) : user.optString("selfIntroduction"));
        ((TextView) findViewById(R.id.tv_xm)).setText(user.optString("xm"));
        ((TextView) findViewById(R.id.tv_xb)).setText(user.optString("xb"));
        ((TextView) findViewById(R.id.tv_bjmc)).setText(user.optString("bjmc"));
        ((TextView) findViewById(R.id.tv_honorary)).setText(user.optString("honoraryTitle"));
        ((TextView) findViewById(R.id.tv_contribute)).setText(user.optString("contribute"));
        ((TextView) findViewById(R.id.tv_phone)).setText(Utils.isTextEmpty(user.optString("phone"))
                ? getString(R.string.my_homepage_bindingphone) : user.optString("phone"));
        ((TextView) findViewById(R.id.tv_add_friend)).setText(getResources().getStringArray(R.array.add_friend_setting)
                [user.optBoolean("needApproval", true) ? 0 : 1]);
    }

    public void onItemClick(View view) {
        // user may be null before the first fetch, so each branch below falls back to an empty
        // string.
        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        Intent intent;
        switch (view.getId()) {
            case R.id.group_head://头像
                // The picked photo comes back through onActivityResult under
                // PictureConfig.CHOOSE_REQUEST, where only the first item is used.
                PictureSelector.create(this).openForPhotoInActivity(1);
                break;
            case R.id.group_nickname:
                // The nickname is prefilled from the text view, not from the user object, so it
                // matches whatever is currently displayed.
                showEditDialog(Configs.AccountChangeType_NickName, ((TextView) findViewById(R.id.tv_nickname)).getText().toString());
                break;
            case R.id.group_introduce:
                showEditDialog(Configs.AccountChangeType_Introduce, user != null ? user.optString("selfIntroduction") : "");
                break;
            case R.id.group_phone://绑定/更换手机
                intent = new Intent(this, PhoneBindingActivity.class);
                String phone = user != null ? user.optString("phone") : "";
                intent.putExtra("phone", phone);
                // Example: a stored phone "138..." gives true, meaning the next screen changes an
                // existing number; an empty phone gives false and it binds a new one.
                intent.putExtra("isBangding", !Utils.isTextEmpty(phone));
                // The new number returns in onActivityResult as the "phone" extra.
                startActivityForResult(intent, Configs.REQUESTCODE_BindingPhone);
                break;
            case R.id.group_identify://身份认证
                intent = new Intent(this, IdentitySelectActivity.class);
                intent.putExtra("phone", user != null ? user.optString("phone") : "");
                startActivity(intent);
                break;
            case R.id.group_album://我的相册
                intent = new Intent(this, AlbumActivity.class);
                intent.putExtra("isDeleteOp", true);
                startActivity(intent);
                break;
            case R.id.group_honor://荣誉积分
                startActivity(new Intent(this, MyHonorActivity.class));
                break;
            case R.id.group_school://学生证认证
                ChooseSchoolActivity.startChooseSchoolActity(this);
                break;
            case R.id.group_add_friend://加好友设置
                intent = new Intent(this, FriendAddSettingActivity.class);
                intent.putExtra("name", getString(R.string.myaccount_add_friend));
                // Only the first two options are offered, at layer 0 and index 0; the choice
                // returns through handler message 4, not as an activity result.
                intent.putExtra("array", new JSONArray().put(getResources().getStringArray(R.array.add_friend_setting)[0])
                        .put(getResources().getStringArray(R.array.add_friend_setting)[1]).toString());
                intent.putExtra("layer", 0);
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * type chooses both the dialog title and the key saved; any type other than the nickname one
     * is treated as the introduction.
     */
    private void showEditDialog(final int type, String text) {
        final EditText editText = new EditText(this);
        editText.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(type == Configs.AccountChangeType_NickName ? R.string.myaccount_nickname : R.string.myaccount_introduce)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is trimmed before the checks. An empty nickname is refused
                        // with a toast, while an empty introduction is saved as "", which
                        // showUserInfo then shows as the placeholder text.
                        String value = editText.getText().toString().trim();
                        if (type == Configs.AccountChangeType_NickName) {
                            if (Utils.isTextEmpty(value)) {
                                toast(getString(R.string.login_register_nickname_null));
                                return;
                            }
                            setProperty("nickName", value);
                        } else {
                            setProperty("selfIntroduction", value);
                        }
                    }
                }).show();
    }

    /**
     * Sends one key per request. Dialog 1001 stays up until taskFinished removes it, and the local
     * views only change after the re-fetch that taskFinished starts.
     */
    private void setProperty(String key, String value) {
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProperties, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Configs.REQUESTCODE_BindingPhone && data != null) {
            // The phone is written straight into the cached user and redrawn, with no server
            // re-fetch.
            DataLoader.getInstance().updateUsetInfoKey("phone", data.getStringExtra("phone"));
            showUserInfo();
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is uploaded. If encoding throws, the exception is
            // printed and no dialog or request is started, because showDialogCustom comes after
            // the encoding step.
            if (selectList != null && selectList.size() > 0) {
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("imgStr", Base64.encodeBase64Photo(selectList.get(0).getCompressPath()));
                    params.put("resourceType", "2");//头像
                    showDialogCustom(1001);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
        super.taskFinished(taskType, result, isUseCache);
        // The dialog is removed after every task, including the initial UserGetUser. A result that
        // is not a JSONObject ends the chain, so a failed edit leaves the old values on screen.
        removeDialogCustom();
        if (!(result instanceof JSONObject)) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_UserGetUser:
                showUserInfo();
                break;
            case TaskOrMethod_UserUploadPhoto:
                // The upload reply's item.path becomes the new headImage; without an item nothing
                // is saved and the avatar stays as it was.
                JSONObject item = ((JSONObject) result).optJSONObject("item");
                if (item != null) {
                    setProperty("headImage", item.optString("path"));
                }
                break;
            case TaskOrMethod_UserSetProperties:
                // 重新获取用户信息并保存
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);
                break;
        }
    }
}
