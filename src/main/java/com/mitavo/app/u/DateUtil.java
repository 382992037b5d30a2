/*
 * Converts between date text and Unix time in seconds. Parsing uses a China-locale
 * SimpleDateFormat and divides milliseconds by 1000. The day difference divides a difference in
 * seconds by 86400, truncating toward zero.
 */
package com.mitavo.app.u;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具，时间以秒计
 */
public class DateUtil {

    /** 日期文字转秒数；pattern 为空时按 yyyy-MM-dd HH:mm:ss；无法解析时为 0 */
    public static long getStringToDate(String time, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** 两个秒数之间相差的天数 (end - start) */
    public static long getApartDay(String end, String start) {
        return (Long.parseLong(end) - Long.parseLong(start)) / (24 * 60 * 60);
    }
}
