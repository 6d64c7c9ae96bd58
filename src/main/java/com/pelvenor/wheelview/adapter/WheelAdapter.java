/*
 * Gives a wheel indexed access to its items, their count, and an item's index.
 */
package com.pelvenor.wheelview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);
}
