package com.convenientbanner.helper;

/**
 * Stand-in for ConvenientBanner's page click listener (part of the small ConvenientBanner
 * replacement): the tapped page's position in the data list.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
