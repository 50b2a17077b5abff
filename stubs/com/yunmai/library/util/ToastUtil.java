// Stand-in for com.yunmai.library.util.ToastUtil (private Yunmai library): short toasts.
package com.yunmai.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String message, Context context) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message, Context context) {
        showToast(message, context);
    }

    public static void showToastRes(int resId, Context context) {
        if (context == null) {
            return;
        }
        showToast(context.getString(resId), context);
    }
}
