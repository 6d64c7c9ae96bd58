/*
 * Binds each saved address to a picker row showing the name, the phone, an address line with the
 * building appended, a default label and a selection marker.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.store_module.entity.UserAddressListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class AddressPickerAdapter extends CommonAdapter<UserAddressListEntity.ItemsBean> {
    public AddressPickerAdapter(Context context, List lists) {
        super(context, R.layout.listcell_store_picker, lists);
    }

    @Override
    protected void convert(ViewHolder holder, UserAddressListEntity.ItemsBean userAddressEntity, int position) {



        // A non-empty building is wrapped in parentheses so it can be appended to the address,
        // e.g. "3" becomes "(3)". Otherwise it becomes an empty string and nothing is appended.
        String buildingStr = userAddressEntity.getBuilding();
        if( !Utils.isTextEmpty(buildingStr) ){

            buildingStr = "(" + buildingStr + ")";
        } else {
            buildingStr = "";
        }

        holder.setText(R.id.textview_name,userAddressEntity.getName());
        holder.setText(R.id.textview_phone,userAddressEntity.getPhone());
        // With no address, the building is shown bare, without parentheses. Otherwise address "A
        // Road" and building "3" give "A Road(3)".
        if (TextUtils.isEmpty(userAddressEntity.getAddress())) {
            holder.setText(R.id.textview_address,userAddressEntity.getBuilding());
        } else {
            holder.setText(R.id.textview_address,userAddressEntity.getAddress()+ buildingStr);
        }
        // The default label appears only when mark is 1.
        holder.setVisible(R.id.textview_default,userAddressEntity.getMark() == 1);
        holder.setVisible(R.id.view_picker,userAddressEntity.isSelect());
    }
}
