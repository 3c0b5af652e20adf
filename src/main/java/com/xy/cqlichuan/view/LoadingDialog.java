/*
 * Builds a non-cancelable loading dialog; neither the back key nor outside taps close it, so the
 * caller must dismiss it.
 */
package com.xy.cqlichuan.view;

import android.app.Dialog;
import android.content.Context;

import com.xy.cqlichuan.R;

/**
 * 请求进行中的等待框
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context ctx) {
        Dialog dialog = new Dialog(ctx, R.style.addDevWindowStyle);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        return dialog;
    }
}
