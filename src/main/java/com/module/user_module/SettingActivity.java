/*
 * Settings screen for the logged-in user. It covers privacy checkboxes, cache size and clearing,
 * links to change password, the about page and feedback, and logout. The checkboxes start from the
 * user info JSON. Each change sends the full set of privacy flags through the UserSetProperties
 * task, and on success taskFinished copies the checkbox states back into mUserInfo and saves them
 * with SharedPreferenceHandler. Logout is confirmed in a dialog; on a "1" result other components
 * are notified and the screen closes. With no user info the activity finishes before building any
 * views.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 设置
 *
 */
public class SettingActivity extends NavbarActivity
{

    /**
     * User info from DataLoader; it seeds the checkboxes and is updated in place after a
     * successful privacy save.
     */
    private JSONObject mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUserInfo = DataLoader.getInstance().getUserInfoObj();
        // Finishing and returning before setContentView keeps initView from running with no user
        // object.
        if (mUserInfo == null)
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_setting);
        initView();
    }

    protected void initView()
    {
        titleText(getString(R.string.setting_title));
        // The class row is shown only when isBindingStu is true; the "classVisible" flag is sent
        // and saved under the same check.
        if (DataLoader.getInstance().isBindingStu())
        {
            findViewById(R.id.setting_class).setVisibility(View.VISIBLE);
            ((CheckBox) findViewById(R.id.class_check)).setChecked(mUserInfo.optBoolean("classVisible"));
        }
        else
        {
            findViewById(R.id.setting_class).setVisibility(View.GONE);
        }
        ((CheckBox) findViewById(R.id.friend_check)).setChecked(mUserInfo.optBoolean("needApproval"));
        ((CheckBox) findViewById(R.id.search_check)).setChecked(mUserInfo.optBoolean("findable"));
        ((CheckBox) findViewById(R.id.phone_check)).setChecked(mUserInfo.optBoolean("phoneVisible"));
        ((CheckBox) findViewById(R.id.album_check)).setChecked(mUserInfo.optBoolean("imagesVisible"));
        ((CheckBox) findViewById(R.id.stranger_check)).setChecked(mUserInfo.optBoolean("attentionable"));

        // The share-logout button starts greyed out and disabled.
        findViewById(R.id.setting_sharesina_logout).setBackgroundResource(R.drawable.send_bg_gray);
        findViewById(R.id.setting_sharesina_logout).setEnabled(false);

        ((TextView) findViewById(R.id.tv_cache)).setText(CacheHandler.getCacheSizeMb(CacheHandler.getFolderSize(CacheHandler.getCacheDir(SettingActivity.this))));

        // Only the dialog's confirm starts the logout task; progress dialog 1001 is removed in
        // taskFinished.
        findViewById(R.id.setting_btn_logout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogUtils.showCommonDialog(SettingActivity.this, "确认退出账号吗？", new OnDialogClickListener()
                {

                    @Override
                    public void confirm()
                    {
                        showDialogCustom(1001);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogout, null, SettingActivity.this);
                    }

                    @Override
                    public void cancel()
                    {
                    }
                });
            }
        });
    }

    public void onPageItemClick(View view)
    {
        Intent intent = null;
        // Row clicks are told apart by view id; ids not listed here do nothing.
        switch (view.getId())
        {
            case R.id.group_changepsw:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.group_about:
                intent = new Intent(this, WebViewActivity.class);
                String aboutUrl = DataLoader.getInstance().getSettingKey("aboutUrl");
                // If the "aboutUrl" setting is missing, nothing opens. Otherwise the app version
                // is appended, using "&" when the URL already has "?". For example, "base/about"
                // with version name 1.2 and number 5 becomes "base/about?version=1.2(5)".
                if (aboutUrl != null)
                {
                    intent.putExtra("url", aboutUrl + (aboutUrl.contains("?") ? "&version=" : "?version=") + Utils.getVersionName(this) + "(" + Utils.getVersionNumber(this) + ")");
                    intent.putExtra("isQues", true);
                    intent.putExtra("isAboutMe", true);
                    startActivity(intent);
                }
                break;
            case R.id.group_cleancache:
                // Cache clearing waits for this confirm dialog; cancel does nothing.
                DialogEntity entity = new DialogEntity.Builder(this).message(getString(R.string.mycenter_cell11_cleancache)).mOnDialogClickListener(new OnDialogClickListener()
                {
                    @Override
                    public void confirm()
                    {
                        showDialogCustom(1001);
                        // Deletion runs in doInBackground off the UI thread, and onPostExecute
                        // updates the label back on the UI thread.
                        AsyncTask<String, Long, String> asyncTask = new AsyncTask<String, Long, String>()
                        {
                            @Override
                            protected String doInBackground(String... params)
                            {
                                // This first deletion is outside the try, so only the image cache
                                // and advertise.jpg steps have their exceptions caught and
                                // printed.
                                CacheHandler.deleteDirAndFile(CacheHandler.getSaveWebImageCacheDir(SettingActivity.this).getAbsolutePath());
                                try
                                {
                                    CacheHandler.deleteDirAndFile(CacheHandler.getSaveImageCacheDir(SettingActivity.this).getAbsolutePath());
                                    // advertise.jpg in the cache dir is deleted only if it exists.
                                    String filePath = CacheHandler.getCacheDir(SettingActivity.this) + "/advertise.jpg";
                                    File file = new File(filePath);
                                    if (file.exists())
                                        file.delete();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result)
                            {
                                super.onPostExecute(result);
                                removeDialogCustom();
                                ((TextView) findViewById(R.id.tv_cache)).setText(CacheHandler.getCacheSizeMb(CacheHandler.getFolderSize(CacheHandler.getSaveWebImageCacheDir(SettingActivity.this))));
                            }

                        };
                        // On SDK 11 and up the task runs on the thread pool executor, so it can
                        // run alongside other AsyncTasks; older versions use plain execute.
                        if (Utils.getAndroidSDKVersion() >= 11)
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            asyncTask.execute();

                    }

                    @Override
                    public void cancel()
                    {
                    }
                }).build();
                DialogUtils.show(entity);
                break;
            case R.id.group_feedback: {
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                // Opens the feedback screen with "isFeedback" set to true.
                feedbackIntent.putExtra("isFeedback", true);
                startActivity(feedbackIntent);
            }
                break;
        }
    }

    /**
     * Sends the current checkbox states as they are, without toggling anything, using the same
     * keys as onChangeClick.
     */
    public void onRightBtnClick(View view)
    {
        // 修改隐私设置
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("needApproval", ((CheckBox) findViewById(R.id.friend_check)).isChecked());
        map.put("findable", ((CheckBox) findViewById(R.id.search_check)).isChecked());
        map.put("phoneVisible", ((CheckBox) findViewById(R.id.phone_check)).isChecked());
        if (DataLoader.getInstance().isBindingStu())
        {
            map.put("classVisible", ((CheckBox) findViewById(R.id.class_check)).isChecked());
        }
        map.put("imagesVisible", ((CheckBox) findViewById(R.id.album_check)).isChecked());
        map.put("attentionable", ((CheckBox) findViewById(R.id.stranger_check)).isChecked());

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProperties, map, this);
    }

    public void onChangeClick(View view)
    {
        // A click on a row flips that row's checkbox; an unmatched id flips nothing, but the map
        // below is still sent.
        switch (view.getId())
        {
            case R.id.view_friend:
                CheckBox check_friend = (CheckBox) findViewById(R.id.friend_check);
                check_friend.setChecked(!check_friend.isChecked());
                break;
            case R.id.view_search:
                CheckBox check_search = (CheckBox) findViewById(R.id.search_check);
                check_search.setChecked(!check_search.isChecked());
                break;
            case R.id.view_phone:
                CheckBox check_phone = (CheckBox) findViewById(R.id.phone_check);
                check_phone.setChecked(!check_phone.isChecked());
                break;
            case R.id.view_class:
                CheckBox check_class = (CheckBox) findViewById(R.id.class_check);
                check_class.setChecked(!check_class.isChecked());
                break;
            case R.id.view_album:
                CheckBox check_album = (CheckBox) findViewById(R.id.album_check);
                check_album.setChecked(!check_album.isChecked());
                break;
            case R.id.view_stranger:
                CheckBox check_stranger = (CheckBox) findViewById(R.id.stranger_check);
                check_stranger.setChecked(!check_stranger.isChecked());
                break;
        }
        // Every toggle sends one request with every flag, not just the changed one; no progress
        // dialog is shown for it.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("needApproval", ((CheckBox) findViewById(R.id.friend_check)).isChecked());
        map.put("findable", ((CheckBox) findViewById(R.id.search_check)).isChecked());
        map.put("phoneVisible", ((CheckBox) findViewById(R.id.phone_check)).isChecked());
        if (DataLoader.getInstance().isBindingStu())
        {
            map.put("classVisible", ((CheckBox) findViewById(R.id.class_check)).isChecked());
        }

        map.put("imagesVisible", ((CheckBox) findViewById(R.id.album_check)).isChecked());
        map.put("attentionable", ((CheckBox) findViewById(R.id.stranger_check)).isChecked());
        // The toggled checkbox stays as it is even if the request fails, but mUserInfo is only
        // updated on success, so the two can differ until the screen is reopened.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSetProperties, map, this);
    }

    /**
     * 分享注销事件响应
     *
     * @param view
     */
    public void onShareLogoutClick(View view)
    {
        // Only the share-logout button id is handled here.
        switch (view.getId())
        {
            case R.id.setting_sharesina_logout:
                logOut(this, SHARE_MEDIA.SINA);
                break;
        }
    }

    public void logOut(Context context, SHARE_MEDIA shareMedia)
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /*    执行下一步收到的返回通知    */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean taskFinished)
    {
        // removeDialogCustom runs for every task, including the settings saves that never showed a
        // dialog.
        super.taskFinished(taskType, result, taskFinished);
        removeDialogCustom();
        switch (taskType)
        {
            case TaskOrMethod_UserLogout:
                if (result instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) result;
                    // Success means "result" equals "1", ignoring case; any other value leaves the
                    // screen open with no message.
                    if (obj != null && obj.has("result") && obj.optString("result").equalsIgnoreCase("1"))
                    {
                        // Logout is announced three ways: a "LoginStateChange" broadcast, an
                        // EventBus EventMessage, and EventManager message 1.
                        Intent _Intent = new Intent();
                        _Intent.setAction("LoginStateChange");
                        sendBroadcast(_Intent);
                        EventBus.getDefault().post(new EventMessage(null, 2, true));
                        EventManager.getInstance().sendMessage(1, new Object());
                        finish();
                    }
                }
                break;
            case TaskOrMethod_UserSetProperties:
                if (result instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) result;
                    if (obj != null && obj.has("result") && obj.optString("result").equalsIgnoreCase("1"))
                    {
                        // On success the saved values come from the checkboxes, not from the
                        // server response; an exception while writing to the JSON is printed and
                        // swallowed.
                        try
                        {
                            mUserInfo.put("needApproval", ((CheckBox) findViewById(R.id.friend_check)).isChecked());
                            mUserInfo.put("findable", ((CheckBox) findViewById(R.id.search_check)).isChecked());
                            mUserInfo.put("phoneVisible", ((CheckBox) findViewById(R.id.phone_check)).isChecked());
                            if (DataLoader.getInstance().isBindingStu())
                            {
                                mUserInfo.put("classVisible", ((CheckBox) findViewById(R.id.class_check)).isChecked());
                            }
                            mUserInfo.put("imagesVisible", ((CheckBox) findViewById(R.id.album_check)).isChecked());
                            mUserInfo.put("attentionable", ((CheckBox) findViewById(R.id.stranger_check)).isChecked());
                            // The whole updated user object is saved as a string, so these flags
                            // carry over to later reads of the stored user info.
                            SharedPreferenceHandler.saveUserInfo(SettingActivity.this, mUserInfo.toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
