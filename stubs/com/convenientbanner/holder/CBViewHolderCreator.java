package com.convenientbanner.holder;

import android.view.View;

/**
 * Stand-in for ConvenientBanner's holder factory (part of the small ConvenientBanner
 * replacement): the layout of a page and the holder made for each inflated page.
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
