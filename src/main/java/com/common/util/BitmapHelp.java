/*
 * Shows a network image in an ImageView. The default resource appears at once, and a pool of
 * worker threads downloads and decodes the bitmap. The result is posted back to the main thread.
 * Each call stores its URL as the view's tag, and a finished download replaces the image only if
 * the tag still holds that URL. A list row that is reused for another item therefore never shows a
 * late image from its previous item.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述:网络图片显示，先显示默认图，下载完成后替换；列表复用的ImageView只显示最后请求的图片
 */
public class BitmapHelp {
    /**
     * Three threads bound how many downloads run at once; further requests queue in the pool.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void displayOnImageView(Context context, final ImageView imageView, final String url, int defaultRes) {
        imageView.setImageResource(defaultRes);
        // The tag marks the latest request for this view and is compared again on the main thread
        // before the image is set.
        imageView.setTag(url);
        // An empty or null URL leaves the default image and starts no download.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download yields null, so nothing is posted and the default image stays.
                if (bitmap != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, if a recycled row first asked for URL A and then for B,
                            // A's bitmap arrives while the tag is B and is dropped.
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Any exception, such as a bad URL, a timeout after 10 seconds on connect or read, or an HTTP
     * error, returns null; decodeStream may also return null for data it cannot decode.
     */
    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
