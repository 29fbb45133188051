/*
 * Checks phone numbers and passwords against whole-string patterns: matches() requires the entire
 * text to fit, so "13812345678x" fails, and null returns false instead of throwing.
 */
package com.common.util;

import java.util.regex.Pattern;

/**
 * 描述:输入校验
 */
public class StringUtils {
    /** 大陆手机号：1开头，第二位3-9，共11位 */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /** 密码：6到20位数字或字母 */
    private static final Pattern PWD = Pattern.compile("[0-9A-Za-z]{6,20}");

    public static boolean CheckIsPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean CheckIsPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
