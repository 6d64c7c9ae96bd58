/*
 * Binds friend requests to CustomListCell rows showing the requester's nickname and head image,
 * with an accept-style button and a disagree button. The listener is not a constructor argument.
 * It is read at click time from the field set by setOnFriendValidationListener, so it can be
 * attached after the adapter is built, and clicks before that are ignored.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.UserListFriendsEntity;
import com.module.user_module.interfaces.FriendsValidationListener;
import com.module.user_module.view.CustomListCell;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 说 明：我的好友-->好友验证adapter
 */

public class FriendsValidationAdapter extends CommonAdapter<UserListFriendsEntity.ItemsBean> {

    private FriendsValidationListener mFriendValidationListener;

    public FriendsValidationAdapter(Context context,List list) {
        super(context, R.layout.listcell_firends_validation, list);
    }

    @Override
    protected void convert(ViewHolder holder, final UserListFriendsEntity.ItemsBean itemsBean, final int position) {
        CustomListCell customListCell = holder.getView(R.id.validation_firends);
        customListCell.setTitleView(itemsBean.getNickName());

        // The head image is loaded into the cell's own image view with the Picture type.
        ImageLoad.displayImage(mContext
                ,itemsBean.getHeadImage()
                ,customListCell.getImageView()
                ,ImageLoad.Type.Picture);
        // The main button reports onButtonClickListener and the disagree button reports
        // onDisagreeClickListener. Each passes the position captured at bind time and the bound
        // item.
        customListCell.getButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendValidationListener != null)
                    mFriendValidationListener.onButtonClickListener(position, itemsBean);
            }
        });
        customListCell.getDisagreeButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFriendValidationListener != null)
                    mFriendValidationListener.onDisagreeClickListener(position, itemsBean);
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns both button callbacks off.
     */
    public void setOnFriendValidationListener(FriendsValidationListener listener) {
        this.mFriendValidationListener = listener;
    }

}
