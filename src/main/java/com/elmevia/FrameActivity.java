/*
 * Hosts the main tabbed screen. It builds one tab per channel code, taken from Configs or, when
 * that is empty, from the saved setting JSON's "channelMenus", and maps each code to a fragment.
 * Fragments are swapped inside one container as the tab bar reports selections. Switches are
 * counted per channel code in a JSON object, which is saved on a double-back exit and uploaded by
 * the next onCreate; the saved copy is cleared when the reply is a JSONObject. A handler given to
 * EventManager handles a "home" message and a single-point-login message. The login message shows
 * a relogin dialog at once in the foreground, or is held until onResume.
 */
package com.elmevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.TabBarItem;
import com.elmevia.view.TabBarView;
import com.module.store_module.FragmentLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页 frameActivity
 */
public class FrameActivity extends BaseActivity implements TaskListener {
    /**
     * Static, so it outlives any one instance. It is set on the first back press and reset by a
     * timer 2000 ms later; a second press while it is true exits the app.
     */
    private static Boolean isExit = false;

    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;
    /**
     * Has one slot per entry of Configs.mTabCode, using the same index as tabBarItems. A slot
     * stays null when its code matches no known channel.
     */
    protected Fragment[] mFragment;
    protected Fragment mCurrentFragment;

    int mCurrentTab = 0;
    /**
     * Holds the last index the tab bar reported. A selection counts as a click only when it
     * differs from this value, so selecting index 0 while this is still 0 adds nothing.
     */
    int mLastTab = 0;

    TabBarView mTabBarView;

    private ArrayList<TabBarItem> tabBarItems = new ArrayList<TabBarItem>();

    /**
     * Lists tab indexes that have already pushed a transaction onto the back stack; each index
     * pushes at most one entry.
     */
    private ArrayList<Integer> mIdList = new ArrayList<Integer>();

    /**
     * Holds per-channel-code click counts. It is created on the first counted switch with every
     * code at 0. While it is null, exitBy2Click saves nothing.
     */
    private JSONObject columnClickObj;

    private boolean isFront = false;// 当前activity是否在前台

    /**
     * Keeps a reference to the handler that is passed to EventManager in onCreate.
     */
    private Handler mParentHandler;

    /**
     * Holds a single-point-login message that arrived while the activity was not in front;
     * onResume shows it and then clears it.
     */
    private String singleMag;

