/*
 * Builds the detail view for one leave-school procedure from a JSON object. getView inflates a
 * fresh activity_leave_school_details layout and sizes its image. It fills the title, status,
 * image, address and remark, hiding each section whose key is absent. It then appends one
 * activity_leace_school_item row per childNode entry. The object is fixed at construction, each
 * call builds a new view tree, and null comes back when the object is null.
 */
package com.module.leave_module.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveSchoolItemView {
    private Context context;
    private JSONObject jsonObject;

    public LeaveSchoolItemView(Context context, JSONObject object) {
        this.jsonObject = object;
        this.context = context;
    }


    /**
     * Height for the banner image is the screen width less 30 dp, scaled by 250/670 so the image
     * keeps a 670:250 width-to-height ratio. For example, a 1080 px screen where 30 dp is 90 px
     * gives 990 / 670 * 250 = 369.4, truncated to 369.
     */
    private int realHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels - Utils.dipToPixels(context, 30);
        return ((int) (width / 670.0 * 250.0));
    }

    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_leave_school_details, null);
        // The cast requires img_image to sit inside a LinearLayout. The height is written into the
        // existing params object, so it takes effect when the new view is first laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.img_image).getLayoutParams();
        params.height = realHeight();
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, so the title is set in every case
            // and is blank when proceduresName is absent.
            if (jsonObject.optString("proceduresName") != null)
                ((TextView) view.findViewById(R.id.tv_title)).setText(jsonObject.optString("proceduresName"));
            // optInt yields 0 for a missing or non-numeric status, so those show
            // leave_school_weiwancheng; values other than 0 and 1 keep the layout's own text.
            switch (jsonObject.optInt("status")) {
                case 0:
                    ((TextView) view.findViewById(R.id.img_icon_status)).setText(R.string.leave_school_weiwancheng);
                    break;
                case 1:
                    ((TextView) view.findViewById(R.id.img_icon_status)).setText(R.string.leave_school_wancheng);
                    break;
                default:
                    break;
            }
            // has() tests only that the key exists, so an empty img value still goes to ImageLoad
            // and the image stays visible.
            if (jsonObject.has("img")) {
                ImageLoad.displayImage(context, jsonObject.optString("img"), (ImageView) view.findViewById(R.id.img_image), ImageLoad.Type.Normal);
            } else
                view.findViewById(R.id.img_image).setVisibility(View.GONE);

            // A missing address, and likewise a missing remark below, hides the whole container
            // rather than only its text view.
            if (jsonObject.has("address")) {
                ((TextView) view.findViewById(R.id.tv_place_info)).setText(jsonObject.optString("address"));
            } else
                view.findViewById(R.id.layout_address).setVisibility(View.GONE);

            if (jsonObject.has("remark")) {
                ((TextView) view.findViewById(R.id.tv_attention_info)).setText(jsonObject.optString("remark"));
            } else
                view.findViewById(R.id.layout_attention1).setVisibility(View.GONE);

            if (jsonObject.has("childNode")) {
                JSONArray jsonArray = jsonObject.optJSONArray("childNode");
                for (int i = 0; i < jsonArray.length(); i++) {
                    View itemView = View.inflate(context, R.layout.activity_leace_school_item, null);
                    JSONObject childJsonObject = jsonArray.optJSONObject(i);
                    // A non-object array entry is skipped here.
                    if (childJsonObject != null){
                        ((TextView) itemView.findViewById(R.id.tv_attention_item_info)).setText(childJsonObject.optString("childName"));
                        // childStatus 1 gives icon_gou_per with no remark. Any other value,
                        // including a missing one read as 0, gives icon_gou_nor and shows
                        // childremark only when it has text.
                        if (childJsonObject.optInt("childStatus") != 1) {
                            ((ImageView) itemView.findViewById(R.id.img_attention_item)).setImageResource(R.drawable.icon_gou_nor);
                            if (Utils.isTextEmpty(childJsonObject.optString("childremark"))) {
                                itemView.findViewById(R.id.tv_childremark).setVisibility(View.GONE);
                            } else {
                                itemView.findViewById(R.id.tv_childremark).setVisibility(View.VISIBLE);
                                ((TextView) itemView.findViewById(R.id.tv_childremark)).setText(childJsonObject.optString("childremark"));
                            }
                        } else {
                            ((ImageView) itemView.findViewById(R.id.img_attention_item)).setImageResource(R.drawable.icon_gou_per);
                            itemView.findViewById(R.id.tv_childremark).setVisibility(View.GONE);
                        }
                        ((LinearLayout) view.findViewById(R.id.layout_attention2)).addView(itemView);
                    }

                }
            } else
                view.findViewById(R.id.layout_attention2).setVisibility(View.GONE);
            return view;
        }
        // Reached only when jsonObject is null, so callers must handle a null view.
        return null;
    }


}
