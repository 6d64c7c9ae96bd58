/*
 * Searches second-hand, lost-and-found or recruitment posts by keyword and lists the results.
 * initData turns the launching intent's nativeCode into a resourceType and secondOrLost pair.
 * initView then uses that pair to build the search request, pick a row layout and choose the
 * detail screen on click. Submitting a non-empty keyword starts an asynchronous DataLoader task,
 * and taskFinished stores the response in SearchJSONObj. The anonymous adapter reads the "items"
 * array from SearchJSONObj on every redraw. Clicking a row opens a detail screen and raises that
 * row's cached view count, which onResume redraws.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手、失物及招聘的搜索页面。
 */
public class SecondHandSearchActivity extends NavbarActivity {

    /**
     * Stays empty for recruitment, since initData assigns it only for nativeCode 1 and 2; it is
     * passed to the search request and decides whether the price is shown.
     */
    private String secondOrLost = "";//二手1, 失物2

    private ListView mlistView;
    /**
     * Holds the anonymous BaseAdapter built in initView, which keeps no rows of its own and reads
     * SearchJSONObj each time it draws.
     */
    private ListAdapter mAdapter;

    /**
     * Top-level "items" array of the last search response that had one; only its first element is
     * used.
     */
    private JSONArray mJsonArray = new JSONArray();

    /**
     * Holds the first element of the response's "items" array, whose own "items" array is the list
     * of rows; it starts empty, so getCount gives 0 before any search.
     */
    private JSONObject SearchJSONObj = new JSONObject();//搜索结果

    /**
     * Set only when a non-empty keyword is submitted, and read again by getView to highlight
     * matches in titles.
     */
    private String key; //搜索条件
    /**
     * Set by initData to "17" for second-hand and lost items or "21" for recruitment, and compared
     * against those literals in getView and the click handler.
     */
    private String resourceType;//页面类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_serach);
        // The layout supplies its own search field and cancel button, so the shared navigation bar
        // is hidden.
        getNavibar().setVisibility(View.GONE);

