/*
 * Configures a request as POST for a given URL, parameters and context; callers subclass it
 * anonymously to name the Model type the response is parsed into.
 */
package com.common.http;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 描述:POST请求，创建即发送；调用方以匿名子类的方式声明返回的Model类型
 * @param <T> Model类
 */
public class HttpPost<T> extends HttpBase<T> {

    public HttpPost(String URL, RequestParams params, Context context) {
        super(URL, params, context);
        // The method is set before onInit runs, so onInit already sees POST rather than the base
        // default.
        mHttpMethod = HttpRequest.HttpMethod.POST;
        onInit();
    }
}
