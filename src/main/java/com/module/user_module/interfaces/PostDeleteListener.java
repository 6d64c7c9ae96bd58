/*
 * Callback given the position and post item behind a click.
 */
package com.module.user_module.interfaces;

import com.module.campus_module.entity.ListPostsEntity;

public interface PostDeleteListener {
    void click(int position, ListPostsEntity.ItemsBean itemsBean);
}
