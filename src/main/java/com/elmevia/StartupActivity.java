/*
 * Runs the startup sequence as a chain of callbacks: privacy consent, then the settings request,
 * then an automatic login with saved credentials, then the user request, and finally
 * FrameActivity. Each step starts the next one from taskFinished, so the order is fixed by the
 * task types. A previously downloaded advertise image is shown at once, and a new one is only
 * fetched for the next launch.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.common.base.BaseActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.MD5;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.AdvertiseLoader;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.Configs;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.PrivacyDialog;
import com.module.user_module.LoginParamsItem;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 启动页：首次启动先同意隐私政策；再取设置、用保存的账号重新登录，然后进入主页
 */
public class StartupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        // Runs before the privacy check, so the cached image is shown while the dialog is open
        // too.
        showAdvertise();

        // The flag is stored only by onConfirm below, so the dialog appears on every launch until
        // the user agrees.
        if (SharedPreferenceHandler.getReadPrivacy(this)) {
            loadSettings();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnConfirmListener(new PrivacyDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                SharedPreferenceHandler.savePrivacy(StartupActivity.this, true);
                SharedPreferenceHandler.saveReadPrivacy(StartupActivity.this, true);
                loadSettings();
            }

            @Override
            public void onDisagree() {
                ((PlatformApp) getApplication()).exit();
            }
        });
        dialog.show();
    }

    /**
     * 显示已下载的启动广告
     */
    private void showAdvertise() {
        File file = new File(CacheHandler.getSaveAdverCacheDir(this), Configs.AdvertiseImg);
        if (file.exists()) {
            ImageLoad.displayImage(this, file.getPath(), (ImageView) findViewById(R.id.imageview_advertise), ImageLoad.Type.Normal);
        }
    }

    private void loadSettings() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SettingsGetSettings, null, this);
    }

    /**
     * 设置里有新的广告图时下载，下次启动显示
     */
    private void loadAdvertise(JSONObject setting) {
        String url = setting.optString("advertise");
        try {
            // The saved value is compared with the MD5 of the URL, so the same image is not
            // downloaded twice; an empty URL never starts a download.
            if (!Utils.isTextEmpty(url) && !MD5.getStringMD5String(url).equals(SharedPreferenceHandler.getAdvertisePath(this))) {
                new AdvertiseLoader(this).execute(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 有保存的登录信息就重新登录，否则直接进入主页
     */
    private void loginAgain() {
        LoginParamsItem item = null;
        try {
            item = SharedPreferenceHandler.getLoginParamsItem(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When there is no saved login, or reading it threw and left item null, the login tasks
        // are skipped and the main page opens directly.
        if (item == null) {
            startFrame();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", item.userAccount);
        params.put("password", item.userPassword);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, params, this);
    }

    private void startFrame() {
        // finish() removes this screen so Back from the main page does not return to it.
        startActivity(new Intent(this, FrameActivity.class));
        finish();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_SettingsGetSettings:
                String setting = null;
                try {
                    if (result instanceof JSONObject) {
                        SharedPreferenceHandler.saveSetting(this, result.toString());
                        loadAdvertise((JSONObject) result);
                    }
                    // Read back from storage even when this request failed, so settings saved on
                    // an earlier launch still let startup continue.
                    setting = SharedPreferenceHandler.getSetting(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 从未取到过设置时主页没有标签可建
                if (setting == null) {
                    // Ends startup without opening the main page.
                    finish();
                    return;
                }
                loginAgain();
                break;
            case TaskOrMethod_UserLogin:
                // A JSONObject result means the login succeeded, and user info is fetched next;
                // any other result still opens the main page, just without that step.
                if (result instanceof JSONObject) {
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, this);
                } else {
                    startFrame();
                }
                break;
            case TaskOrMethod_UserGetUser:
                // Opens the main page whatever the user request returned.
                startFrame();
                break;
            default:
                break;
        }
    }
}
