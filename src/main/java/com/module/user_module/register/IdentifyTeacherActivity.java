/*
 * Collects a teacher's name, job number, card number, organization and department, and submits
 * them as one user-type verification request. On creation it requests the organization list, which
 * taskFinished stores in mDataList before preselecting the first organization and its first
 * department. The lookup button can instead fill the card number, organization, department and mId
 * from the server's staff record. The popup selectors, the server callbacks and onIdentifyClick
 * all share the four fields, so the popups have nothing to show until the organization list has
 * arrived. Each request shows the progress dialog first, and taskFinished removes it whichever
 * task ended.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.module.user_module.view.OrgDepartPopupView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdentifyTeacherActivity extends NavbarActivity {

    /**
     * Code of the chosen organization, set by setOrganization, the organization popup or the staff
     * lookup; it must be non-empty before submitting.
     */
    String mOrganizationCode;
    /**
     * Code of the chosen department; picking an organization without departments clears it to
     * null, which blocks onIdentifyClick until another choice is made.
     */
    String mDepartmentCode;
    /**
     * Organization list from the server. Each entry holds organizationCode, organization and a
     * departments array of departmentCode/department objects. It stays null until the organization
     * request returns with items.
     */
    JSONArray mDataList;
    /**
     * Server id of the staff record found by onECardGetClick; it is sent with the verification
     * only when non-empty.
     */
    String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_teacher);

        titleText(R.string.identify_teacher);

        // The progress dialog stays up until taskFinished removes it after the organization
        // request ends.
        showDialogCustom(1001);
        // The request has no parameters, and its result arrives in taskFinished under
        // TaskOrMethod_UserGetOrganization.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetOrganization, null, this);
    }

    /**
     * Looks up the staff record matching the entered name and job number, so the card number,
     * organization and department can be filled from the server instead of chosen by hand.
     */
    public void onECardGetClick(View view){
        String xm=((EditText)findViewById(R.id.edt_xm)).getText().toString();
        // The lookup needs both fields; each empty one stops with its own hint before any request
        // is made.
        if(Utils.isTextEmpty(xm)){
            Toast.makeText(this,R.string.identify_xm_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        String jobNumber = ((EditText) findViewById(R.id.edt_job_number)).getText().toString();
        if (TextUtils.isEmpty(jobNumber)) {
            ToastUtils.showShort(R.string.identify_job_number_hint);
            return;
        }

        showDialogCustom(1001);

        HashMap<String,Object> params=new HashMap<>();
        params.put("name",xm);
        // The job number is sent under the key xh, the same key onIdentifyClick uses.
        params.put("xh",jobNumber);

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetStaff,params,this);
    }

    /**
     * Validates the form and sends it as a single verification request. The card number is
     * optional, but both the organization and department codes must be set, either by selection or
     * by the staff lookup.
     */
    public void onIdentifyClick(View view){
        String realname=((EditText)findViewById(R.id.edt_xm)).getText().toString();
        if(Utils.isTextEmpty(realname)){
            Toast.makeText(this,R.string.identify_xm_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        String jobNumberStr = ((EditText) findViewById(R.id.edt_job_number)).getText().toString();
        if (Utils.isTextEmpty(jobNumberStr)) {
            Toast.makeText(this, R.string.identify_job_number_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        String oneCode=((EditText)findViewById(R.id.edt_onecard)).getText().toString();

        // This catches the cases where the organization list has not loaded or the chosen
        // organization had no departments.
        if(Utils.isTextEmpty(mOrganizationCode) || Utils.isTextEmpty(mDepartmentCode)) {
            Toast.makeText(this, R.string.identify_jigou_bumen_null, Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogCustom(1001);

        HashMap<String,Object> maps = new HashMap<>();
        // The UserType constant marks this request as a teacher verification.
        maps.put("userType", UserType.Teacher);
        // mId is present only after a staff lookup that returned a record id.
        if(!Utils.isTextEmpty(mId))
            maps.put("id", mId);
        maps.put("name",realname);
        maps.put("xh", jobNumberStr);
        maps.put("ecardNo",oneCode);
        maps.put("organizationCode",mOrganizationCode);
        // Display names are read back from the labels, which every path that sets a code also
        // updates.
        maps.put("organization",((TextView)findViewById(R.id.tv_jigou)).getText().toString());
        maps.put("departmentCode", mDepartmentCode);
        maps.put("department",((TextView)findViewById(R.id.tv_bumen)).getText().toString());
        // This is the user id the registration screen saved after a successful sign-up.
        maps.put("userId", SharedPreferenceHandler.getXPSUserId(this));

        HashMap<String,Object> params=new HashMap<>();
        // All fields travel as a single JSON string under the data key rather than as separate
        // parameters.
        Gson gson = new Gson();
        params.put("data",gson.toJson(maps));

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType,params,this);
    }

    /**
     * Opens the list popup for whichever row was tapped and anchors it to that view. The item
     * handler it wires up updates both the stored code and the matching label.
     */
    public void onPopupClcik(View view){
        final OrgDepartPopupView popupView = new OrgDepartPopupView(this);
        switch (view.getId()){
            case R.id.group_jigou:
                // The organization popup lists mDataList itself, so the clicked position indexes
                // the same array the handler reads.
                popupView.setDataList(mDataList);
                popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Picking an organization also selects its first department, so the
                            // department shown always belongs to the organization just chosen.
                            mOrganizationCode = mDataList.optJSONObject(position).optString("organizationCode");
                            ((TextView) findViewById(R.id.tv_jigou)).setText(mDataList.optJSONObject(position).optString("organization"));

                            // 再搜索第一个部门
                            JSONArray departmentArray = mDataList.optJSONObject(position).optJSONArray("departments");
                            // If the organization has no departments, the previously chosen
                            // department is cleared.
                            if (departmentArray == null || departmentArray.length() == 0) {
                                mDepartmentCode = null;
                                ((TextView) findViewById(R.id.tv_bumen)).setText("");
                                return;
                            }

                            // For example, departments
                            // [{departmentCode:"D1",department:"Math"},{...}] selects D1 and shows
                            // Math.
                            JSONObject departmentObj = departmentArray.optJSONObject(0);
                            mDepartmentCode = departmentObj.optString("departmentCode");
                            ((TextView) findViewById(R.id.tv_bumen)).setText(departmentObj.optString("department"));
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.group_bumen:
                // The department list is looked up again by the current organization code at each
                // tap, so it follows the latest organization choice.
                final JSONArray departList = getDepartmenList();
                popupView.setDataList(departList);
                popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            mDepartmentCode = departList.optJSONObject(position).optString("departmentCode");
                            ((TextView) findViewById(R.id.tv_bumen)).setText(departList.optJSONObject(position).optString("department"));
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                break;
        }
        popupView.showPopup(view);
    }

    /**
     * Scans mDataList for the entry whose organizationCode matches mOrganizationCode, ignoring
     * case, and returns its departments array. It returns null when the list is empty or no entry
     * matches.
     */
    private JSONArray getDepartmenList(){
        if (mDataList == null || mDataList.length() == 0)
            return null;

        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject obj = mDataList.optJSONObject(i);
            if (obj != null && obj.optString("organizationCode").equalsIgnoreCase(mOrganizationCode)) {
                return obj.optJSONArray("departments");
            }
        }

        return null;
    }

    /**
     * Preselects the first organization and its first department once the list has loaded. If that
     * entry has no departments key at all, nothing is selected and both codes stay as they were.
     */
    private void setOrganization(){
        if (mDataList == null || mDataList.length() == 0)
            return;

        JSONObject obj = mDataList.optJSONObject(0);
        if (obj == null)
            return;

        if (!obj.has("departments"))
            return;

        mOrganizationCode = obj.optString("organizationCode");
        ((TextView)findViewById(R.id.tv_jigou)).setText(obj.optString("organization"));


        JSONArray array = obj.optJSONArray("departments");
        // With an empty departments array the organization is shown, but the department code is
        // left unset.
        if (array == null || array.length() == 0)
            return;

        JSONObject array_obj = array.optJSONObject(0);
        mDepartmentCode = array_obj.optString("departmentCode");
        ((TextView)findViewById(R.id.tv_bumen)).setText(array_obj.optString("department"));

    }

    /**
     * Handles the results of the three requests this screen starts. The dialog is removed before
     * the switch because every request showed it before starting.
     */
    @Override
    public void taskFinished(TaskType taskType,  Object result, boolean issuccess) {
        super.taskFinished(taskType, result, issuccess);

        removeDialogCustom();

        switch (taskType){
            case TaskOrMethod_UserGetStaff:
                if(result instanceof JSONObject){
                    JSONObject object=(JSONObject)result;
                    // optString yields an empty string for absent keys, so an item without an id
                    // leaves mId empty and triggers the not-found hint below.
                    if(object.has("item")){
                        JSONObject object1=object.optJSONObject("item");
                        mId = object1.optString("id");
                        mOrganizationCode=object1.optString("organizationCode");
                        mDepartmentCode=object1.optString("departmentCode");
                        ((TextView)findViewById(R.id.edt_onecard)).setText(object1.optString("ecardNo"));
                        ((TextView)findViewById(R.id.tv_jigou)).setText(object1.optString("organization"));
                        ((TextView)findViewById(R.id.tv_bumen)).setText(object1.optString("department"));

                        if(Utils.isTextEmpty(mId)) {
                            Toast.makeText(this, R.string.identify_onecard_get_null, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case TaskOrMethod_UserVerifyUserType:
                if(result instanceof JSONObject){
                    // Outside the registration flow the user data is refreshed, with no listener,
                    // so that result never comes back to this screen.
                    if (!getIntent().getBooleanExtra("fromRegister", false))
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser, null, null);
                    // Shows the server's msg in a confirm-only dialog that touching outside cannot
                    // dismiss.
                    DialogUtils.show(new DialogEntity.Builder(IdentifyTeacherActivity.this)
                            .message(((JSONObject)result).optString("msg"))
                            .outSideCancelable(false)
                            .confirmOnly(true)
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    // Confirming removes the identity chooser from the app's
                                    // activity list and also finishes this screen.
                                    PlatformApp app = (PlatformApp) getApplication();
                                    app.removeActivityByName(IdentitySelectActivity.class.getName().toString());
                                    IdentifyTeacherActivity.this.finish();
                                }

                                @Override
                                public void cancel() {
                                }
                            }).build());
                }
                break;
            case TaskOrMethod_UserGetOrganization:
                if(result instanceof JSONObject){
                    JSONObject object=(JSONObject)result;
                    if(object.has("items")){

                        mDataList = object.optJSONArray("items");
                        if (mDataList != null && mDataList.length() > 0) {
                            // The list is saved to shared preferences only when it is non-empty.
                            SharedPreferenceHandler.saveOrganization(this, mDataList.toString());
                        }
                    }
                }
                // Runs even when the request failed or returned no items; in that case
                // setOrganization returns early because mDataList is null or empty.
                setOrganization();
                break;
        }
    }
}
