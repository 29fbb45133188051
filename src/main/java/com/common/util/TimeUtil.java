/*
 * Formats a server time stamp in seconds as "yyyy-MM-dd HH:mm" text. Input that is empty or not
 * all digits, including a leading minus sign, is returned unchanged, and null becomes "".
 */
package com.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述:服务器返回的时间戳(秒)转为日期时间
 */
public class TimeUtil {
    public static String timeStamp2Date(Context context, String timeStamp) {
        if (TextUtils.isEmpty(timeStamp) || !TextUtils.isDigitsOnly(timeStamp)) {
            return timeStamp == null ? "" : timeStamp;
        }
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(timeStamp) * 1000));
    }
}
