/*
 * Callback given a list position and the favorite-list item behind it.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.FavoriteListEntity;

public interface DeleteIconListener {
    void click(int position,FavoriteListEntity.ItemsBean itemsBean);
}
