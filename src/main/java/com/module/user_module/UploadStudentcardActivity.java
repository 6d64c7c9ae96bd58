/*
 * Shows a form for student-card verification: a school name line, front and back photo slots and a
 * submit button. Tapping a photo slot records which slot was tapped and opens PictureSelector. Its
 * result (request 188) loads the first picked image's compressed path into that slot. The school
 * line is set from the launch extra and again from ChooseSchoolActivity's reply. Submitting stores
 * only the school line's text through SharedPreferenceHandler, shows a toast and closes. The two
 * Base64/Drawable helpers are not called by the rest of this class.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.base.NavbarActivity;
import com.common.view.RoundedImageView;
import com.elmevia.model.SharedPreferenceHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 上传学生证
 */
public class UploadStudentcardActivity extends NavbarActivity {
    /**
     * Request code for ChooseSchoolActivity, which tells its reply apart from the picture-selector
     * result (188) in onActivityResult.
     */
    public static final int CHOOSESCHOOLNAMECODE = 0x223;//选择学校的请求码
    private RoundedImageView front_iv;//拍照的view
    private RoundedImageView back_iv;//拍照的view
    private TextView schoolname_tv;//学校名称
    /**
     * Id of the photo slot that was tapped, kept from choosePhoto until the picker's result
     * arrives; it stays 0 until a slot is first tapped.
     */
    private int currentViewId = 0;//当前操作的view的id

    /**
     * 跳转学生证认证
     **/
    public static void startupStudent(Context context, String schoolname) {
        // The school name travels under the key "name", which onCreate reads back and passes to
        // setSchoolName.
        Intent intent = new Intent(context, UploadStudentcardActivity.class);
        intent.putExtra("name",schoolname);
        context.startActivity(intent);
    }

    /**
     * 点击事件
     **/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back and front slots share one branch, so the only thing that tells them apart later
            // is the stored view id.
            switch (v.getId()) {
            /**拍照**/
                case R.id.button_back_iv_id:
                case R.id.button_front_iv_id:
                    // The id must be stored before the picker opens, because the chosen image
                    // comes back later in onActivityResult, which needs it to find the target
                    // slot.
                    currentViewId = v.getId();
                    choosePhoto();
                    break;
                case R.id.button_change_school_rl_id:
                /**改换学校**/
                    Intent intent = new Intent(UploadStudentcardActivity.this, ChooseSchoolActivity.class);
                    // Started for a result, so the reply's "name" extra arrives in the
                    // CHOOSESCHOOLNAMECODE branch below.
                    intent.putExtra("result", true);
                    startActivityForResult(intent, CHOOSESCHOOLNAMECODE);
                    break;
                case R.id.button_sumbit_rl_id:
                    /**提交保存**/
                    saveImage();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_student_card);
        titleText(R.string.personal_school_card_top_title);
        // Must run before anything reads schoolname_tv, because setSchoolName is what assigns that
        // field; saveImage reads it.
        setSchoolName(getIntent().getStringExtra("name"));
        findViewById(R.id.button_change_school_rl_id).setOnClickListener(clickListener);

        back_iv = (RoundedImageView) findViewById(R.id.button_back_iv_id);
        front_iv = (RoundedImageView) findViewById(R.id.button_front_iv_id);
        back_iv.setRoundPx(16);
        front_iv.setRoundPx(16);
        back_iv.setOnClickListener(clickListener);
        front_iv.setOnClickListener(clickListener);

        findViewById(R.id.button_sumbit_rl_id).setOnClickListener(clickListener);
    }

    /**
     * 保存数据
     **/
    private void saveImage() {
        // Dialog 1002 is shown and removed in the same synchronous call around the preference
        // write. The picked photos are not read at any point here.
        showDialogCustom(1002);
        SharedPreferenceHandler.saveChooseSchoolInfo(this,schoolname_tv.getText().toString());
        removeDialogCustom();
        Toast.makeText(getBaseContext(), "您的申请已提交", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both requests, so a backed-out picker or
        // school list leaves the screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // An empty selection changes nothing. Otherwise the matching camera
                    // placeholder is hidden (the front id picks the front placeholder, any other
                    // id picks the back one), and the first item's compressed image is drawn into
                    // the tapped slot.
                    if (selectList.size() > 0) {
                        findViewById(currentViewId == R.id.button_front_iv_id ? R.id.view_camera_front_iv_id : R.id.view_camera_back_iv_id).setVisibility(View.GONE);
                        Glide.with(context).load(selectList.get(0).getCompressPath()).into((RoundedImageView)findViewById(currentViewId));
                    }

                    break;
                }

                case CHOOSESCHOOLNAMECODE:
                    /**选择学校**/
                    setSchoolName(data.getStringExtra("name"));
                    break;

            }
        }
    }

    /**
     * 设置学校的名字
     */
    private void setSchoolName(String name) {
        // The view is looked up again on every call, which also keeps schoolname_tv pointing at
        // the current layout's text view.
        schoolname_tv = (TextView) findViewById(R.id.school_name_tv_id);
        schoolname_tv.setText(String.format(getResources().getString(R.string.personal_school_card_school), name));
    }

    /**
     * 选择图片
     **/
    private void choosePhoto() {
        PictureSelector.create(this)
                .openDialogInActivity(1, null, true, false);
    }


    /**
     * 这个方法把Base64转成Drawable
     */
    public synchronized Drawable byteToDrawable(String base64Str) {
        // Decodes the Base64 text and wraps the decoded bitmap in a BitmapDrawable.
        byte[] base64 = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        Bitmap bitmap = null;
        if (base64 != null) {
            bitmap = BitmapFactory.decodeByteArray(base64, 0, base64.length);
            return new BitmapDrawable(bitmap);
        } else {
            return null;
        }
    }


    /**
     * 这个方法把Drawable转换Base64
     */
    public synchronized String drawableToByte(Drawable drawable) {
        if (drawable != null) {

            // Uses ARGB_8888 when the drawable may have transparency, so alpha is kept, and the
            // smaller RGB_565 when it reports itself opaque.
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the full intrinsic size so draw() fills the whole bitmap just
            // created.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            drawable.draw(canvas);

            // Initial buffer capacity of 4 bytes per pixel; for example, 120x80 gives 38400 bytes,
            // and the stream grows if the PNG turns out larger.
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imagedata = baos.toByteArray();
            // The PNG bytes are returned as DEFAULT-flag Base64 text, the same flag byteToDrawable
            // decodes with.
            String icon = Base64.encodeToString(imagedata,
                    Base64.DEFAULT);

            return icon;
        } else {
            return null;
        }
    }
}
