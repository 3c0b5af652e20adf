/*
 * Shows a short toast directly when on the main thread and otherwise posts the same call to a
 * main-looper Handler.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示提示, 可在任意线程调用, 提示总在主线程显示
 */
public class ToastUtil {

    public static void showToast(final Context ctx, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context ctx, int resId) {
        // The string is resolved on the caller's thread before any hand-off.
        showToast(ctx, ctx.getString(resId));
    }
}
