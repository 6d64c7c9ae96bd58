/*
 * Shows the meal-card step of the newcomer enrolment flow. onCreate hides the content, shows a
 * loading dialog and requests the enrolment record for the "id" intent extra. taskFinished stores
 * the response's "item", calls init and reveals the content. init picks the texts from
 * completeStatus. For a finished step it turns the end of the hint into a link through
 * NoLineClickSpan, whose click opens a web page at a URL taken from the stored settings JSON.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.WebViewActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 新生必修流程-餐卡
 */
public class NewcomersMealCardActivity extends NavbarActivity {
    /**
     * Set only when the response carries an "item"; while it stays null, init leaves the layout's
     * default texts in place.
     */
    private JSONObject itemJsonObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_finance_pay);
        // Hidden until the enrolment request returns, so unfilled layout texts are not shown;
        // taskFinished makes it visible again.
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_meal_card_title);
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolGetEnrol,DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")),this);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isSuccess) {
        super.taskFinished(task, result, isSuccess);
        // Dismissed for every finished task, success or not, so the dialog opened in onCreate
        // closes whatever the outcome.
        removeDialogCustom();
        switch (task) {
            case TaskOrMethod_EnrolGetEnrol:
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject)result;
                    if (jsonObject.has("item")) {
                        itemJsonObj = jsonObject.optJSONObject("item");
                    }
                }
                // Runs and reveals the content even when the request failed or returned no item;
                // init then returns at once.
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void init() {
        if(itemJsonObj == null) return;
        int completeStatus = itemJsonObj.optInt("completeStatus");
        // A missing completeStatus reads as 0 through optInt and so shows the unfinished texts;
        // values other than 0 and 1 change nothing.
        switch (completeStatus){
            case 0:
                ((TextView)findViewById(R.id.tv_first_line)).setText(R.string.enrol_meal_card_no_finish);
                ((TextView)findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info6);
                break;
            case 1:
                ((TextView)findViewById(R.id.tv_first_line)).setText(R.string.enrol_meal_card_finish);
                // The link covers the 11 characters before the hint's final one: for a
                // 30-character string the span runs from index 18 up to, but not including, 29.
                // The string needs at least 12 characters, or setSpan throws.
                int fromIndex = getString(R.string.enrol_hint_info7).length()-12;
                int toIndex = getString(R.string.enrol_hint_info7).length()-1;
                SpannableString spannableString = new SpannableString(getString(R.string.enrol_hint_info7));
                NoLineClickSpan clickSpan = new NoLineClickSpan(Color.parseColor("#DE504F"));
                spannableString.setSpan(clickSpan,fromIndex,toIndex,Spanned.SPAN_MARK_MARK);
                ((TextView)findViewById(R.id.tv_hint)).setText(spannableString);
                ((TextView)findViewById(R.id.tv_hint)).setMovementMethod(LinkMovementMethod.getInstance());
                break;
        }
    }

    /**
     * Link style that keeps the given color and drops the underline ClickableSpan draws by
     * default.
     */
    public class NoLineClickSpan extends ClickableSpan {
        int  showcolor;
        public NoLineClickSpan(int showcolor){
            this.showcolor = showcolor;
        }
        public void updateDrawState(TextPaint ds) {
            ds.setColor(showcolor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(NewcomersMealCardActivity.this, WebViewActivity.class);
            try {
                // Reads the stored settings JSON and passes its "ecard" entry as the "url" extra;
                // if parsing fails, the exception is printed and no page opens.
                String settingobj = SharedPreferenceHandler.getSetting(NewcomersMealCardActivity.this);
                JSONObject jsondata = new JSONObject(settingobj);
                String url = jsondata.optString("ecard");
                intent.putExtra("url",url);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
