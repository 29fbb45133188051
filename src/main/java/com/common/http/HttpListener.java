package com.common.http;

/**
 * 描述:网络请求解析成功的监听
 * @param <T> Model类
 */
public interface HttpListener<T> {
    /**
     * Receives both the parsed model and the raw response text it was parsed from.
     */
    void parserSuccess(T response, String strResponse);
}
