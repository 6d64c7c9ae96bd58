/*
 * Callback contract for taps on a discussion entry's avatar or comment button, each passing the
 * entry and its list position.
 */
package com.elmevia.interfaces;

import com.elmevia.entity.DiscussListDiscussionsEntity;

public interface OnDiscussClickListener {
    //点击头像
    void OnHeaderClickListener(DiscussListDiscussionsEntity.ItemsBean item, int pos);
    //点击评论按钮
    void OnCommentClickListener(DiscussListDiscussionsEntity.ItemsBean item, int pos);
}
