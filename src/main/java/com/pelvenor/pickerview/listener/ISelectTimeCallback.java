/*
 * Notifies that the selected time has changed, without passing any value.
 */
package com.pelvenor.pickerview.listener;

/**
 * 类名称：select回调
 */

public interface ISelectTimeCallback {

    void onTimeSelectChanged();
}
