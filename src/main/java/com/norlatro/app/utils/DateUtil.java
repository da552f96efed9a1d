/*
 * Formats and parses times with SimpleDateFormat under the China locale and the device's default
 * time zone. Every call builds its own formatter, so no instance is shared between threads.
 */
package com.norlatro.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** 当前时间 "yyyy-MM-dd HH:mm:ss" */
    public static String getCurTimeStr() {
        return longToStr(DATE_TIME, System.currentTimeMillis());
    }

    /** 当前时间, 按 pattern 格式化 */
    public static String getDataTime(String pattern) {
        return longToStr(pattern, System.currentTimeMillis());
    }

    public static String longToStr(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /** 解析失败返回 0 */
    public static long strToLong(String pattern, String str) {
        try {
            // Only ParseException is turned into 0; a null str is not caught here.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd[ HH:mm:ss]" 转为 pattern 格式, 无法解析返回 null */
    public static String getFormatDateTime(String dt, String pattern) {
        if (dt == null) {
            return null;
        }
        // Reads only the date part; a result of 0 counts as a parse failure and yields null.
        long time = strToLong("yyyy-MM-dd", dt);
        return time == 0 ? null : longToStr(pattern, time);
    }

    public static String dateToString(long time) {
        // Minute precision, without seconds.
        return longToStr("yyyy-MM-dd HH:mm", time);
    }

    public static String millsSecond2String(long time) {
        return longToStr(DATE_TIME, time);
    }
}
