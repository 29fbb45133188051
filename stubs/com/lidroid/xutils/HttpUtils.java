// Stand-in for xUtils 2's HttpUtils (the library is not served): sends the request with java.net on a
// background thread and reports to the callback on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final String BOUNDARY = "----xutils-form-boundary";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Connection and read timeout, in milliseconds. */
    private int timeout = 15000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    /**
     * In xUtils, send returns an HttpHandler that can cancel the request. Here send returns
     * nothing, so a sent request cannot be stopped.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, url, params, callBack);
                    mainHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // The status is fixed at 200 here, whereas xUtils passes the server's
                            // own status. Any code below 300 reaches this point, so a 201 or 204
                            // is reported as 200.
                            callBack.onSuccess(new ResponseInfo<T>(200, (T) body));
                        }
                    });
                } catch (final HttpException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
                           final RequestCallBack<?> callBack) throws HttpException {
        try {
            StringBuilder full = new StringBuilder(url);
            char sep = url.contains("?") ? '&' : '?';
            for (String[] p : params.queryParams) {
                full.append(sep).append(encode(p[0])).append('=').append(encode(p[1]));
                sep = '&';
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            byte[] body = body(params);
            if (method == HttpRequest.HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.fileParams.isEmpty()
                        ? "application/x-www-form-urlencoded; charset=UTF-8"
                        : "multipart/form-data; boundary=" + BOUNDARY);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                // xUtils calls onLoading repeatedly while bytes move. This stub calls it once per
                // direction, after the whole body is sent or read, with total equal to current.
                postLoading(callBack, body.length, body.length, true);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            byte[] answer = readAll(conn.getInputStream());
            postLoading(callBack, answer.length, answer.length, false);
            return new String(answer, "UTF-8");
        } catch (IOException e) {
            throw new HttpException(0, e.toString());
        }
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current,
                             final boolean uploading) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private static byte[] body(RequestParams params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params.fileParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] p : params.bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(p[0])).append('=').append(encode(p[1]));
            }
            out.write(form.toString().getBytes("UTF-8"));
            return out.toByteArray();
        }
        for (String[] p : params.bodyParams) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + p[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] f : params.fileParams) {
            File file = (File) f[1];
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            out.write(readAll(in));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
