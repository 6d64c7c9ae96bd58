/*
 * Stateless static helpers. Each one depends only on its arguments and, where one is passed, the
 * display metrics of the given Context.
 */
package com.module.store_module;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 商城(团购)页面用的小工具：价格保留一位小数、日期、屏幕尺寸、券码分组、输入去空格。
 */
public class Utils {

    /**
     * 价格保留一位小数的文字，如 12.35 → "12.4"、12 → "12.0"
     */
    public static String doubleFormatOne(Context context, double value) {
        // The context argument is not used. The value is first rounded half-up, then DecimalFormat
        // pads it to one decimal, so 12 becomes "12.0".
        return new DecimalFormat("0.0").format(doubleTransOne(value));
    }

    /**
     * 四舍五入到一位小数
     */
    public static double doubleTransOne(double value) {
        // Going through String.valueOf makes BigDecimal start from the shortest decimal text. For
        // example, 1.45 rounds to 1.5, whereas new BigDecimal(1.45) would see 1.4499… and give
        // 1.4.
        return new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 毫秒时间 → "yyyy-MM-dd"
     */
    public static String getDatePatternTwo(long time) {
        // Creates a new formatter on every call and uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 75 px at density 2.0 gives 37.5 + 0.5, which becomes 38.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 每 4 个字符后加一个空格，如 "12345678" → "1234 5678"
     */
    public static String spaceAt4(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A space is added before every index that is a positive multiple of 4, so the result
            // never ends with a space. For example, "123456789" becomes "1234 5678 9".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 输入框不接受空格
     */
    public static void editFilterSpace(EditText editText) {
        // The existing filters are copied, so this filter is added after any that are already set
        // instead of replacing them.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the input unchanged. Otherwise every space is removed,
                // which also applies to pasted text.
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        };
        editText.setFilters(filters);
    }
}
