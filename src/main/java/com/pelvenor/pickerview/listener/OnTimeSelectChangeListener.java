/*
 * Reports the newly selected date as the selection changes.
 */
package com.pelvenor.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
  void onTimeSelectChanged(Date date);
}
