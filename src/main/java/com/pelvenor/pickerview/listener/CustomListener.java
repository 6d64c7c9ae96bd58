/*
 * Lets a caller populate a custom picker layout through the view passed to it.
 */
package com.pelvenor.pickerview.listener;

import android.view.View;

/**
 * 类名称：自定义布局接口
 */

public interface CustomListener {
    void customLayout(View v);
}
