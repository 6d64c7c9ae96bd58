/*
 * Walks a new student through choosing a dormitory bed in five levels: check-in type, building,
 * floor, room, then bed. onCreate requests the student's enrolment item. taskFinished then runs
 * init, which fills the header card, uses completeStatus to choose between a status panel and the
 * selection panel, and wires the row clicks. Each level's list comes from an EnrolDormList request
 * built from the shared params map, whose "p" entry is the comma-joined ids in requestParams. The
 * size of requestParams tells which level a reply belongs to. Saving posts bedId and then requests
 * the enrolment item again, which redraws the page.
 */
package com.module.enter_module;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 入学注册-宿舍分配界面
 * @function 1、显示该新生的宿舍床位信息，如有床位id，不可更改
 */

public class NewcomersDormitorySelectActivity extends NavbarActivity {

    /**
     * Profile object of the logged-in user from DataLoader, read in initUserData to fill the
     * header card; null leaves the card unfilled.
     */
    private JSONObject mUserInfoObj;
    /**
     * Header card view, looked up in initUserData; handleDormMessage calls methods on it, so
     * initUserData must run first.
     */
    private NewcomersInformation information;

    /**
     * Created on first use and then reused; each call to showDormSelectWindow replaces its data
     * and listeners.
     */
    private OptionsPopupWindow mOptionsPopup;

    /**
     * Request body for EnrolDormList: "type" holds the 1-based check-in type and "p" the joined
     * ids. initEvent recreates it as an empty map each time it runs.
     */
    private HashMap<String, Object> params;
    /**
     * The "item" object from the ApiGetEnrol reply. It stays null when the reply lacks it, and
     * then init skips the title and the status handling.
     */
    private JSONObject itemJsonObj;
    /**
     * Level of the last clicked row: 5 type, 4 building, 3 floor, 2 room, 1 bed. Only the "no
     * data" branch of taskFinished reads it, to word the tip and reset that level.
     */
    private int selecteType = 5;// 每次获取到网络数据之后，表示当前点击所属的类型

    /**
     * Id of the picked bed. It is set only when requestParams already holds three ids, and the
     * save button needs it non-null.
     */
    private String bedId = null;
    /**
     * Ids chosen so far, in order: building, floor, room. Its size, from 0 to 3, tells which level
     * the next list request and its reply belong to.
     */
    private List<String> requestParams = new ArrayList<>();// 拼接字符串参数的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_dormitory_select);

