/*
 * Fetches the pickup codes for the id passed in the intent and lists each one with a position
 * label, its code text, an expiry line and a QR image drawn locally with ZXing. onCreate starts
 * the request and then builds an adapter that reads mDataList on demand. taskFinished replaces
 * mDataList and refreshes the list. When the server returns an empty items array, a refresh
 * broadcast is sent and a confirm-only dialog closes the screen.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerCarCodeActivity extends NavbarActivity {

    /**
     * 提货码的列表数据
     */
    private JSONArray mDataList;

    private ListView listview;
    private ContentAdapter contentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_car_code);
        titleText(getResources().getString(R.string.groupbuying_car_code));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", getIntent().getStringExtra("id"));
        // The progress dialog shown here is dismissed in taskFinished when this task type
        // finishes.
        showDialogCustom(1001);
        // The result comes back through taskFinished. The list view is wired up after this call,
        // but the adapter reads mDataList lazily, so any data already stored when the adapter is
        // attached is still shown.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetBuyingCode, params, this);

        listview = findViewById(R.id.listview);
        contentAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataList != null) {
                    return mDataList.length();
                } else {
                    return 0;
                }

            }

            @Override
            public Object getItem(int position) {

                if (mDataList != null) {
                    return mDataList.optJSONObject(position);
                } else {
                    return null;
                }
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                // Row views are recycled, so every field below is overwritten for each position,
                // not only on the first inflate.
                if (view == null) {
                    view = View.inflate(ConsumerCarCodeActivity.this, R.layout.item_groupbuying_cardollarcode, null);
                }
                TextView carcodeText = (TextView) view.findViewById(R.id.carcodeText);
                // Labels are 1-based: position 0 shows "1" and position 4 shows "5".
                carcodeText.setText(String.format(getResources().getString(R.string.mycardollars_text2), String.valueOf(i + 1)));

                TextView carcodeNumber = (TextView) view.findViewById(R.id.carcodeNumber);
                // getView is only called for positions below getCount, so mDataList is non-null
                // here.
                carcodeNumber.setText(mDataList.optJSONObject(i).optString("verifyCode"));

                TextView validityTime = (TextView) view.findViewById(R.id.validityTime);
                // expireTime must be a string of decimal digits, because Long.parseLong throws on
                // anything else, including the empty string that optString returns for a missing
                // key.
                validityTime.setText(String.format(getResources().getString(R.string.validity), Utils.getAlmostTimeDay(ConsumerCarCodeActivity.this, Long.parseLong(mDataList.optJSONObject(i).optString("expireTime")))));

                // The QR payload is the fixed link prefix followed by verifyCode, and a new bitmap
                // is encoded every time a row is bound.
                createQRImage("accessresource://gotopage?type=groupbuying&id=" + mDataList.optJSONObject(i).optString("verifyCode"), (ImageView) view.findViewById(R.id.erweiCode));

                return view;
            }

        };

        listview.setAdapter(contentAdapter);
    }

    /**
     * Encodes url as a square QR bit matrix with a UTF-8 character set hint. It then paints set
     * modules opaque black and the rest opaque white into an ARGB_8888 bitmap and sets that bitmap
     * on img. An encoding failure is only logged and leaves img unchanged.
     */
    public void createQRImage(String url, ImageView img) {
        try {
            // Null or empty input returns early and leaves whatever image img already shows.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            int outpixelsize = 250;
            // The side length s is whatever px2dip returns for 250, and that same s is used for
            // the encoder width and height, the pixel array and the bitmap.
            outpixelsize = com.module.store_module.Utils.px2dip(this, outpixelsize);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, outpixelsize, outpixelsize, hst);
            // Pixels are stored row-major, so point (x, y) goes to y * s + x. With s = 250, the
            // point x = 3, y = 2 lands at index 503.
            int[] pixels = new int[outpixelsize * outpixelsize];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < outpixelsize; y++) {
                for (int x = 0; x < outpixelsize; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * outpixelsize + x] = 0xff000000;
                    } else
                        pixels[y * outpixelsize + x] = 0xffffffff;
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(outpixelsize, outpixelsize, Bitmap.Config.ARGB_8888);
            // The stride equals the width, which matches the row-major layout filled above.
            bitmap.setPixels(pixels, 0, outpixelsize, 0, 0, outpixelsize, outpixelsize);
            // 显示到一个ImageView上面
            img.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isValide) {
        super.taskFinished(taskType, result, isValide);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGetBuyingCode:
                // The dialog is dismissed for any result of this task, including results that are
                // not JSON objects.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("items")) {
                        // optJSONArray yields the array only when "items" holds one.
                        // notifyDataSetChanged then makes the adapter reread every row from the
                        // new array.
                        mDataList = object.optJSONArray("items");
                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();

                            // An empty array means no codes remain. The broadcast with this action
                            // and message goes out before the dialog is shown. Confirming the
                            // dialog finishes the activity, and cancel does nothing.
                            if (mDataList.length() == 0) {
                                Intent intent = new Intent();
                                intent.setAction("com.zhuochuang.hsej.phaset.deals");
                                intent.putExtra("message", getString(R.string.refresh_status));
                                sendBroadcast(intent);
                                DialogUtils.show(new DialogEntity.Builder(this)
                                        .message(getString(R.string.groupbuying_consume_carcode))
                                        .confirmOnly(true)
                                        .mOnDialogClickListener(new OnDialogClickListener() {
                                            @Override
                                            public void confirm() {
                                                finish();
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        }).build());
                            }
                        }
                    }
                }
                break;
        }
    }
}
