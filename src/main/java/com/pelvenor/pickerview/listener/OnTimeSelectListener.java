/*
 * Reports the chosen date together with a view.
 */
package com.pelvenor.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
