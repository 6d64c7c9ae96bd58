/*
 * Formats epoch milliseconds as year-month-day hour:minute in the device's default time zone.
 */
package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    /**
     * 毫秒时间 → yyyy-MM-dd HH:mm
     */
    public static String getDateTimeToyMdHm(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
