/*
 * Dialog showing the reader-connection hint layout in the shared addDevWindowStyle; its OK button
 * closes it.
 */
package com.xy.cqlichuan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.xy.cqlichuan.R;

/**
 * 如何连接蓝牙读卡器的说明
 */
public class BTConnectHintDialog extends Dialog {

    public BTConnectHintDialog(Context context) {
        super(context, R.style.addDevWindowStyle);
        setContentView(R.layout.dialog_bt_connect_hint);
        findViewById(R.id.bt_bt_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
