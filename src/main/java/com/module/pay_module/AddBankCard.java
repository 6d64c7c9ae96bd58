/*
 * Lets the user pick a bank from a server-supplied list and submit an account holder name and card
 * number to add a card. onCreate shows a progress dialog and requests the bank list; taskFinished
 * then fills mJSONarr and builds one selectable row per bank, preselecting the first. Row clicks
 * and that preselection write the shared id and bankName fields, and the add button sends id with
 * the typed name and number. A JSONObject reply to the add request returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.module.pay_module;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddBankCard extends NavbarActivity implements View.OnClickListener {
    /**
     * Last bank list received; stays null until a reply with an items array arrives.
     */
    private JSONArray mJSONarr;
    private String bankName;
    /**
     * Id of the selected bank, taken from the first entry or from a clicked row's tag, and sent
     * with the add request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_add_bankcard);
        titleText(R.string.pay_add_bank_card_title);
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayCostBankList,null,this);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.btn_add_bank_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty name, empty card number, then length, so only
                        // the first failing rule is shown.
                        if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_name)).getText().toString())){
                            Toast.makeText(AddBankCard.this,"姓名不能为空",Toast.LENGTH_LONG ).show();
                        }else if(Utils.isTextEmpty(((EditText) findViewById(R.id.et_card_num)).getText().toString())){
                            Toast.makeText(AddBankCard.this,"卡号不能为空",Toast.LENGTH_LONG ).show();
                        }else if(((EditText) findViewById(R.id.et_card_num)).getText().toString().length() >= 16
                            && ((EditText) findViewById(R.id.et_card_num)).getText().toString().length() <= 21){
                            // Reached only for 16 to 21 characters inclusive: a 16-digit number
                            // passes, while a 15- or 22-digit one falls through to the
                            // wrong-number toast.
                            showDialogCustom(1001);
                            String account_name = ((EditText) findViewById(R.id.et_name)).getText().toString();
                            String id_card_num = ((EditText) findViewById(R.id.et_card_num)).getText().toString();
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PayCostAddBankCard,
                                    DataLoader.getInstance().PayCostAddBankCard(id,account_name,id_card_num),AddBankCard.this);
                        }else {
                            Toast.makeText(AddBankCard.this,"请输入正确卡号",Toast.LENGTH_LONG ).show();
                        }
                    }
                });
    }
    @Override
    public void taskFinished(TaskType type, Object result, boolean successful) {
        super.taskFinished(type, result, successful);
       switch (type){
           case TaskOrMethod_PayCostBankList:
               // Dismissed before the result is inspected, so a failed or malformed reply still
               // clears the dialog.
               removeDialogCustom();
               if (result instanceof JSONObject){
                   JSONObject json = (JSONObject) result;
                   if (json.has("items")){
                       mJSONarr = json.optJSONArray("items");
                   }
               }
               // A reply without items leaves mJSONarr as it was, null on the first load, and then
               // no rows are rebuilt.
               if (mJSONarr != null)
                   upDataBankCard();
               break;
           case TaskOrMethod_PayCostAddBankCard:
               removeDialogCustom();
               if (result instanceof JSONObject){
                   // Any JSONObject reply counts as success; anything else leaves the screen open
                   // with the dialog gone.
                   setResult(RESULT_OK);
                   finish();
               }
               break;
       }
    }

    /**
     * Clears and rebuilds the bank rows from mJSONarr, so calling it again replaces the rows
     * rather than duplicating them.
     */
    private void upDataBankCard() {
        ((LinearLayout) findViewById(R.id.bank_card_group)).removeAllViews();
        if (mJSONarr != null && mJSONarr.length() > 0) {
            for (int i = 0; i < mJSONarr.length(); i++) {
                RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.pay_bank_card_item, null);
                JSONObject json = mJSONarr.optJSONObject(i);
                if (i == 0 && json != null){
                    // A null entry at index 0 leaves nothing preselected.
                    id = json.optString("id");
                    bankName = json.optString("name");
                    rl.findViewById(R.id.image_select).setBackgroundResource(R.drawable.pay_icon_gou_per);
                }
                // The tag carries the bank id that the click listener reads back; a null entry
                // gives a null tag.
                rl.setTag(json != null ? json.optString("id") : null);
                if (json != null){
                    if (!Utils.isTextEmpty(json.optString("name"))){
                        ((TextView) rl.findViewById(R.id.bank_name)).setText(json.optString("name"));
                    }
                    if (!Utils.isTextEmpty(json.optString("image")))
                        ImageLoad.displayImage(context,json.optString("image"),(ImageView ) rl.findViewById(R.id.bank_icon), ImageLoad.Type.Normal);
                }
                // Hides the divider on the final row only; with three banks, that is index 2.
                if (i == mJSONarr.length() -1)
                    rl.findViewById(R.id.line).setVisibility(View.GONE);

                ((LinearLayout) findViewById(R.id.bank_card_group)).addView(rl);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        id= (String) v.getTag();
                        // Resets every row to the unselected icon before marking this one, so
                        // exactly one checkmark remains.
                        defultState();
                        v.findViewById(R.id.image_select).setBackgroundResource(R.drawable.pay_icon_gou_per);
                        // Read from the row's text view, so a bank with an empty name yields
                        // whatever text the layout holds by default.
                        bankName = ((TextView)v.findViewById(R.id.bank_name)).getText().toString();
                    }
                });
            }
        }
    }

    private void defultState() {
        for (int i = 0;i < ((LinearLayout) findViewById(R.id.bank_card_group)).getChildCount();i++){
            ((LinearLayout) findViewById(R.id.bank_card_group)).getChildAt(i).findViewById(R.id.image_select).setBackgroundResource(R.drawable.pay_icon_yuan_nor);
        }
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {

    }

}
