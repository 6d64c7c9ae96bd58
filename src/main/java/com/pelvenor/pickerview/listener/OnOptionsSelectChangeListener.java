/*
 * Reports the three option indexes as the selection changes.
 */
package com.pelvenor.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int option2, int options3);
}
