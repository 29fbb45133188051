package com.common.http.model;

/**
 * 描述:后台返回的通用结构 {"code":"10000","message":"...","resultCode":...}
 * @param <T> resultCode的类型
 */
public class GsonObjModel<T> {
    /**
     * Kept as text; callers compare it with "10000" to detect success.
     */
    public String code;
    public String message;
    public T resultCode;
}
