/*
 * Wraps one xUtils HTTP request whose String response is parsed with Gson into the type argument a
 * subclass supplies for T. The caller sets mHttpMethod, may add listeners or change the timeout,
 * then calls onInit, which sends the request with this object as its callback and starts a timer.
 * On success the body is parsed to T and passed first to onParseSuccess, then to each listener. If
 * the JSON does not match T, the body is reparsed as GsonObjModel<String> and passed to
 * onParseError. Both success and failure cancel the timer and dismiss any progress dialog.
 */
package com.common.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.common.http.model.GsonObjModel;
import com.common.util.MyUrlUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:网络请求类的封装
 * @param <T> Model类 例：DemoTest
 */
public class HttpBase<T> extends RequestCallBack<String> {
    /*** 成功 */
    public static final String HTTP_CODE_SUCCESS="10000";
    /*** 错误 */
    public static final String HTTP_CODE_ERROR="20000";
    /*** 其他错误 */
    public static final String HTTP_CODE_OTHERERROR="30000";

    /**
     * This class never assigns it, so a subclass or caller must set it before onInit.
     */
    protected HttpRequest.HttpMethod mHttpMethod;
    protected HttpUtils mHttpUtils = new HttpUtils();
    /**
     * Milliseconds. It is read only inside onInit, so changing it after the request is sent has no
     * effect on that request.
     */
    protected int mTimeOut = 10000;  //超时时间
    protected RequestParams mParams = null; //网络传参
    protected String mURL;         //网络地址
    protected Context mContext;    //上下文

    private static final String TAG = "BeanBase";
    /**
     * Listeners are told only about parse success; they never hear about parse errors or network
     * failures.
     */
    private List<HttpListener<T>> mHttpListeners = new ArrayList<HttpListener<T>>();
    private ProgressDialog mProgressDialog;
    /**
     * Once onSuccess or onFailure cancels this Timer, it cannot schedule again, so calling onInit
     * again on the same instance throws IllegalStateException.
     */
    private Timer mTimer = new Timer();
    boolean isshow = false;
    /**
     * The no-arg Handler binds to the Looper of the constructing thread, so instances must be
     * built on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public HttpBase(String URL, Context context) {
        mURL = URL;
        mContext = context;
    }

    public HttpBase(String URL, RequestParams params, Context context) {
        mURL = URL;
        mParams = params;
        mContext = context;
    }

    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public void AddHttpListener(HttpListener<T> listener) {
        mHttpListeners.add(listener);
    }

    public void RemoveListener(HttpListener<T> listener) {
        // Walking backwards keeps indexes valid while removing, and every entry that is the same
        // object is removed, duplicates included.
        for (int i = mHttpListeners.size() - 1; i >= 0; i--) {
            if (mHttpListeners.get(i) == listener)
                mHttpListeners.remove(i);
        }
    }

    public void ClearListener() {
        mHttpListeners.clear();
    }

    /**
     * 设置超时时间
     * @param timeOut
     */
    public void setTimeOut(int timeOut) {
        this.mTimeOut = timeOut;
    }

    /**
     * 初始化方法，两种传输
     */
    public void onInit() {
        // The timeout value is the connection and read timeout of this HttpUtils.
        mHttpUtils.configTimeout(mTimeOut);
        if (mParams == null) {
            // A null mParams selects the send overload without parameters; in both branches the
            // URL is expanded by MyUrlUtils.getFullURL.
            mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), this);
        } else {
            mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), mParams, this);
        }
        // Fires once after 2000 ms unless a response cancels the timer first.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 2000);
    }

    public void showProgressDlg(Context context, String message) {
        // The dialog is built once, using the first context passed in; later calls reuse it and
        // ignore their context argument.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(false);
        // Cancelling only hides the dialog, because no cancel listener is attached to stop the
        // request.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void dismissProgressDlg() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(mContext, "请检查wifi设置，网络请求出错", Toast.LENGTH_SHORT).show();
        mTimer.cancel();
        dismissProgressDlg();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        mTimer.cancel();
        Gson gson = new Gson();
        String strResponse = responseInfo.result;
        T tResponse;
        try {
            // 取子类声明的泛型参数作为解析目标类型
            ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();
            tResponse = gson.fromJson(strResponse, superType.getActualTypeArguments()[0]);
            this.onParseSuccess(tResponse, strResponse);
            // The onParseSuccess hook runs first, then the listeners run in the order they were
            // added.
            for (int i = 0; i < mHttpListeners.size(); i++)
                mHttpListeners.get(i).parserSuccess(tResponse, strResponse);
        } catch (JsonSyntaxException e) {
            GsonObjModel<String> errorResponse;
            try {
                Type type = new TypeToken<GsonObjModel<String>>() {
                }.getType();
                // The fallback model expects the server's error body to carry code and message
                // fields.
                errorResponse = gson.fromJson(strResponse, type);
            } catch (Exception ex) {
                // If even that parse fails, an error with code 30000 is built, and its message
                // carries the parser's own text.
                errorResponse = new GsonObjModel<String>();
                errorResponse.code = HTTP_CODE_OTHERERROR;
                errorResponse.message = "数据转换错误：" + ex.getMessage();
            }
            this.onParseError(errorResponse, strResponse);
        }
        // The dialog is dismissed after either parse outcome.
        dismissProgressDlg();
    }


    /**
     * 网络请求的时候请求后台数据成功的话就会走改方法，不需要在做JSON解析
     * @param responseObj 请求后台的JSON返回的对象
     * @param strResponse 自定义错误日志参数
     */
    public void onParseSuccess(T responseObj, String strResponse) {
    }

    /**
     * 网络请求的时候请求后台数据错误的话就会走改方法，不需要在做JSON解析
     * @param errorResponse 请求后台的JSON返回的对象
     * @param strResponse   自定义错误日志参数
     */
    public void onParseError(GsonObjModel<String> errorResponse, String strResponse) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.e.
        Log.e(TAG, String.valueOf(errorResponse.message));
    }
}
