/*
 * Shows the given message as a short toast on the given context.
 */
package com.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述:提示信息
 */
public class DlgUtil {
    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