        // initData must run before initView, because the adapter and the click listener compare
        // resourceType with string literals.
        initData();
        initView();
    }


    private void initView() {
        mlistView = (ListView) findViewById(R.id.lv);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondHandSearchActivity.this.finish();
            }
        });
        ((EditText) findViewById(R.id.et_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override// 键盘监听
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or to an Enter key event; the null check
                // covers calls that carry no key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWord = ((EditText) findViewById(R.id.et_search)).getText()
                            .toString();
                    if (!Utils.isTextEmpty(keyWord)) {
                        // Stored before the request is sent, so the rows drawn from its result
                        // highlight this keyword.
                        key = keyWord;
                        Utils.removeSoftKeyboard(SecondHandSearchActivity.this);
                        // Progress dialog 1001 stays up until taskFinished calls
                        // removeDialogCustom.
                        showDialogCustom(1001);
                        // The result arrives later in taskFinished under
                        // TaskOrMethod_SecondHandSerach; the keyword, 1, 1000 and both type
                        // strings are passed to getSecondHandSearch as they are.
                        DataLoader.getInstance().startTaskForResult(
                                TaskType.TaskOrMethod_SecondHandSerach,
                                DataLoader.getInstance().getSecondHandSearch(keyWord, 1, 1000,
                                        resourceType, secondOrLost),
                                SecondHandSearchActivity.this);
                    } else {
                        // An empty keyword sends no request and shows the search hint as a short
                        // toast instead.
                        Toast.makeText(
                                SecondHandSearchActivity.this,
                                SecondHandSearchActivity.this.getResources().getString(
                                        R.string.search_hint), Toast.LENGTH_SHORT).show();
                    }
                }

                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });




        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                JSONArray jsonArray = new JSONArray();
                // Rows are read from the nested "items" array on every call rather than cached, so
                // a new search result or a changed pageView appears on the next redraw.
                if (SearchJSONObj.has("items")
                    && SearchJSONObj.optJSONArray("items").length() > 0){
                    jsonArray = SearchJSONObj.optJSONArray("items");//只需要去item里面的内容
                } else{
                    return null;
                }

                JSONObject obj = jsonArray.optJSONObject(position);

                // Recruitment rows use their own layout; every other resourceType uses the
                // second-hand and lost layout.
                if (resourceType.equals("21")) {//招聘
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SecondHandSearchActivity.this).inflate(
                                R.layout.fm_secend_handand_lost_recruit_item, null);
                    }


                    // The edit control in the recruitment row layout is hidden on every row in
                    // these search results.
                    convertView.findViewById(R.id.recruit_service_layout_edit).setVisibility(View.GONE);

                    if (obj != null)
                    { // 用于搜索关键词高亮显示
                        String name = obj.optString("name");
                        SpannableString spanStr = new SpannableString(name);
                        int index = 0;
                        try
                        {
                            // Matches without regard to case: for name "iPhone 7" and key "PHONE",
                            // both are lowered to "iphone 7" and "phone", giving index 1. An
                            // exception leaves index at 0.
                            index = name.toLowerCase().indexOf(key.toLowerCase());
                        } catch (Exception e)
                        {

                        }
                        // With no match the span covers 0..0 and colours nothing; otherwise it
                        // covers the key's length, for example 1..6 in the case above.
                        if (index < 0)
                            spanStr
                                    .setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0,
                                            0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            spanStr
                                    .setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), index,
                                            index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!Utils.isTextEmpty(obj.optString("name")))
                        {
                            ((TextView) convertView.findViewById(R.id.recruit_service_tv_title))
                                    .setText(spanStr);
                        }
                    }
                    // Each field is set only when its JSON value is non-empty, and optString
                    // returns "" for a missing key.
                    if (!Utils.isTextEmpty(obj.optString("userName")))
                    {
                        ((TextView) convertView.findViewById(R.id.recruit_service_tv_address))
                                .setText(obj.optString("userName"));
                    }
                    if (!Utils.isTextEmpty(obj.optString("pageView")))
                    {
                        ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_viewnum))
                                .setText(obj.optString("pageView") + getString(R.string.second_people_count));
                    }
                    if (!Utils.isTextEmpty(obj.optString("jobContent")))
                    {
                        ((TextView) convertView.findViewById(R.id.recruit_service_tv_desc))
                                .setText(obj.optString("jobContent"));
                    }
                    // createDate is checked as text for emptiness but read as a long for
                    // Utils.getAlmostTime.
                    if (!Utils.isTextEmpty(obj.optString("createDate")))
                    {
                        ((TextView) convertView.findViewById(R.id.recruit_service_tv_date))
                                .setText(Utils.getAlmostTime((obj.optLong("createDate"))));
                    }
                    // Shows the count, a unit string, then a label chosen by peopleNum: exactly
                    // "1" picks the first label and any other value the second, so "3" gives 3,
                    // the unit, "/" and the second label.
                    if (!Utils.isTextEmpty(obj.optString("peopleNum")))
                    {
                        ((TextView) convertView.findViewById(R.id.recruit_service_tv_status))
                                .setText(obj.optString("peopleNum")
                                        + getString(R.string.second_people_count)
                                        + "/"
                                        + (obj.optString("peopleNum").equals("1") ? "全职" : "兼职"));
                    }
                    // Status 1 shows the marker and every other value hides it, which also resets
                    // a recycled row.
                    if (obj.optInt("status") == 1)
                    {
                        convertView.findViewById(R.id.recruit_service_tv_isgoing).setVisibility(
                                View.VISIBLE);
                    } else
                    {
                        convertView.findViewById(R.id.recruit_service_tv_isgoing).setVisibility(
                                View.GONE);
                    }

                } else {//二手或失物
                    if (convertView == null) {
                        convertView = LayoutInflater.from(SecondHandSearchActivity.this).inflate(
                                R.layout.fm_secend_handand_lost_item, null);
                    }

                    convertView.findViewById(R.id.secend_handend_lost_item_edit).setVisibility(View.GONE);
                    // This marker is hidden first and shown again further down only when status is
                    // 1.
                    convertView.findViewById(R.id.secend_handend_lost_item_s).setVisibility(View.GONE);
                    // Only the first image's path is used, and only when it is non-empty.
                    if (obj.optJSONArray("images").length() > 0)
                    {
                        if (!Utils.isTextEmpty(obj.optJSONArray("images").optJSONObject(0)
                                .optString("path")))
                        {
                            ImageLoad.displayImage(
                                    context,
                                    obj.optJSONArray("images").optJSONObject(0).optString("path"),
                                    (ImageView) convertView
                                            .findViewById(R.id.secend_handend_lost_item_image),
                                    ImageLoad.Type.Normal);
                        }
                    }
                    if (obj != null)
                    {
                        String name = obj.optString("name");
                        SpannableString spanStr = new SpannableString(name);
                        int index = 0;
                        try
                        {
                            index = name.toLowerCase().indexOf(key.toLowerCase());
                        } catch (Exception e)
                        {

                        }
                        if (index < 0)
                            spanStr
                                    .setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0,
                                            0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            spanStr
                                    .setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), index,
                                            index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!Utils.isTextEmpty(obj.optString("name")))
                        {
                            ((TextView) convertView
                                    .findViewById(R.id.secend_handend_lost_item_title)).setText(spanStr);
                        }
                    }

                    // The price appears only for second-hand items (secondOrLost "1") that have
                    // one; for lost items or an empty price, textView3 is hidden instead.
                    if (!Utils.isTextEmpty(obj.optString("price"))
                            && secondOrLost.equals("1"))
                    {
                        ((TextView) convertView
                                .findViewById(R.id.secend_handend_lost_item_price)).setText(obj
                                .optString("price"));
                    } else
                    {
                        convertView.findViewById(R.id.textView3).setVisibility(View.GONE);
                    }
                    if (!Utils.isTextEmpty(obj.optString("pageView")))
                    {
                        ((TextView) convertView
                                .findViewById(R.id.secend_handend_lost_item_viewnum))
                                .setText(obj.optString("pageView")
                                        + getResources().getString(
                                        R.string.second_hand_search_tv_person));
                    }
                    if (!Utils.isTextEmpty(obj.optString("createDate")))
                    {
                        ((TextView) convertView
                                .findViewById(R.id.secend_handend_lost_item_date)).setText(Utils
                                .getAlmostTime((obj.optLong("createDate"))));
                    }
                    if (!Utils.isTextEmpty(obj.optString("content")))
                    {
                        ((TextView) convertView
                                .findViewById(R.id.secend_handend_lost_item_content)).setText(obj
                                .optString("content"));
                    }
                    if (obj.optInt("status") == 1)
                    {
                        convertView.findViewById(R.id.secend_handend_lost_item_s).setVisibility(
                                View.VISIBLE);
                    } else
                    {
                        convertView.findViewById(R.id.secend_handend_lost_item_s).setVisibility(
                                View.GONE);
                    }
                }


                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // Row ids are simply positions; the click handler reads item data from
                // SearchJSONObj rather than through getItem.
                return position;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount()
            {
                // Stays zero until a search returns a first element that holds an "items" array.
                return SearchJSONObj.optJSONArray("items") == null? 0 : SearchJSONObj.optJSONArray("items").length();
            }
        };

        mlistView.setAdapter(mAdapter);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i;
                // "17" covers both second-hand and lost items, and the launching nativeCode
                // (default 1) is passed on unchanged to the detail screen.
                if (resourceType.equals("17")) {
                    i = new Intent(SecondHandSearchActivity.this,
                            SecondHandandLostDetailsActivity.class);
                    i.putExtra("goodsid", SearchJSONObj.optJSONArray("items").optJSONObject(position)
                            .optString("id"));
                    i.putExtra("nativeCode", getIntent().getIntExtra("nativeCode", 1));
                } else {
                    // Recruitment details receive the item id under the key "id" instead of
                    // "goodsid".
                    i = new Intent(SecondHandSearchActivity.this, PublishRecruitDetailsActivity.class);
                    i.putExtra("id", SearchJSONObj.optJSONArray("items").optJSONObject(position)
                            .optString("id"));
                }


                // The detail screen is started first, and the local view count is raised
                // afterwards.
                startActivity(i);
                try {
                    // Adds 1 to the cached pageView, so 5 becomes 6, and the row shows the new
                    // count when onResume redraws; the count is not fetched again from the server
                    // here.
                    SearchJSONObj.optJSONArray("items").optJSONObject(position).put("pageView", (SearchJSONObj.optJSONArray("items").optJSONObject(position).optInt("pageView") + 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // A missing extra defaults to 1, the second-hand case.
        int nativeCode = getIntent().getIntExtra("nativeCode", 1);
        if (nativeCode == 1) {// 二手
            resourceType = "17";
            secondOrLost = "1";

        } else if (nativeCode == 2) {// 失物
            resourceType = "17";
            secondOrLost = "2";
        } else {
            // Any other nativeCode means recruitment, and secondOrLost keeps its initial empty
            // string.
            resourceType = "21";
        }
    }

    @Override
    protected void onResume() {
        // Redraws the rows from the cached JSON, which picks up the pageView changes made on
        // click.
        super.onResume();
        ((BaseAdapter)mAdapter).notifyDataSetChanged();
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean isSuc) {
        super.taskFinished(taskType, obj, isSuc);
        // The progress dialog is dismissed for every finished task, whether it succeeded or not.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_SecondHandSerach://搜索赋值
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    // A response without "items" leaves the previous results on screen.
                    if (json.has("items")) {
                        mJsonArray = json.optJSONArray("items");
                        // The rows sit one level down, at response.items[0].items; an empty outer
                        // array yields an empty object and so a count of 0.
                        SearchJSONObj = mJsonArray.optJSONObject(0) != null
                                ? mJsonArray.optJSONObject(0) : new JSONObject();
                    }
                }

                ((BaseAdapter)mAdapter).notifyDataSetChanged();
                break;


            default:
                break;
        }
    }

}
