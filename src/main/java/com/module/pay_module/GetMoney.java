/*
 * Shows one refund item, passed as JSON in the "json" intent extra, and lets the user claim it
 * either to the one-card route or to one of their saved bank cards. onCreate parses the item and
 * requests the user's bank card list. taskFinished then stores the cards in mJSONarr, builds the
 * card rows with upDataBankCardGroup, and calls initView and initData, which lay the screen out by
 * the item's refund_type and status. The fields refund_type ("1" one-card, "2" bank),
 * student_bank_id, isToOneCard and isDelete carry the current choice between the click handlers
 * and these layout methods. Removing a card, or returning from AddBankCard with RESULT_OK, reloads
 * the list and repeats that build. The claim button sends a save-refund request, and a successful
 * result closes the activity.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoney extends NavbarActivity implements View.OnClickListener {

    /**
     * The item parsed from the "json" extra. Nearly every method reads it. It stays null when the
     * extra is empty or is not valid JSON.
     */
    private JSONObject listItemJson;
    /**
     * The user's bank cards, taken from the "items" array of the bank list result. It is replaced
     * with an empty array when that array is absent, and emptied after a card is removed. Its
     * length decides whether the add-card row shows: it shows only with fewer than three cards.
     */
    private JSONArray mJSONarr;
    /**
     * The route chosen in the UI. setStatus turns true into refund_type "1" and false into "2".
     */
    private boolean isToOneCard = true;
    /**
     * Set true only after a card removal succeeds. While it is true, setStatus does not pre-tick
     * the first card row. Every click path resets it to false.
     */
    private boolean isDelete = false;
    /**
     * The account string of the card whose delete button was tapped. It is sent with the removal
     * request.
     */
    private String refund_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_get_money);
        titleText(R.string.pay_get_money_title);
        // The extra is parsed only when it is non-empty. A parse error is only printed, so
        // listItemJson keeps its null value.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String value = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.card_use_explain).setVisibility(View.VISIBLE);
        findViewById(R.id.card_use_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GetMoney.this, WebViewActivity.class);
                try {
                    // The saved settings string is parsed as JSON and its payCenterUrl is passed
                    // to the web view. If the settings do not parse, the exception is caught
                    // before startActivity, so nothing opens. A missing key gives an empty url,
                    // because optString returns an empty string.
                    String setting = SharedPreferenceHandler.getSetting(GetMoney.this);
                    JSONObject json = new JSONObject(setting);
                    intent.putExtra("url", json.optString("payCenterUrl"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        System.out.println(listItemJson.toString());
        // The custom dialog stays up until taskFinished calls removeDialogCustom for the result of
        // the request below.
        showDialogCustom(1001);
        // The bank list is requested without parameters. The rest of the screen is set up only
        // when its result reaches taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayCostUserBankList, null, GetMoney.this);
    }

    /**
     * The id of the card chosen for the bank route. It is set from the first row, from a row
     * matching refund_account, or from a row tap, and cleared after a removal. btn_pay parses it
     * as a long.
     */
    private String student_bank_id;
    /**
     * The image url of the chosen card, kept in step with student_bank_id wherever that field is
     * assigned.
     */
    private String image;

    // 刷新银行卡列表
    private void upDataBankCardGroup() {
        ((LinearLayout) findViewById(R.id.bank_card_group)).removeAllViews();// 刷新界面
        if (mJSONarr != null && mJSONarr.length() > 0) {// 获取用户所有的银行卡
            for (int i = 0; i < mJSONarr.length(); i++) {
                // Each card becomes a SwipeLayout that holds the card view as content and a delete
                // view on its right side.
                SwipeLayout swipeLayout = (SwipeLayout) getLayoutInflater()
                        .inflate(R.layout.activity_get_money_item, null);
                // optJSONObject returns null for an entry that is not an object, and the check
                // below skips such entries.
                JSONObject bankCardJson = mJSONarr.optJSONObject(i);
                // An entry that is not a card object gets no row.
                if (bankCardJson == null)
                    continue;
                View childViewLayout_card = LayoutInflater.from(this).inflate(R.layout.pay_bank_card_layout,
                        null);
                // The first card is preselected: its id and image become the current choice and
                // its row gets the tick. For example, with items [{id:"7"},{id:"9"}] and no
                // matching account, student_bank_id ends as "7".
                if (i == 0) {
                    student_bank_id = bankCardJson.optString("id");
                    image = bankCardJson.optString("image");
                    childViewLayout_card.findViewById(R.id.image_select).setBackgroundResource(
                            R.drawable.pay_icon_gou_per);
                }
                System.out.println(listItemJson.optString("refund_account") + ":" + bankCardJson.optString(
                        "account"));
                // A card whose account equals the item's refund_account overrides the choice.
                // defultState clears the ticks on rows already added, this row gets the tick, and
                // the route markers switch to bank. The loop keeps overwriting, so the last
                // matching card wins.
                if (listItemJson.optString("refund_account").equals(bankCardJson.optString("account"))) {
                    defultState();
                    childViewLayout_card.findViewById(R.id.image_select)
                            .setBackgroundResource(R.drawable.pay_icon_gou_per);
                    student_bank_id = bankCardJson.optString("id");
                    image = bankCardJson.optString("image");
                    findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.pay_icon_yuan_nor);
                    findViewById(R.id.select_bank_card).setBackgroundResource(R.drawable.list_option_tick);
                }
                // The untagged slot holds the card id and the keyed slot holds the image url. The
                // row's click listener reads both back, so the two tags must stay in step.
                childViewLayout_card.setTag(bankCardJson.optString("id"));// 编号id
                childViewLayout_card.setTag(R.id.refund_bank_card_image, bankCardJson.optString(
                        "image"));// image
                // 设置View内容
                if (bankCardJson != null) {
                    if (!Utils.isTextEmpty(bankCardJson.optString("refund_bank"))) {// 设置银行
                        ((TextView) childViewLayout_card.findViewById(R.id.bank_name)).setText(bankCardJson
                                .optString("refund_bank"));
                    }
                    if (!Utils.isTextEmpty(bankCardJson.optString("account"))) {// 设置银行卡号
                        String string = bankCardJson.optString("account");
                        // Only the last four characters are shown, behind a fixed mask. For
                        // example, "1234567890" is displayed as "**** **** **** ***7890".
                        String bankCardNum = string.substring(string.length() - 4,
                                string.length());
                        ((TextView) childViewLayout_card.findViewById(R.id.bank_num)).setText(
                                "**** **** **** ***" + bankCardNum);
                    }
                    if (!Utils.isTextEmpty(bankCardJson.optString("image"))) {// 设置银行图标
                        ImageLoad.displayImage(context, bankCardJson.optString("image"),
                                (ImageView) childViewLayout_card.findViewById(R.id.bank_icon),
                                ImageLoad.Type.Normal);
                    }
                }
                // Rows accept taps only while the item has no refund_account, meaning empty or the
                // literal text "null". Once an account is recorded, the choice cannot be changed
                // here.
                if (Utils.isTextEmpty(listItemJson.optString("refund_account"))
                        || listItemJson.optString("refund_account").equals("null")) {
                    // 为item设置点击事件
                    childViewLayout_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap reads the id and image back from the row's tags, clears every
                            // tick, sets refund_type to "2", marks the bank route, and ticks only
                            // this row.
                            student_bank_id = (String) v.getTag();// 用户选择的银行id为student_bank_id
                            image = (String) v.getTag(R.id.refund_bank_card_image);
                            isDelete = false;
                            defultState();
                            refund_type = "2";// 退款到银行卡将类型设为2
                            findViewById(R.id.select_one_card).setBackgroundResource(
                                    R.drawable.pay_icon_yuan_nor);
                            findViewById(R.id.select_bank_card).setBackgroundResource(
                                    R.drawable.list_option_tick);
                            v.findViewById(R.id.image_select).setBackgroundResource(
                                    R.drawable.pay_icon_gou_per);
                        }
                    });
                }
                View swipeLayout_item = LayoutInflater.from(this)
                        .inflate(R.layout.right_swipe, null);
                // The delete button gets its tag further down, once the swipe view is assembled.
                // At click time v.getTag() is therefore this card's account string.
                TextView tv_swiying_delete = (TextView) swipeLayout_item.findViewById(R.id.tv_right);
                tv_swiying_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 点击删除
                        refund_account = (String) v.getTag();
                        isDelete = false;
                        System.out.println(refund_account);
                        showDialogCustom(1001);
                        // The removal request carries the account string. Its result is handled in
                        // the TaskOrMethod_PayCostRemoveBankCard case of taskFinished.
                        DataLoader.getInstance().startTaskForResult(
                                TaskType.TaskOrMethod_PayCostRemoveBankCard,
                                DataLoader.getInstance().TaskOrMethod_PayCostRemoveBankCard(
                                        refund_account), GetMoney.this);
                    }
                });

                swipeLayout.setContentView(childViewLayout_card);
                swipeLayout.setRightView(swipeLayout_item);
                // The account tag is set after setRightView, on the view that getRightView now
                // returns. The delete listener reads it from there.
                swipeLayout.getRightView().findViewById(R.id.tv_right).setTag(
                        bankCardJson.optString("account"));
                // For an item already claimed (status 1), only the card matching refund_account is
                // added to the group. For any other status every card is added.
                if (listItemJson.optInt("status") == 1) {
                    if (listItemJson.optString("refund_account").equals(
                            bankCardJson.optString("account"))) {
                        ((LinearLayout) findViewById(R.id.bank_card_group))
                                .addView(swipeLayout);// 放入到BankCardGroup
                    }
                } else {
                    ((LinearLayout) findViewById(R.id.bank_card_group)).addView(swipeLayout);// 放入到BankCardGroup
                }
            }
        }
    }

    /**
     * 将所有银行卡的勾选图标恢复为未选中
     */
    private void defultState() {
        // Only rows currently in the group are reset. A row added afterwards keeps the icon it was
        // inflated or set with, and the route markers are left untouched.
        for (int i = 0; i < ((LinearLayout) findViewById(R.id.bank_card_group)).getChildCount(); i++) {
            ((LinearLayout) findViewById(R.id.bank_card_group)).getChildAt(i).findViewById(
                    R.id.image_select).setBackgroundResource(R.drawable.pay_icon_yuan_nor);
        }
    }

    /**
     * 为控件设置点击事件
     */
    private void initView() {
        // All five controls share this activity's onClick, which dispatches on the view id.
        this.findViewById(R.id.select_to_one_card).setOnClickListener(this);
        this.findViewById(R.id.select_to_bank_card).setOnClickListener(this);
        this.findViewById(R.id.add_bank_card).setOnClickListener(this);
        this.findViewById(R.id.btn_pay).setOnClickListener(this);
        this.findViewById(R.id.btn_to_answer).setOnClickListener(this);
        // Applying the current isToOneCard here sets refund_type before btn_pay can be tapped,
        // because btn_pay's listener is attached in this same method.
        setStatus();
    }

    // 设置退款方式的状态
    private void setStatus() {
        // The one-card route clears the card ticks but leaves student_bank_id as it was. Only
        // refund_type decides which request btn_pay sends.
        if (isToOneCard) {// 退款到一卡通
            defultState();
            findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.list_option_tick);
            findViewById(R.id.select_bank_card)
                    .setBackgroundResource(R.drawable.pay_icon_yuan_nor);
            refund_type = "1";
        } else {// 退款到银行卡
            defultState();
            // Unless a removal just happened, the first existing row is ticked before the rebuild
            // below.
            if (!isDelete) {
                if (((LinearLayout) findViewById(R.id.bank_card_group)).getChildCount() > 0) {
                    ((LinearLayout) findViewById(R.id.bank_card_group)).getChildAt(0).findViewById(
                            R.id.image_select).setBackgroundResource(R.drawable.pay_icon_gou_per);
                }
            }
            findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.pay_icon_yuan_nor);
            findViewById(R.id.select_bank_card).setBackgroundResource(R.drawable.list_option_tick);
            refund_type = "2";
            // The rebuild from mJSONarr reapplies the first-card and matching-account selection,
            // which also resets student_bank_id and image.
            upDataBankCardGroup();
        }
    }

    // 为界面数据赋值
    private void initData() {
        // The item's refund_type selects which route rows appear. Any value other than 1, 2 or 3
        // leaves visibility as the layout defines it.
        switch (listItemJson.optInt("refund_type")) {
            case 1:// 只能退款到一卡通
                findViewById(R.id.select_to_one_card).setVisibility(View.VISIBLE);
                findViewById(R.id.line_select_one_card).setVisibility(View.VISIBLE);
                findViewById(R.id.line_select_to_bank_card_only).setVisibility(View.GONE);
                findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.list_option_tick);
                findViewById(R.id.line_add_bank_card).setVisibility(View.GONE);
                findViewById(R.id.add_bank_card).setVisibility(View.GONE);
                isToOneCard = true;
                setStatus();
                break;
            case 2:// 只能退款到银行卡
                findViewById(R.id.select_bank_card).setBackgroundResource(R.drawable.list_option_tick);
                findViewById(R.id.select_to_bank_card).setVisibility(View.VISIBLE);
                findViewById(R.id.line_select_to_bank_card).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_card_group).setVisibility(View.VISIBLE);
                // The add-card row shows only with fewer than three cards: two cards show it,
                // three hide it. mJSONarr is non-null here because taskFinished replaces a null
                // list before calling this method.
                if (mJSONarr.length() < 3) {
                    findViewById(R.id.line_add_bank_card).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_bank_card).setVisibility(View.VISIBLE);
                }
                // setStatus with the bank route sets refund_type "2" and rebuilds the card rows.
                isToOneCard = false;
                setStatus();
                break;
            case 3:// 可以退款到一卡通和银行卡
                findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.list_option_tick);
                findViewById(R.id.select_bank_card)
                        .setBackgroundResource(R.drawable.pay_icon_yuan_nor);
                findViewById(R.id.select_to_bank_card).setVisibility(View.VISIBLE);
                findViewById(R.id.line_select_to_bank_card).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_card_group).setVisibility(View.VISIBLE);
                if (mJSONarr.length() < 3) {
                    findViewById(R.id.add_bank_card).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_add_bank_card).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.select_to_one_card).setVisibility(View.VISIBLE);
                findViewById(R.id.line_select_one_card).setVisibility(View.VISIBLE);
                // Case 3 does not call setStatus. The refund_type field is set here to match the
                // one-card route.
                isToOneCard = true;
                // upDataBankCardGroup below still preselects the first card. btn_pay ignores that
                // choice while refund_type stays "1".
                refund_type = "1";
                upDataBankCardGroup();
                // When the recorded refund_bank is the one-card marker, empty or "null", all card
                // ticks are cleared, so no card appears selected under the one-card default.
                if (listItemJson.optString("refund_bank").equals("一卡通号")
                        || Utils.isTextEmpty(listItemJson.optString("refund_bank"))
                        || listItemJson.optString("refund_bank").equals("null")) {
                    defultState();
                }
                break;

            default:
                break;
        }
        // The icon and title are set for every status. Only non-empty values replace what the
        // layout holds.
        if (!Utils.isTextEmpty(listItemJson.optString("icon"))) {// 设置ICON
            ImageLoad.displayImage(context, listItemJson.optString("icon"),
                    (ImageView) findViewById(R.id.refund_detail_image),
                    ImageLoad.Type.PayCenter);
        }
        if (!Utils.isTextEmpty(listItemJson.optString("title"))) {// 设置标题
            ((TextView) findViewById(R.id.get_money_title)).setText(listItemJson.optString("title"));
        }
        // The status layout runs only when "status" is present as a non-empty string. optInt then
        // picks the case, and any other number changes nothing.
        if (!Utils.isTextEmpty(listItemJson.optString("status"))) {// 设置状态
            System.out.println(listItemJson.optString("refund_account").length());

            // For a claimed item, every choice row is hidden first. Then only the recorded route
            // is shown again, made non-clickable, with a single summary row built from the item's
            // own fields.
            switch (listItemJson.optInt("status")) {
                case 1:// 已领取
                    findViewById(R.id.add_bank_card).setVisibility(View.GONE);
                    findViewById(R.id.line_add_bank_card).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.get_money_state)).setText(R.string.pay_get_money_finish_get);
                    findViewById(R.id.wait_get_money_module).setVisibility(View.GONE);
                    // The amount is formatted with grouping and two decimals. For example, 1234.5
                    // becomes "1,234.50".
                    if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {// 设置金额
                        ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat(
                                "###,###,##0.00").format(listItemJson.optDouble("amount")));
                    }
                    ((TextView) findViewById(R.id.title_money_text))
                            .setText(getString(R.string.pay_get_money_finish_money));
                    ((TextView) findViewById(R.id.get_money_time))
                            .setText(getString(R.string.pay_get_money_handle_time));
                    // refund_time is read as a long and passed to Utils.getAlmostTime for display.
                    if (!Utils.isTextEmpty(listItemJson.optString("refund_time"))) {// 领取时间
                        ((TextView) findViewById(R.id.get_money_time_detail)).setText(Utils
                                .getAlmostTime(listItemJson.optLong("refund_time")));
                    }
                    // When the item has no remark, a fixed string resource is shown instead.
                    if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {// 重要提示
                        ((TextView) findViewById(R.id.get_money_remark)).setText(listItemJson.optString(
                                "remark"));
                    } else {
                        ((TextView) findViewById(R.id.get_money_remark))
                                .setText(R.string.pay_get_money_remark_nothing);
                    }
                    findViewById(R.id.line_add_bank_card).setVisibility(View.GONE);
                    findViewById(R.id.bank_card_group).setVisibility(View.GONE);
                    findViewById(R.id.add_bank_card).setVisibility(View.GONE);
                    findViewById(R.id.select_to_one_card).setVisibility(View.GONE);
                    findViewById(R.id.line_select_one_card).setVisibility(View.GONE);
                    findViewById(R.id.select_to_bank_card).setVisibility(View.GONE);
                    findViewById(R.id.line_select_to_bank_card).setVisibility(View.GONE);
                    findViewById(R.id.line_select_to_bank_card_only).setVisibility(View.GONE);
                    // The one-card route uses the layout without a picture and shows the account
                    // unmasked.
                    if (listItemJson.optString("refund_bank").equals("一卡通号")) {// 一卡通
                        findViewById(R.id.select_to_one_card).setVisibility(View.VISIBLE);
                        findViewById(R.id.select_to_one_card).setClickable(false);
                        findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.list_option_tick);
                        findViewById(R.id.bank_card_group).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_select_to_bank_card).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.bank_card_group)).removeAllViews();

                        SwipeLayout swipeLayout = (SwipeLayout) getLayoutInflater().inflate(
                                R.layout.activity_get_money_item, null);
                        View childViewLayout_card = LayoutInflater.from(GetMoney.this).inflate(
                                R.layout.pay_bank_card_layout_no_pic, null);
                        childViewLayout_card.findViewById(R.id.image_select).setBackgroundResource(
                                R.drawable.pay_icon_gou_per);
                        findViewById(R.id.select_bank_card).setBackgroundResource(
                                R.drawable.list_option_tick);

                        // 设置View内容
                        if (listItemJson != null) {
                            if (!Utils.isTextEmpty(listItemJson.optString("refund_bank"))) {// 设置银行
                                ((TextView) childViewLayout_card.findViewById(R.id.bank_name))
                                        .setText(listItemJson.optString("refund_bank"));
                            }
                            if (!Utils.isTextEmpty(listItemJson.optString("refund_account"))) {// 设置银行卡号
                                String string = listItemJson.optString("refund_account");
                                ((TextView) childViewLayout_card.findViewById(R.id.bank_num))
                                        .setText(string);
                            }
                        }

                        swipeLayout.setContentView(childViewLayout_card);
                        ((LinearLayout) findViewById(R.id.bank_card_group)).addView(swipeLayout);
                    } else {
                        // The bank route shows the route row and the bank-only line, both
                        // non-clickable, with the account masked to its last four characters.
                        findViewById(R.id.select_to_bank_card).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_select_to_bank_card).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_select_to_bank_card_only).setVisibility(View.VISIBLE);
                        findViewById(R.id.select_to_bank_card).setClickable(false);
                        findViewById(R.id.bank_card_group).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.bank_card_group)).removeAllViews();

                        SwipeLayout swipeLayout = (SwipeLayout) getLayoutInflater().inflate(
                                R.layout.activity_get_money_item, null);
                        View childViewLayout_card = LayoutInflater.from(GetMoney.this).inflate(
                                R.layout.pay_bank_card_layout_no_pic, null);
                        childViewLayout_card.findViewById(R.id.image_select).setBackgroundResource(
                                R.drawable.pay_icon_gou_per);
                        findViewById(R.id.select_bank_card).setBackgroundResource(
                                R.drawable.list_option_tick);

                        // 设置View内容
                        if (listItemJson != null) {
                            if (!Utils.isTextEmpty(listItemJson.optString("refund_bank"))) {// 设置银行
                                ((TextView) childViewLayout_card.findViewById(R.id.bank_name))
                                        .setText(listItemJson.optString("refund_bank"));
                            }
                            if (!Utils.isTextEmpty(listItemJson.optString("refund_account"))) {// 设置银行卡号
                                String string = listItemJson.optString("refund_account");
                                String bankCardNum = string.substring(string.length() - 4,
                                        string.length());
                                ((TextView) childViewLayout_card.findViewById(R.id.bank_num))
                                        .setText("**** **** **** ***" + bankCardNum);
                            }
                        }

                        swipeLayout.setContentView(childViewLayout_card);
                        ((LinearLayout) findViewById(R.id.bank_card_group)).addView(swipeLayout);
                    }
                    break;
                // An unclaimed item splits on whether a refund_account is already recorded. With
                // none, the user can still choose and claim. With one, the claim is in progress
                // and the screen is locked.
                case 0:// 未领取
                    // 显示领取模块
                    if (Utils.isTextEmpty(listItemJson.optString("refund_account"))
                            || listItemJson.optString("refund_account").equals("null")) {
                        ((TextView) findViewById(R.id.get_money_state)).setText(R.string.pay_get_money_wait_get);
                        findViewById(R.id.wait_get_money_module).setVisibility(View.VISIBLE);
                        if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {// 设置金额
                            ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat(
                                    "###,###,##0.00").format(listItemJson.optDouble("amount")));
                        }
                        ((TextView) findViewById(R.id.title_money_text))
                                .setText(getString(R.string.pay_get_money_wait_money));
                        ((TextView) findViewById(R.id.get_money_time)).setText(getString(R.string.pay_get_money_stop_time));
                        if (!Utils.isTextEmpty(listItemJson.optString("deadline"))) {// 领取时间
                            ((TextView) findViewById(R.id.get_money_time_detail)).setText(Utils
                                    .getAlmostTime(listItemJson.optLong("deadline")));
                        }
                        if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {// 重要提示
                            ((TextView) findViewById(R.id.get_money_remark)).setText(listItemJson
                                    .optString("remark"));
                        } else {
                            ((TextView) findViewById(R.id.get_money_remark))
                                    .setText(R.string.pay_get_money_remark_nothing);
                        }
                        ((Button) findViewById(R.id.btn_pay))
                                .setText(R.string.pay_get_money_btn_get);
                        // When overdue is the string "0", every choice row and the claim module
                        // are hidden, and the state text switches to the overdue string resource.
                        if (listItemJson.optString("overdue").equals("0")) {
                            findViewById(R.id.line_add_bank_card).setVisibility(View.GONE);
                            findViewById(R.id.bank_card_group).setVisibility(View.GONE);
                            findViewById(R.id.add_bank_card).setVisibility(View.GONE);
                            findViewById(R.id.select_to_one_card).setVisibility(View.GONE);
                            findViewById(R.id.line_select_one_card).setVisibility(View.GONE);
                            findViewById(R.id.select_to_bank_card).setVisibility(View.GONE);
                            findViewById(R.id.line_select_to_bank_card).setVisibility(View.GONE);
                            findViewById(R.id.line_select_to_bank_card_only).setVisibility(View.GONE);

                            findViewById(R.id.wait_get_money_module).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.get_money_state))
                                    .setText(R.string.pay_get_money_wait_get_overdue);
                        }
                    } else {

                        ((TextView) findViewById(R.id.get_money_state)).setText(R.string.pay_get_money_getting);
                        // 显示领取中
                        findViewById(R.id.wait_get_money_module).setVisibility(View.VISIBLE);
                        if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {// 设置金额
                            ((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat(
                                    "###,###,##0.00").format(listItemJson.optDouble("amount")));
                        }
                        ((TextView) findViewById(R.id.title_money_text))
                                .setText(getString(R.string.pay_get_money_wait_money));
                        ((TextView) findViewById(R.id.get_money_time)).setText(getString(R.string.pay_get_money_stop_time));
                        if (!Utils.isTextEmpty(listItemJson.optString("deadline"))) {// 领取时间
                            ((TextView) findViewById(R.id.get_money_time_detail)).setText(Utils
                                    .getAlmostTime(listItemJson.optLong("deadline")));
                        }
                        if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {// 重要提示
                            ((TextView) findViewById(R.id.get_money_remark)).setText(listItemJson
                                    .optString("remark"));
                        } else {
                            ((TextView) findViewById(R.id.get_money_remark))
                                    .setText(R.string.pay_get_money_remark_nothing);
                        }
                        // 让领取按钮不可用
                        findViewById(R.id.btn_pay).setBackgroundResource(
                                R.drawable.shape_pay_btn_unable);
                        // The claim button is given the disabled background, made non-clickable
                        // and relabelled, so no second save request can be sent.
                        findViewById(R.id.btn_pay).setClickable(false);
                        ((Button) findViewById(R.id.btn_pay))
                                .setText(R.string.pay_get_money_getting);
                        // Listeners are cleared from the existing rows, and the group is then
                        // emptied so the single in-progress row can replace them.
                        for (int i = 0; i < ((LinearLayout) findViewById(R.id.bank_card_group))
                                .getChildCount(); i++) {
                            ((LinearLayout) findViewById(R.id.bank_card_group)).getChildAt(i)
                                    .setClickable(false);
                            ((LinearLayout) findViewById(R.id.bank_card_group)).getChildAt(i)
                                    .setOnClickListener(null);
                        }
                        ((LinearLayout) findViewById(R.id.bank_card_group)).removeAllViews();

                        SwipeLayout swipeLayout = (SwipeLayout) getLayoutInflater().inflate(
                                R.layout.activity_get_money_item, null);
                        View childViewLayout_card = LayoutInflater.from(GetMoney.this).inflate(
                                R.layout.pay_bank_card_layout_no_pic, null);
                        childViewLayout_card.findViewById(R.id.image_select).setBackgroundResource(
                                R.drawable.pay_icon_gou_per);
                        findViewById(R.id.select_bank_card).setBackgroundResource(
                                R.drawable.list_option_tick);

                        // 设置View内容
                        if (listItemJson != null) {
                            // refund_bank picks how the in-progress row looks. A bank name ticks
                            // the bank marker and masks the account to its last four characters.
                            // The one-card marker hides the bank route rows and shows the account
                            // in full.
                            if (!listItemJson.optString("refund_bank").equals("一卡通号")) {
                                findViewById(R.id.select_one_card).setBackgroundResource(R.drawable.pay_icon_yuan_nor);
                                findViewById(R.id.select_bank_card).setBackgroundResource(R.drawable.list_option_tick);
                                if (!Utils.isTextEmpty(listItemJson.optString("refund_account"))) {// 设置银行卡号
                                    String string = listItemJson.optString("refund_account");
                                    String bankCardNum = string.substring(string.length() - 4, string.length());
                                    ((TextView) childViewLayout_card.findViewById(R.id.bank_num)).setText("**** **** **** ***" + bankCardNum);
                                }
                            } else {
                                findViewById(R.id.select_to_bank_card).setVisibility(View.GONE);
                                findViewById(R.id.line_select_to_bank_card).setVisibility(View.GONE);
                                findViewById(R.id.line_select_to_bank_card_only).setVisibility(View.GONE);

                                if (!Utils.isTextEmpty(listItemJson.optString("refund_account"))) {// 设置银行卡号
                                    String string = listItemJson.optString("refund_account");

                                    ((TextView) childViewLayout_card.findViewById(R.id.bank_num)).setText(string);
                                }
                            }
                            if (!Utils.isTextEmpty(listItemJson.optString("refund_bank"))) {// 设置银行
                                ((TextView) childViewLayout_card.findViewById(R.id.bank_name)).setText(listItemJson.optString("refund_bank"));
                            }
                        }

                        swipeLayout.setContentView(childViewLayout_card);
                        ((LinearLayout) findViewById(R.id.bank_card_group)).addView(swipeLayout);

                        // Choosing is locked: the add-card row is hidden, and the route rows lose
                        // both clickability and listeners, so onClick can no longer change
                        // refund_type.
                        findViewById(R.id.add_bank_card).setVisibility(View.GONE);
                        findViewById(R.id.line_add_bank_card).setVisibility(View.GONE);
                        findViewById(R.id.bank_card_group).setClickable(false);
                        findViewById(R.id.select_to_one_card).setClickable(false);
                        findViewById(R.id.select_to_bank_card).setClickable(false);
                        findViewById(R.id.select_to_one_card).setOnClickListener(null);
                        findViewById(R.id.select_to_bank_card).setOnClickListener(null);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSucceed) {
        // The dialog is removed for every task result, including failed ones.
        super.taskFinished(taskType, result, isSucceed);
        removeDialogCustom();
        // A null result stops here, so a failed bank list request leaves initView and initData
        // uncalled.
        if (result == null) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_PayCostUserBankList:
                if (result instanceof JSONObject) {
                    JSONObject jsonResult = (JSONObject) result;
                    // mJSONarr is replaced only when "items" is present. Otherwise it keeps its
                    // previous value, which is null on the first load.
                    if (jsonResult.has("items")) {
                        mJSONarr = jsonResult.optJSONArray("items");
                        System.out.println("=2=2=2" + mJSONarr);
                    }
                }
                // Rows are built here only for items that are not claimed. A claimed item gets its
                // single summary row from initData.
                if (mJSONarr != null && listItemJson.optInt("status") != 1)// 获取用户所有的银行卡
                    upDataBankCardGroup();
                // A missing list becomes an empty array, so the length checks here and in initData
                // work on it.
                if (mJSONarr == null) {
                    mJSONarr = new JSONArray();
                }
                if (mJSONarr.length() < 3) {
                    findViewById(R.id.add_bank_card).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_add_bank_card).setVisibility(View.VISIBLE);
                }
                // initView runs before initData. initData then applies the item's refund_type and
                // may overwrite the route set by initView's setStatus. Each bank list result
                // repeats both calls.
                initView();
                initData();
                break;
            case TaskOrMethod_PayCostSaveRefund:
                if (result instanceof JSONObject) {
                    Toast.makeText(this, R.string.pay_get_money_success, Toast.LENGTH_LONG).show();
                    // On a successful save, the event is sent to EventManager before the activity
                    // finishes. A result that is not a JSONObject leaves the screen open.
                    EventManager.getInstance().sendMessage(28);
                    finish();
                }
                break;
            case TaskOrMethod_PayCostRemoveBankCard:
                if (result instanceof JSONObject) {
                    // After a removal, the list and the choice are cleared and isDelete is set, so
                    // setStatus will not tick a row. The list is then requested again.
                    mJSONarr = new JSONArray();
                    student_bank_id = null;
                    isDelete = true;
                    showDialogCustom(1001);
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_PayCostUserBankList, null, GetMoney.this);
                    // The layout is rebuilt at once on the empty list. For example, the add-card
                    // row shows because 0 < 3, until the reloaded list arrives and rebuilds
                    // everything.
                    initView();
                    initData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_bank_card:
                // 点击添加银行卡
                isDelete = false;
                Intent intent = new Intent(this, AddBankCard.class);
                // The card is added in AddBankCard. onActivityResult reloads the list whenever the
                // result is RESULT_OK, without checking the request code.
                startActivityForResult(intent, 4161);
                break;
            case R.id.select_to_one_card:// 点击退款到一卡通
                // Both route clicks clear isDelete, then let setStatus set refund_type and the
                // markers.
                isToOneCard = true;
                isDelete = false;
                setStatus();
                break;
            case R.id.select_to_bank_card:// 点击退款到银行卡
                isToOneCard = false;
                isDelete = false;
                setStatus();
                break;
            case R.id.btn_to_answer:
                isDelete = false;
                // The consult screen is opened with fixed extras.
                Intent intent_ = new Intent(this, OnlineConsultActivity.class);
                intent_.putExtra("resourceType", 13);
                intent_.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent_.putExtra("fromLxbl_Rxbl", true);
                startActivity(intent_);
                break;
            case R.id.btn_pay:
                isDelete = false;
                // Both requests send the item's id and fee_type. The bank route also sends the
                // chosen card id.
                long paycost_id = listItemJson.optLong("id");
                String fee_type = listItemJson.optString("fee_type");

                if (refund_type.equals("1")) {// 一卡通
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayCostSaveRefund,
                            DataLoader.getInstance().PayCostSaveRefund(paycost_id, fee_type), this);
                } else {// 银行卡
                    // With the bank route and no card chosen, for example right after a removal, a
                    // toast is shown and no request is sent.
                    if (Utils.isTextEmpty(student_bank_id)) {
                        Toast.makeText(this, getString(R.string.pay_refund_huni), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The card id string comes from the card's "id" field, set when the rows were
                    // built or tapped.
                    long bankId = Long.parseLong(student_bank_id);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayCostSaveRefund,
                            DataLoader.getInstance().PayCostSaveRefundBank(paycost_id, fee_type, bankId), this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * "1" sends the one-card save request and "2" sends the bank save request with
     * student_bank_id. setStatus and initData assign it.
     */
    private String refund_type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads the bank list. taskFinished then rebuilds the rows and reruns
        // initView and initData.
        if (resultCode == RESULT_OK) {
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayCostUserBankList, null,
                    GetMoney.this);
        }
    }
}
