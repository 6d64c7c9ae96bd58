/*
 * Callback that receives the album item a user clicked.
 */
package com.module.user_module.interfaces;

import com.module.user_module.entity.AlbumEntity;

public interface AlbumItemClickListener {
    void onItemClick(AlbumEntity.ItemsBean itemsBean);
}
