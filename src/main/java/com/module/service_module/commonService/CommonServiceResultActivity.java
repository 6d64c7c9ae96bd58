/*
 * Builds a read-only view of a submitted form from the comm_entity extra and adds one view per
 * item to viewContainer. An image item (type 4) gets an ImageUploadView with no add button, filled
 * from its comma-separated result and from the item serialised back to JSON. Every other item gets
 * a name and value cell; for all types except 2, the option ids in result are turned into option
 * names first.
 */
package com.module.service_module.commonService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.module.service_module.commonService.adapter.CommonServiceEntity;
import com.module.service_module.unioffices.ImageUploadView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 查看已提交的报名表(只读)：Serializable 的 comm_entity 中每一项的名称与所填的值，图片项显示已上传的图片
 */
public class CommonServiceResultActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_service_result);
        titleText(R.string.common_service_result_title);
        // The intent must carry extras: getExtras() returns null without them, and this line would
        // throw.
        CommonServiceEntity entity = (CommonServiceEntity) getIntent().getExtras().getSerializable("comm_entity");
        // With no entity or no items the screen stays empty, showing only the title.
        if (entity == null || entity.getItems() == null)
            return;
        LinearLayout container = (LinearLayout) findViewById(R.id.viewContainer);
        for (CommonServiceEntity.CommItemsEntity item : entity.getItems()) {
            // A null result is treated as an empty string, so the splits and the cell text below
            // never see null.
            String result = item.getResult() == null ? "" : item.getResult();
            if (item.getType() == 4) {
                ImageUploadView imageUploadView = new ImageUploadView(this);
                imageUploadView.setIsNeedAdd(false);
                if (!TextUtils.isEmpty(result))
                    imageUploadView.setImgUrlList(new ArrayList<>(Arrays.asList(result.split(","))));
                try {
                    // setData takes JSON, so the item goes through Gson and back into a
                    // JSONObject. A failure is only logged, and the view is still added.
                    imageUploadView.setData(this, new JSONObject(new Gson().toJson(item, CommonServiceEntity.CommItemsEntity.class)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, with a 10dp gap above
                // each image block.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.topMargin = Utils.dipToPixels(this, 10);
                container.addView(imageUploadView, params);
                continue;
            }
            // 单选、多选、下拉框提交的是选项 id，显示为选项名称
            if (item.getType() != 2 && item.getItems() != null) {
                StringBuilder names = new StringBuilder();
                // Example: result "3, 5" with options 3→A, 5→B, 7→C gives "A，B". Ids that match no
                // option are dropped, and names follow the order in result.
                for (String id : result.split(",")) {
                    for (CommonServiceEntity.CommItemsEntity.ItemEntity option : item.getItems()) {
                        // trim lets ids written with spaces after the commas still match.
                        if (id.trim().equals(String.valueOf(option.getId()))) {
                            names.append(names.length() > 0 ? "，" : "").append(option.getName());
                        }
                    }
                }
                result = names.toString();
            }
            View cell = View.inflate(this, R.layout.listcell_common_service_result, null);
            ((TextView) cell.findViewById(R.id.tv_name)).setText(item.getName());
            ((TextView) cell.findViewById(R.id.tv_value)).setText(result);
            container.addView(cell);
        }
    }
}
