/*
 * Supplies the text that a picker shows for one data item.
 */
package com.pelvenor.wheelview.interfaces;

/* select选择器数据类接口
 *
 */
public interface IPickerViewData {
  String getPickerViewText();
}