        // The content stays hidden until taskFinished has applied the enrolment reply.
        findViewById(R.id.all_view).setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleText(title);
        }

        // Loading dialog; taskFinished removes it whatever task finished.
        showDialogCustom(1001);

        // The request variant depends on which extras are present: both id and code, code only, or
        // otherwise id alone, which may be null.
        if (getIntent().getStringExtra("code") != null && getIntent().getStringExtra("id") != null) {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                    DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
        } else if (getIntent().getStringExtra("code") != null) {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                    DataLoader.getInstance().getEnrolGetEnrolParamsCode(getIntent().getStringExtra("code")), this);
        } else {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                    DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
        }
    }

    // 初始化操作
    private void init() {
        // The item's name, when present, replaces the title taken from the intent. The calls below
        // run in this order because handleDormMessage uses the header view that initUserData looks
        // up.
        if (itemJsonObj != null && itemJsonObj.has("name")) {
            titleText(itemJsonObj.optString("name"));
        }

        // 用户数据
        initUserData();

        // 底部状态显示
        handleDormMessage();

        // 事件
        initEvent();
    }

    // 事件
    private void initEvent() {
        // Check-in type labels. The picked index plus one is sent as "type", so the order of this
        // array matters.
        final List<String> types = Arrays.asList(getResources().getStringArray(R.array.dorm_type));

        // Because a new map is made here, a rerun of init after saving starts with no type or "p";
        // requestParams is not cleared here.
        params = new HashMap<>();
        // 入住类型
        findViewById(R.id.ll_dorm_checkin_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row first resets its own level and every level below it. It then checks
                // that exactly the earlier levels are filled before requesting its list.
                resetParamsAndUI(5);
                selecteType = 5;
                showDormSelectWindow(types, R.id.tv_dorm_checkin_type, "type", null);
            }
        });

        // 选择宿舍楼
        findViewById(R.id.ll_dorm_checkin_dorm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(4);
                selecteType = 4;
                // resetParamsAndUI(4) has just emptied requestParams, so in effect this only
                // checks that a type was chosen.
                if (params.containsKey("type") && requestParams.size() == 0) {
                    loadDatas();
                } else {
                    toast("请先选择入住类型");
                }
            }
        });
        // 选择楼层
        findViewById(R.id.ll_dorm_checkin_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(3);
                selecteType = 3;
                // resetParamsAndUI(3) trims requestParams to at most one id; exactly one id means
                // a building was picked.
                if (params.containsKey("p") && requestParams.size() == 1) {
                    loadDatas();
                } else {
                    toast("请先完成前面的选择");
                }
            }
        });
        // 选择房间号
        findViewById(R.id.ll_dorm_checkin_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(2);
                selecteType = 2;
                // Listing rooms needs exactly two ids, the building and the floor.
                if (params.containsKey("p") && requestParams.size() == 2) {
                    loadDatas();
                } else {
                    toast("请先完成前面的选择");
                }
            }
        });
        // 选择床位号
        findViewById(R.id.ll_dorm_checkin_bed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetParamsAndUI(1);
                selecteType = 1;
                // Three ids means the building, floor and room are set, and the reply fills the
                // bed list.
                if (params.containsKey("p") && requestParams.size() == 3) {
                    loadDatas();
                } else {
                    toast("请先完成前面的选择");
                }
            }
        });

        // 保存
        findViewById(R.id.btn_dorm_checkin_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bedId is set only when a bed is picked at the fourth level. Resets clear it, so
                // only a bed from the current chain is saved.
                if (bedId != null) {
                    // Only confirm sends the save with bedId; cancel leaves the selection as it
                    // is.
                    DialogUtils.show(new DialogEntity.Builder(NewcomersDormitorySelectActivity.this).message("点击确定后不能进行修改").mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            showDialogCustom(1001);
                            // The reply reaches taskFinished under EnrolDormSave, which requests
                            // the enrolment item again.
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolDormSave, DataLoader.getInstance().getSaveBedSelectParams(bedId), NewcomersDormitorySelectActivity.this);
                        }

                        @Override
                        public void cancel() {

                        }
                    }).build());
                } else {
                    toast("请完成选择");
                }
            }
        });
    }

    // 重置操作
    private void resetParamsAndUI(int type) {
        // Level 5 wipes everything, including the chosen type.
        if (type == 5) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_type)).setText(R.string.dorm_select_origin);
            params.clear();
            requestParams.clear();
        }
        // Levels 4 and 5 reset the building label and drop all chosen ids and "p".
        if (type >= 4) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_dorm)).setText(R.string.dorm_select_origin);
            requestParams.clear();
            if (params.containsKey("p")) {
                params.remove("p");
            }
        }
        // Keeps only the building id. Example: [A, B, C] gives list [B, C], and removeAll leaves
        // [A].
        if (type >= 3) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_floor)).setText(R.string.dorm_select_origin);
            if (requestParams.size() > 1) {
                List<String> list = new ArrayList<>();
                list.addAll(requestParams);
                list.remove(requestParams.get(0));
                requestParams.removeAll(list);
            }
        }
        // Keeps the first two ids, so [A, B, C] becomes [A, B].
        if (type >= 2) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_room)).setText(R.string.dorm_select_origin);
            if (requestParams.size() > 2) {
                List<String> list = new ArrayList<>();
                list.addAll(requestParams);
                list.remove(requestParams.get(0));
                list.remove(requestParams.get(1));
                requestParams.removeAll(list);
            }
        }
        // Every level resets the bed label together with bedId.
        if (type >= 1) {
            ((TextView) findViewById(R.id.tv_dorm_checkin_bed)).setText(R.string.dorm_select_origin);
            bedId = null;
        }

        // For floor, room and bed resets, "p" is rebuilt from the trimmed ids. For example, [A, B,
        // C] reset at level 3 leaves "p" = "A". Levels 4 and 5 have already removed "p".
        if (type <= 3) {
            if (requestParams.size() != 0) {
                params.put("p", getParamsString());
            }
        }
    }

    private void loadDatas() {
        // Sends params as they stand; taskFinished routes the reply by requestParams.size().
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolDormList, params, this);
    }

    // 加载宿舍相关的信息
    private void showDormSelectWindow(final List<String> mDatas, final int resId, final String selectType, final JSONArray jsonArray) {
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(this);
        }
        // The picker starts on the first entry each time it is shown.
        mOptionsPopup.setPicker(mDatas);
        mOptionsPopup.setSelectOptions(0);

        // The listener is replaced on each show, so it captures this call's list, label view,
        // selectType and jsonArray.
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                ((TextView) findViewById(resId)).setText(mDatas.get(options1));

                if (!TextUtils.isEmpty(selectType)) {
                    if ("type".equalsIgnoreCase(selectType)) {
                        // For example, picking the second entry sends type 2. Choosing a type
                        // drops any earlier building chain and requests the building list at once.
                        params.put(selectType, options1 + 1);
                        resetParamsAndUI(4);
                        if (params.containsKey("type") && requestParams.size() == 0) {
                            loadDatas();
                        }
                    } else if ("p".equalsIgnoreCase(selectType)) {
                        // The picked index also indexes jsonArray, because transfromJson built the
                        // labels from it in the same order.
                        if (jsonArray != null) {
                            JSONObject jsonObject = jsonArray.optJSONObject(options1);
                            if (jsonObject != null) {
                                // With fewer than three ids, the pick is a building, floor or
                                // room: its id is appended and "p" is rebuilt. The next list is
                                // not fetched until its row is clicked.
                                if (requestParams.size() < 3) {
                                    requestParams.add(jsonObject.optString("id"));
                                    params.put(selectType, getParamsString());
                                } else if (requestParams.size() == 3) {
                                    // With three ids, the pick is a bed: its id is kept apart and
                                    // is not added to "p".
                                    bedId = jsonObject.optString("id");
                                }
                            }
                        }
                    }
                }
                mOptionsPopup.dismiss();
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                mOptionsPopup.dismiss();
            }
        });
        // Shown at the bottom of the screen, with the label view of the level being chosen as its
        // anchor.
        mOptionsPopup.showAtLocation(findViewById(resId), Gravity.BOTTOM, 0, 0);
    }

    // 获取请求的参数
    private String getParamsString() {
        // Joins the ids with commas: each id gets a leading comma, then the first comma is
        // deleted. Example: [12, 34] builds ",12,34" and returns "12,34".
        StringBuilder builder = new StringBuilder();
        if (requestParams != null && requestParams.size() > 0) {
            for (String string : requestParams) {
                builder.append(",");
                builder.append(string);
            }
            if (builder.length() != 0)
                builder.deleteCharAt(0);

            return builder.toString();
        }
        // Null for an empty list. resetParamsAndUI checks the size before calling, so it never
        // stores null as "p".
        return null;
    }

    private void handleDormMessage() {

        // Without an item, the page keeps its layout defaults and the header buttons are left as
        // they were.
        if (itemJsonObj == null) {
            return;
        }
        // optInt gives 0 when completeStatus is missing. Statuses 0 and 1 show the status panel
        // and hide the selection panel and save button; status 2 shows the selection panel.
        switch (itemJsonObj.optInt("completeStatus")) {
            case 0:
                // The "xxdm" intent extra chooses the wording; the value 3 uses separate strings.
                if (getIntent().getIntExtra("xxdm", -1) == 3) {
                    ((TextView) findViewById(R.id.tv_info)).setText(R.string.enrol_dormitory_check_in_info11);
                } else {
                    ((TextView) findViewById(R.id.tv_info)).setText(R.string.enrol_dormitory_check_in_info10);
                }

                findViewById(R.id.ll_dorm_select_status).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_dorm_select).setVisibility(View.GONE);

                findViewById(R.id.ll_news_checkin_before_info).setBackgroundResource(R.drawable.bg_enrol_info_no);

                // The code after the switch hides both buttons again whatever the status, so only
                // the text set here lasts.
                information.setLeftButtonVisibility(View.GONE);
                information.setRightButtonVisibility(View.GONE);
                information.setLeftButtonText(getString(R.string.enrol_dormitory_check_in_next_no_finish));

                findViewById(R.id.btn_dorm_checkin_save).setVisibility(View.GONE);

                break;
            case 1:
                // Shows the bed as floor-room-bed; for example, floor 3, room 301, bed 2 reads
                // "3-301-2床".
                if (getIntent().getIntExtra("xxdm", -1) == 3) {
                    ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.enrol_dormitory_check_in_info2) +
                            itemJsonObj.optString("floor") + "-"
                            + itemJsonObj.optString("room") + "-"
                            + itemJsonObj.optString("ch") + "床");
                } else {
                    ((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.enrol_dormitory_check_in_info8) +
                            itemJsonObj.optString("floor") + "-"
                            + itemJsonObj.optString("room") + "-"
                            + itemJsonObj.optString("ch") + "床，");
                    findViewById(R.id.tv_info1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_info1)).setText(R.string.enrol_dormitory_check_in_info6);
                }

                findViewById(R.id.ll_dorm_select_status).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_dorm_select).setVisibility(View.GONE);

                findViewById(R.id.ll_news_checkin_before_info).setBackgroundResource(R.drawable.bg_enrol_info_finish);

                information.setLeftButtonText(getString(R.string.enrol_dormitory_check_in_next_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
                // Reports RESULT_OK to the caller once a bed is assigned.
                setResult(RESULT_OK);
                findViewById(R.id.btn_dorm_checkin_save).setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.ll_dorm_select_status).setVisibility(View.GONE);
                findViewById(R.id.ll_dorm_select).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        ((TextView) findViewById(R.id.dormitory_hint)).setText(itemJsonObj.optString("explain"));
        // Both header buttons end up hidden whatever the status.
        information.setRightButtonVisibility(View.GONE);
        information.setLeftButtonVisibility(View.GONE);
    }

    // 初始化用户数据
    private void initUserData() {
        // Must run before handleDormMessage, which calls methods on this view.
        information = (NewcomersInformation) findViewById(R.id.information);

        // An intent "type" of 1 shows the notice-book section; any other value passes false to the
        // header view.
        if (getIntent().getIntExtra("type", 0) == 1) {
            information.isInformBook(true);
            findViewById(R.id.inform_book).setVisibility(View.VISIBLE);
        } else {
            information.isInformBook(false);
        }

        // If this is null, the header card is left unfilled.
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();

        if (mUserInfoObj != null) {
            information.setFirstText(mUserInfoObj.optString("xm"));
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), mUserInfoObj.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), mUserInfoObj.optString("zymc")));

            String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
            if (xxdm.equalsIgnoreCase("2")) {
            } else if (xxdm.equalsIgnoreCase("3")) {
            }

            // The photo and college lines are set only when their keys exist.
            if (mUserInfoObj.has("gktx")) {
                information.setPicture(mUserInfoObj.optString("gktx"));
            }

            if (mUserInfoObj.has("yxmc")) {
                information.setFourthText(String.format(getString(R.string.enrol_belong_college), mUserInfoObj.optString("yxmc")));
            }
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isSuccess) {
        // removeDialogCustom follows for every task type, matching the loading dialog shown before
        // each request.
        super.taskFinished(type, result, isSuccess);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_EnrolDormList:
                if (result instanceof JSONObject) {
                    JSONObject json = ((JSONObject) result);
                    if (json.has("data")) {
                        JSONArray array = json.optJSONArray("data");
                        final List<String> list = transfromJson(array);
                        // The number of chosen ids tells which level this list is for: 0
                        // buildings, 1 floors, 2 rooms, 3 beds.
                        switch (requestParams.size()) {
                            case 0:
                                // An empty list is reported as full, and that level is reset
                                // without opening a window. Example: with one id, an empty floor
                                // list calls resetParamsAndUI(3), which keeps the building.
                                if (array.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(4);
                                    return;
                                }
                                showDormSelectWindow(list, R.id.tv_dorm_checkin_dorm, "p", array);
                                break;
                            case 1:
                                if (array.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(3);
                                    return;
                                }
                                showDormSelectWindow(list, R.id.tv_dorm_checkin_floor, "p", array);
                                break;
                            case 2:
                                if (array.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(2);
                                    return;
                                }
                                showDormSelectWindow(list, R.id.tv_dorm_checkin_room, "p", array);
                                break;
                            case 3:
                                if (array.length() == 0) {
                                    toast("您所选的宿舍已经满了");
                                    resetParamsAndUI(1);
                                    return;
                                }
                                showDormSelectWindow(list, R.id.tv_dorm_checkin_bed, "p", array);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // 提示返回的数据为0
                        String message = "";
                        // Without "data", the level recorded in selecteType is reset and named in
                        // the tip.
                        switch (selecteType) {
                            case 5:
                                message = getString(R.string.enrol_dormitory_check_in_type);
                                resetParamsAndUI(5);
                                break;
                            case 4:
                                message = getString(R.string.enrol_dormitory_check_in_dorm);
                                resetParamsAndUI(4);
                                break;
                            case 3:
                                message = getString(R.string.enrol_dormitory_check_in_dorm_floor);
                                resetParamsAndUI(3);
                                break;
                            case 2:
                                message = getString(R.string.enrol_dormitory_check_in_dorm_room);
                                resetParamsAndUI(2);
                                break;
                            case 1:
                                message = getString(R.string.enrol_dormitory_check_in_bed_id);
                                resetParamsAndUI(1);
                                break;
                            default:
                                break;
                        }
                        DialogUtils.showTip(this, String.format(getString(R.string.no_dorm_data), message));
                    }
                }
                break;
            case TaskOrMethod_ApiGetEnrol:
                if (result instanceof JSONObject) {
                    JSONObject json = ((JSONObject) result);
                    if (json.has("item")) {
                        itemJsonObj = json.optJSONObject("item");
                    }
                }

                // Runs even when the request failed or had no "item", so itemJsonObj can still be
                // null. init() checks for that.
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            case TaskOrMethod_EnrolDormSave:
                if (result instanceof JSONObject) {
                    // When the save reply is a JSONObject, the item is requested again with both
                    // id and code, so init redraws the page from the new status.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol,
                            DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"), getIntent().getStringExtra("code")), this);
                }
                break;
            default:
                break;
        }
    }

    // 将返回的JSON数据转换成List集合
    private List<String> transfromJson(JSONArray array) {
        // Returns null for a missing or empty array; taskFinished checks array.length() before it
        // uses the list.
        if (array == null || array.length() == 0) return null;
        List<String> list = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The labels keep the array's order, so a picker index maps back to the same JSON row.
            list.add(obj.optString("name"));
        }
        return list;
    }
}