    /**
     * Holds the setting JSON parsed in setupTabBar; it stays as it was if parsing throws.
     */
    JSONObject obj;
    /**
     * Stops relogin dialogs from stacking. It is set when a dialog opens and cleared only by an
     * EventMessage of type 2 whose ext is false.
     */
    private boolean showSingleLoginDialog = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        PushAgent.getInstance(this).onAppStart();
        // Runs before the tab bar is built; it registers for a push token only when none is stored
        // yet.
        checkPushId();
        statusBar(true);
        // Creates mTabBarView and selects tab 0. The handler below still null-checks the view
        // before using it.
        setupTabBarData();
        // 上报上次退出时保存的栏目点击数，成功后在 taskFinished 里清除
        String columnClick = SharedPreferenceHandler.getColumnClickObj(this);
        if (!Utils.isTextEmpty(columnClick)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("data", columnClick);
            // The saved string is sent unchanged as the "data" parameter; taskFinished decides
            // whether to clear it.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AppmenubarColumnOneClick, params, this);
        }
        EventBus.getDefault().register(this);
        EventManager.getInstance().setHandlerListenner(
                mParentHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Only codes 1 and 24 are handled; any other message is ignored.
                        switch (msg.what) {
                            case 1://主页
                                if (mTabBarView != null) {
                                    // Returns to the first tab; false is passed as the second
                                    // argument, the same as every other programmatic selection
                                    // here.
                                    mTabBarView.selectItem(0, false);
                                }
                                break;
                            case 24:
                                // msg.obj must be an Object[] whose first element is the message
                                // String. A null or empty array is ignored; any other type fails
                                // at the cast.
                                Object[] array = (Object[]) msg.obj;
                                if (array != null && array.length != 0) {
                                    singlePointLogin((String) array[0]);
                                }
                                break;
                        }
                    }
                });

    }

    private void singlePointLogin(String msg) {
        // In the foreground the dialog is shown now. Otherwise the text is stored for onResume and
        // the application's finishActivityListSinglePoint is called. Either way, the bar then
        // returns to tab 0.
        if (isFront) {
            singlePointDialog(msg);
        } else {
            singleMag = msg;
            PlatformApp platformApp = (PlatformApp) getApplication();
            platformApp.finishActivityListSinglePoint();
        }
        if (mTabBarView != null) {
            mTabBarView.selectItem(0, false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Shows a message that was deferred while in the background. It is then cleared so a later
        // resume does not show it again.
        if (singleMag != null) {
            singlePointDialog(singleMag);
            singleMag = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }


    private void singlePointDialog(String msg) {
        // While one relogin dialog is pending, later calls do nothing until the Event subscriber
        // resets the flag.
        if (showSingleLoginDialog) return;

        showSingleLoginDialog = true;
        // 其他地方登录了，通知退出登录
        EventBus.getDefault().post(new EventMessage(null, 2, true));
        // Has only a confirm button and cannot be dismissed by touching outside, so the user
        // leaves it only by confirming, which calls logined().
        DialogUtils.show(new DialogEntity.Builder(this)
                .message(msg)
                .confirmOnly(true)
                .outSideCancelable(false)
                .confirmStr(getString(R.string.login_again))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        logined();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage event) {
        // Acts only on type 2 with ext false: it re-arms the relogin dialog and selects the last
        // tab. A non-Boolean ext fails at the cast.
        if (event.getType() == 2 && mTabBarView != null
                && event.getExt() != null && !(Boolean) event.getExt()) {
            showSingleLoginDialog = false;
            mTabBarView.selectItem(tabBarItems.size() - 1, false);
        }
    }


    /**
     * 设置主界面tab数据
     */
    private void setupTabBarData() {
        // Indexed by tabIndex 0 to 4, so the array needs at least five entries.
        String[] tabtitles = getResources().getStringArray(R.array.channel_name_unlinkage);
        // Local icons for normal and highlighted states. Both arrays share the tabIndex order:
        // home, hall, life, schoolmate, person page.
        int[] mTabImg = new int[]{R.drawable.shouye, R.drawable.ico_xiaoyuan,
                R.drawable.tab_life_nor, R.drawable.faxian, R.drawable.tab_me_nor};
        int[] mTabImgHighLight = new int[]{R.drawable.shoiuye_p,
                R.drawable.ico_xiaoyuan_p, R.drawable.tab_life_pre, R.drawable.faxian_p, R.drawable.tab_me_pre};

        mFragmentManager = getSupportFragmentManager();

        if (Configs.mTabCode == null || Configs.mTabCode.length == 0) {
            try {
                // The four Configs arrays are filled in parallel, each index i from the i-th menu
                // object. A missing key becomes an empty string through optString.
                JSONObject setting = new JSONObject(SharedPreferenceHandler.getSetting(getApplicationContext()));
                JSONArray menus = setting.optJSONArray("channelMenus");
                if (menus != null && menus.length() > 0) {
                    Configs.mTabCode = new String[menus.length()];
                    Configs.mTabNames = new String[menus.length()];
                    Configs.mTabImgs = new String[menus.length()];
                    Configs.mTabImgsSeleted = new String[menus.length()];
                    for (int i = 0; i < menus.length(); i++) {
                        JSONObject object = menus.optJSONObject(i);
                        Configs.mTabCode[i] = object.optString("menuCode");
                        Configs.mTabNames[i] = object.optString("name");
                        Configs.mTabImgs[i] = object.optString("imageOne");
                        Configs.mTabImgsSeleted[i] = object.optString("imageTwo");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mFragment = new Fragment[Configs.mTabCode.length];
        String[] mTABID_TAG = new String[]{"channel_1",
                "channel_4", "channel_3", "channel_5"};
        for (int i = 0; i < Configs.mTabCode.length; ++i) {
            TabBarItem tabBarItem = new TabBarItem();

            String tag = Configs.mTabCode[i];
            int tabIndex = -1;
            // Maps the code to a fixed index; an unrecognised code leaves it at -1.
            switch (tag) {
                case "channel_1":
                    tabIndex = 0;
                    break;
                case "channel_2":
                    tabIndex = 1;
                    break;
                case "channel_3":
                    tabIndex = 2;
                    break;
                case "channel_4":
                    tabIndex = 3;
                    break;
                case "channel_5":
                    tabIndex = 4;
                    break;
                default:
                    break;
            }
            // The default branch resets the index to 0 but leaves the fragment slot null and the
            // channel type unset. For example, "channel_9" gives -1, then 0, so it takes the home
            // title and icons but has no fragment.
            switch (tabIndex) {
                case 0:
                    tabBarItem.setChannelType(TabBarItem.ChannelType_Homepage);
                    mFragment[i] = new FragmentHomepage();
                    tabIndex = 0;
                    break;
                case 1:
                    tabBarItem.setChannelType(TabBarItem.ChannelType_Hall);
                    mFragment[i] = new FragmentHall();
                    tabIndex = 1;
                    break;
                case 2:
                    tabBarItem.setChannelType(TabBarItem.ChannelType_Life);
                    mFragment[i] = new FragmentLife();
                    // Selecting the life channel also sets the global store flag, for any
                    // position.
                    Configs.IsShowStoreChannel = true;
                    tabIndex = 2;
                    break;
                case 3:
                    tabBarItem.setChannelType(TabBarItem.ChannelType_Schoolmate);
                    mFragment[i] = new FragmentSchoolmate();
                    tabIndex = 3;
                    break;
                case 4:
                    tabBarItem.setChannelType(TabBarItem.ChannelType_PersonPage);
                    mFragment[i] = new FragmentPersonPage();
                    tabIndex = 4;
                    break;

                default:
                    tabIndex = 0;
                    break;
            }
            if (mFragment[i] != null) {
                // After recreation the manager can still hold fragments added under their simple
                // class name, the tag used when adding them. Reusing those avoids a second copy in
                // the container.
                Fragment restored = mFragmentManager.findFragmentByTag(mFragment[i].getClass().getSimpleName());
                if (restored != null) {
                    mFragment[i] = restored;
                }
            }
            tabBarItem.setIcon_url(Configs.mTabImgs[i]);
            tabBarItem.setHighlight_icon_url(Configs.mTabImgsSeleted[i]);
            tabBarItem.setOnline_title(Configs.mTabNames[i]);
            // Resource title and icons chosen by tabIndex are the fallbacks; the online title and
            // URLs come from Configs at index i.
            tabBarItem.setTitle(tabtitles[tabIndex]);
            tabBarItem.setIcon_resourcesId(mTabImg[tabIndex]);
            tabBarItem.setHighlight_icon_resourcesId(mTabImgHighLight[tabIndex]);
            ImageLoad.displayImage(context,
                    tabBarItem.getHighlight_icon_url());
            ImageLoad.displayImage(context, tabBarItem.getIcon_url());
            tabBarItems.add(tabBarItem);
        }
        setupTabBar();
    }

    protected void setupTabBar() {
        try {
            obj = new JSONObject(SharedPreferenceHandler.getSetting(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tab bar must exist in activity_frame; setVisibility would throw if findViewById
        // returned null.
        mTabBarView = (TabBarView) findViewById(R.id.view_channel_tabbar);

        mTabBarView.setVisibility(View.VISIBLE);
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {

            @Override
            public View getSeletedView(int position, View convertView) {
                // A recycled view is reused; only a null convertView inflates channel_item.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(FrameActivity.this,
                            R.layout.channel_item, null);
                }
                ImageView iv = (ImageView) convertView
                        .findViewById(R.id.view_tab);
                TextView tv = (TextView) convertView
                        .findViewById(R.id.textview_tab);
                TabBarItem item = tabBarItems.get(position);
                // The online title is used unless it is null. Names read through optString are ""
                // rather than null, so for them the resource title is not used.
                tv.setText(
                        item.getOnline_title() != null ? item
                                .getOnline_title() : item
                                .getTitle());
                // Passes both the highlighted URL and the local highlighted resource id for this
                // item.
                ImageLoad.displayLocaImage(context,
                        item.getHighlight_icon_url(), iv,
                        item.getHighlight_icon_resourcesId());
                tv.setTextColor(getResources().getColor(R.color.color_main_tone));
                // The badge is hidden first because views are reused. It is then shown only on the
                // last tab, when the unread count is nonzero and the user is logged in.
                convertView.findViewById(R.id.icon_unread).setVisibility(View.GONE);
                if (position == getCount() - 1 && DefineHandler.getAllUnreadCount(FrameActivity.this) != 0 && DataLoader.getInstance().isLogin()) {
                    convertView.findViewById(R.id.icon_unread).setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            @Override
            public View getNOSeletedView(int position, View convertView) {
                if (convertView == null) {
                    convertView = ViewGroup.inflate(FrameActivity.this,
                            R.layout.channel_item, null);
                }
                ImageView iv = (ImageView) convertView
                        .findViewById(R.id.view_tab);
                TextView tv = (TextView) convertView
                        .findViewById(R.id.textview_tab);
                TabBarItem item = tabBarItems.get(position);
                tv.setText(
                        item.getOnline_title() != null ? item
                                .getOnline_title() : item
                                .getTitle());
                // The unselected state uses the normal URL and resource id, with gray text in
                // place of the main tone.
                ImageLoad.displayLocaImage(context, item.getIcon_url(), iv,
                        item.getIcon_resourcesId());
                tv.setTextColor(Color.parseColor("#868686"));
                convertView.findViewById(R.id.icon_unread).setVisibility(View.GONE);
                if (position == getCount() - 1 && DefineHandler.getAllUnreadCount(FrameActivity.this) != 0 && DataLoader.getInstance().isLogin()) {
                    convertView.findViewById(R.id.icon_unread).setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return tabBarItems.size();
            }
        });
        mTabBarView.setOnItemSelectedBeforeListeners(new TabBarView.onItemSelectedBeforeListeners() {
            @Override
            public boolean onItemSelectedBefore(int clickTabId) {
                // Tapping the last tab while not logged in opens the login screen and returns
                // true. Every other tap returns false.
                if (clickTabId == tabBarItems.size() - 1) {
                    if (!DataLoader.getInstance().isLogin()) {
                        UIHelper.presentLoginActivity(FrameActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });
        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {
            @Override
            public void onItemSelected(int currentTabIndex, boolean isSelected) {
                if (isSelected) {
                    // 如果isSelected为true表示无动作不需要动作
                    return;
                }
                try {
                    // Counts switches only. For example, with codes [channel_1, channel_3,
                    // channel_5] and mLastTab 0, tapping index 2 creates all three keys at 0, then
                    // sets channel_5 to 1. Tapping index 2 again adds nothing.
                    if (mLastTab != currentTabIndex) {
                        if (columnClickObj == null) {
                            columnClickObj = new JSONObject();
                            for (int i = 0; i < Configs.mTabCode.length; i++) {
                                columnClickObj.putOpt(Configs.mTabCode[i], 0);
                            }
                        }
                        int count = columnClickObj.optInt(
                                Configs.mTabCode[currentTabIndex], 0);
                        count++;
                        columnClickObj.putOpt(Configs.mTabCode[currentTabIndex], count);
                    }
                    // Updated even when nothing was counted, so the next comparison uses the
                    // latest index.
                    mLastTab = currentTabIndex;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCurrentTab = currentTabIndex;
                mCurrentFragment = mFragment[mCurrentTab];

                mFragmentTransaction = mFragmentManager.beginTransaction();
                for (int i = 0; i < mFragment.length; i++) {
                    if (mFragment[i] != null)
                        mFragmentTransaction.hide(mFragment[i]);

                }
                if (mFragment[currentTabIndex] != null) {
                    if (!mFragment[currentTabIndex].isAdded())
                        mFragmentTransaction.add(R.id.layout_content,
                                mFragment[currentTabIndex], mFragment[currentTabIndex].getClass().getSimpleName());
                    mFragmentTransaction.show(mFragment[currentTabIndex]);
                }

                // Only the first visit to each index adds a back-stack entry.
                if (!mIdList.contains(currentTabIndex)) {
                    mIdList.add(currentTabIndex);
                    mFragmentTransaction.addToBackStack(null);
                }
                // A commit after the state is saved, for example from the handler while in the
                // background, does not throw. The change can be lost on restore.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        });

        // Shows the first tab when the screen opens.
        mTabBarView.selectItem(0, false);
    }

    private void checkPushId() {
        try {
            if (Utils.isTextEmpty(SharedPreferenceHandler
                    .getUmengRegistrar(this))) {
                // On success the token is stored. Failure is ignored, so the stored value stays
                // empty and the next launch tries again.
                PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        try {
                            SharedPreferenceHandler.saveUmengRegistrar(
                                    FrameActivity.this, deviceToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPersonPageClick(View view) {
        // Forwards the click to the first tab whose type is person page. setupTabBarData pairs
        // that type with FragmentPersonPage, so the cast holds; with no such tab nothing happens.
        for (int i = 0; i < tabBarItems.size(); i++) {
            if (tabBarItems.get(i).getChannelType() == TabBarItem.ChannelType_PersonPage) {
                FragmentPersonPage f = (FragmentPersonPage) mFragment[i];
                f.onPersonPageClick(view);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false and super.onKeyDown is never called. Back goes to exitBy2Click
        // instead of the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitBy2Click();
                break;
        }
        return false;
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtils.showShort(getString(R.string.exit_tip));
            Timer tExit = new Timer();
            // The reset runs on the Timer's own thread after 2000 ms.
            tExit.schedule(new TimerTask() {

                public void run() {

                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            // The counts are saved before the process exits so the next onCreate uploads them. The
            // saved push message is cleared.
            try {
                if (columnClickObj != null)
                    SharedPreferenceHandler.saveColumnClickObj(
                            FrameActivity.this, columnClickObj.toString());
                SharedPreferenceHandler.savePushMsg(FrameActivity.this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reports the kill to analytics, then finishes and ends the process outright.
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 121 with RESULT_OK refreshes the life fragment, but only if it is the
        // current tab.
        if (requestCode == 121) {
            if (mCurrentFragment instanceof FragmentLife && resultCode == RESULT_OK) {
                ((FragmentLife) mCurrentFragment).refreshEasyBuyAndUseMarket();
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isOk) {
        super.taskFinished(taskType, data, isOk);
        switch (taskType) {
            case TaskOrMethod_AppmenubarColumnOneClick:
                // Clears the saved counts only when the reply is a JSONObject; isOk is not
                // checked. Any other reply leaves them for the next launch.
                if (data instanceof JSONObject)
                    SharedPreferenceHandler.saveColumnClickObj(
                            FrameActivity.this, null);
                break;
            default:
                break;
        }
    }

}
