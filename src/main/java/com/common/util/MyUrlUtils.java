/*
 * Builds full request URLs by appending a path to the server base, read from system property
 * mbtt.server with the local default as fallback; paths therefore need their own leading slash.
 */
package com.common.util;

/**
 * 描述:服务器地址；系统属性 mbtt.server 可指向别的服务器
 */
public class MyUrlUtils {
    public static final String DEFAULT_SERVER = "http://localhost:8080";

    public static String getFullURL(String path) {
        return System.getProperty("mbtt.server", DEFAULT_SERVER) + path;
    }
}
