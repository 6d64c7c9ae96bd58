/*
 * Receives the object that was dismissed, typed as Object.
 */
package com.pelvenor.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);

}
