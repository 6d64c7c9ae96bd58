/*
 * After a group-buying purchase, this screen loads the order's verification codes by the orderId
 * extra, lists them and draws a QR image for the first code. onCreate starts the GetBuyingCode
 * request and builds the list adapter. taskFinished stores the reply's items array in mDataList,
 * refreshes the adapter, renders the QR code and wires the order-info button. Tapping a row opens
 * ConsumerCarCodeActivity for that row's order. The order-info button opens CheckOrderInfoActivity
 * for the first item's order, and both paths close this screen.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.module.store_module.Utils;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuySuccessActivity extends NavbarActivity {

    private ListViewForScrollView listView;
    private ContentAdapter verifyAdapter;
    /**
     * mDataList holds the items array from the server reply and stays null until that reply
     * arrives. The adapter, the row click handler and the order-info button all read it.
     */
    private JSONArray verifyList, mDataList;
    private JSONObject successObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_success);
        titleText(R.string.buy_success);

        // The progress dialog shown here is removed in taskFinished when the GetBuyingCode reply
        // comes back.
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // If the orderId extra is missing, the request is sent with id 0.
        params.put("id", getIntent().getLongExtra("orderId", 0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetBuyingCode, params, this);
        initMyCarDollarsListView();
    }

    /**
     * 初始化车点儿列表
     */
    private void initMyCarDollarsListView() {
        listView = (ListViewForScrollView) findViewById(R.id.myewcode_listview);
        verifyAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only fresh rows are inflated; a recycled convertView is reused. Both text fields
                // are rewritten on every call, so no stale text survives reuse.
                if (convertView == null) {
                    convertView = View.inflate(BuySuccessActivity.this, R.layout.item_groupbuying_buysuccess, null);
                }
                ((TextView) convertView.findViewById(R.id.mycardollarsText)).setText(String.format(getResources().getString(R.string.mycardollars_text), String.valueOf(position + 1)));
                ((TextView) convertView.findViewById(R.id.mycardollarsCode)).setText(mDataList.optJSONObject(position).optString("verifyCode"));


                return convertView;
            }

            @Override
            public int getCount() {
                // The list has zero rows while mDataList is null, so it stays empty until the
                // reply arrives.
                return mDataList != null ? mDataList.length() : 0;
            }
        };
        listView.setAdapter(verifyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // The tapped row's orderId is passed as a string under the id extra. This screen
                // then finishes, so Back does not return to it.
                if (mDataList != null && mDataList.length() > 0) {
                    startActivity(new Intent(BuySuccessActivity.this, ConsumerCarCodeActivity.class)
                            .putExtra("id", mDataList.optJSONObject(position).optString("orderId")));
                    finish();
                }
            }
        });
    }

    /**
     * Encodes content as a UTF-8 QR matrix of side w and draws it into the erwei_code ImageView.
     * Null or empty content returns without touching the view. A WriterException is printed and
     * leaves the view unchanged.
     */
    public void createQRImage(String content) {
        try {
            if (content == null || "".equals(content)) {
                return;
            }

            if (content.length() < 1) {
                return;
            }
            // 配置参数
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // This one value is the side length of both the QR matrix and the bitmap. It is
            // derived from 250 through Utils.px2dip for this context.
            int w = Utils.px2dip(this, 250.0F);
            //generating qr code
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix;
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, w, w, hints);
            //generating pixels
            int[] pixels = new int[w * w];
            // Copies the matrix in row-major order: cell (x, y) goes to index y*w + x. For
            // example, with w = 200, cell (3, 2) lands at index 403. Set cells become opaque black
            // and clear cells become opaque white.
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            //generating bitmap from pixels

            Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            // The stride w matches the row-major layout of pixels, so each slice of w ints fills
            // exactly one bitmap row.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, w);
            ((ImageView) findViewById(R.id.erwei_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        super.taskFinished(taskType, object, result);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGetBuyingCode:
                removeDialogCustom();
                // A reply that is not a JSONObject, or that has no items, leaves the list, the QR
                // image and the button untouched. The dialog has already been removed either way.
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    if (json.has("items")) {
                        mDataList = json.optJSONArray("items");
                        if (mDataList != null && mDataList.length() > 0) {
                            // Guards against an adapter that is not built yet. In this class,
                            // onCreate builds it right after starting the request.
                            if (verifyAdapter != null) {
                                verifyAdapter.notifyDataSetChanged();
                            }
                            StringBuffer sb = new StringBuffer("accessresource://gotopage?type=")
                                    .append("groupbuying")
                                    .append("&id=")
                                    .append(mDataList.optJSONObject(0).optString("verifyCode"));
                            createQRImage(sb.toString());
                            // This class sets no listener on checkOrderInfo until a non-empty
                            // reply arrives, so a tap before then does nothing here.
                            findViewById(R.id.checkOrderInfo).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(BuySuccessActivity.this, CheckOrderInfoActivity.class);
                                    // The orderId is sent as a long under id, which matches
                                    // CheckOrderInfoActivity reading it with getLongExtra.
                                    intent.putExtra("id", mDataList.optJSONObject(0).optLong("orderId"));
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
