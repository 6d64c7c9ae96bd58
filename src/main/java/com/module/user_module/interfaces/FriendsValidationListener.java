/*
 * Callback pair for one friend-list row, reporting its position and item for either the main
 * button or the disagree action.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.UserListFriendsEntity;

public interface FriendsValidationListener {
    void onButtonClickListener(int position,UserListFriendsEntity.ItemsBean itemsBean);
    void onDisagreeClickListener(int position,UserListFriendsEntity.ItemsBean itemsBean);
}
