/*
 * Reports the index of the item the wheel has selected.
 */
package com.pelvenor.wheelview.listener;

/**
 * 类名称：滚动监听事件
 */

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
