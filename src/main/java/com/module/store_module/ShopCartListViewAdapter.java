/*
 * Feeds a ListView from a flat list of row maps, inflating a shop-header layout or a goods layout
 * according to each row's "type" and drawing from the BaseInfo stored under "data". No row state
 * lives in the views: each bind reads the choosed flag and the count from the model. Each checkbox
 * click writes the new flag back to the model before calling CheckInterface, and the caller can
 * then update sibling rows and call setData or notifyDataSetChanged. Count buttons only forward
 * the position, the count TextView and the checkbox state to ModifyCountInterface, leaving the
 * model and the shown number to the caller.
 */
package com.module.store_module;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseInfo;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 购物车列表：每个 Map 是一行，"type" 0 为店铺行(data 为 GroupInfo)，1 为商品行(data 为 ProductInfo)。
 * 勾选交给 CheckInterface；数量按钮交给 ModifyCountInterface：按调用方的约定，"-" 调 doIncrease，"+" 调 doDecrease。
 */
public class ShopCartListViewAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied; every row's "type" must be the Integer 0 or 1 to match
     * getViewTypeCount.
     */
    private List<Map<String, Object>> mList;
    private Context mContext;
    private CheckInterface mCheckInterface;
    private ModifyCountInterface mModifyCountInterface;

    public ShopCartListViewAdapter(List<Map<String, Object>> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setData(List<Map<String, Object>> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        mCheckInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        mModifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle shop rows and goods rows separately, so
        // convertView always matches the layout that getView expects for that row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the row's "type"; a missing key throws on unboxing, so every row map needs one.
        return (Integer) mList.get(position).get("type");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cast to BaseInfo for both row kinds; goods rows are then cast to ProductInfo below.
        final BaseInfo info = (BaseInfo) mList.get(position).get("data");
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listcell_shopcar_group, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_shopcar_shop_name)).setText(info.getName());
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_shopcar_group);
            // Setting the checked state and the listener on every bind keeps a recycled view in
            // step with this row's model and position.
            checkBox.setChecked(info.isChoosed());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is updated before the callback, so the handler already sees the
                    // new choosed value.
                    info.setChoosed(checkBox.isChecked());
                    if (mCheckInterface != null) {
                        mCheckInterface.checkGroup(position, checkBox.isChecked());
                    }
                }
            });
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listcell_shopcar_goods, parent, false);
        }
        ProductInfo product = (ProductInfo) info;
        ((TextView) convertView.findViewById(R.id.tv_shopcar_goods_name)).setText(product.getName());
        // Prefers newClasses and otherwise joins color and size; for example, color "Red" with a
        // null size gives "Red ", which trim turns into "Red".
        String attribute = !TextUtils.isEmpty(product.getNewClasses()) ? product.getNewClasses()
                : noNull(product.getColor()) + " " + noNull(product.getSize());
        ((TextView) convertView.findViewById(R.id.tv_shopcar_goods_attr)).setText(attribute.trim());
        ((TextView) convertView.findViewById(R.id.tv_shopcar_goods_price)).setText(mContext.getString(R.string.money_sigh)
                + new DecimalFormat("0.00").format(product.getPrice()));
        final TextView countView = (TextView) convertView.findViewById(R.id.tv_shopcar_count);
        // Shows the model's count; the count callbacks receive this view so the caller can change
        // the number without a full rebind.
        countView.setText(String.valueOf(product.getCount()));
        ImageLoad.displayImage(mContext, product.getImageUrl(), (ImageView) convertView.findViewById(R.id.iv_shopcar_goods), ImageLoad.Type.Normal);

        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_shopcar_goods);
        checkBox.setChecked(product.isChoosed());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setChoosed(checkBox.isChecked());
                if (mCheckInterface != null) {
                    mCheckInterface.checkChild(position, checkBox.isChecked());
                }
            }
        });
        // The reduce button calls doIncrease, following the caller's naming described on
        // ModifyCountInterface, and passes the checkbox's current state with the position.
        convertView.findViewById(R.id.tv_shopcar_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModifyCountInterface != null) {
                    mModifyCountInterface.doIncrease(position, countView, checkBox.isChecked());
                }
            }
        });
        // The add button calls doDecrease, mirroring the reduce button.
        convertView.findViewById(R.id.tv_shopcar_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModifyCountInterface != null) {
                    mModifyCountInterface.doDecrease(position, countView, checkBox.isChecked());
                }
            }
        });
        return convertView;
    }

    /**
     * Turns null into an empty string so that the attribute text never shows "null".
     */
    private static String noNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Receives the adapter position of the clicked shop or goods row and its new checked state.
     */
    public interface CheckInterface {
        void checkGroup(int position, boolean isChecked);

        void checkChild(int position, boolean isChecked);
    }

    /**
     * doIncrease 减一件(至少 1 件)，doDecrease 加一件(不超过库存)：调用方按这个意思实现。
     */
    public interface ModifyCountInterface {
        void doIncrease(int position, View showCountView, boolean isChecked);

        void doDecrease(int position, View showCountView, boolean isChecked);
    }
}
