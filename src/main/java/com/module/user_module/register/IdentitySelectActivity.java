/*
 * Lets the user choose which kind of identity to verify and opens the matching verification
 * screen. The fromRegister extra, set by the registration screen, hides the back button, shows a
 * skip option and is forwarded to every verification screen. In that mode, finishing this screen
 * sends an event carrying the phone and password it was given.
 */
package com.module.user_module.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

public class IdentitySelectActivity extends NavbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);

        titleText(R.string.identify_title);

        if (getIntent().getBooleanExtra("fromRegister", false)) {
            findViewById(R.id.back_button_id).setVisibility(View.GONE);
            findViewById(R.id.group_pass).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.back_button_id).setVisibility(View.VISIBLE);
            findViewById(R.id.group_pass).setVisibility(View.GONE);
        }
    }

    public void onPassClick(View view) {
        finish();
    }

    /**
     * Only the teacher screen also receives the phone number. An id outside the four cases leaves
     * intent null, so nothing starts.
     */
    public void onIdentifyClick(View view){
        Intent intent = null;
        switch (view.getId()){
            case R.id.group_student:
                intent = new Intent(this, IdentifyStudentActivity.class);
                break;
            case R.id.group_teacher:
                intent = new Intent(this, IdentifyTeacherActivity.class);
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                break;
            case R.id.group_parent:
                intent = new Intent(this, IdentifyParentActivity.class);
                break;
            case R.id.group_company:
                intent = new Intent(this, IdentifyCompanyActivity.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("fromRegister", getIntent().getBooleanExtra("fromRegister", false));
            startActivity(intent);
        }
    }

    /**
     * Because the event is sent here, it goes out whether the screen closes through onPassClick or
     * through any other call to finish.
     */
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("fromRegister", false))
            EventManager.getInstance().sendMessage(11, getIntent().getStringExtra("phone"), getIntent().getStringExtra("password"));
        super.finish();
    }
}
