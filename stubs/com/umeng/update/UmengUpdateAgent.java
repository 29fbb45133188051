// Stand-in for the Umeng update SDK (a cloud service, not rebuilt): every check answers "no update" (status 1)
// to the listener, on the main looper after the call returns.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * No server is asked, and update and forceUpdate act alike. Without a listener nothing appears,
 * since hasUpdate stays false. showUpdateDialog only toasts, where Umeng shows a dialog.
 */
public class UmengUpdateAgent {
    public static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response != null && response.hasUpdate) {
            Toast.makeText(context, "发现新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private static void check(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = new UpdateResponse();
                if (listener != null) {
                    listener.onUpdateReturned(NO_UPDATE, response);
                } else if (autoPopup) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }
}
