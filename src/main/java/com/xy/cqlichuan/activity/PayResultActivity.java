/*
 * Shows a recharge result from intent extras and fills each line only when its extra is present.
 * The device number is shown as given, the balance string is parsed as an integer and formatted by
 * NumUtil.intToDoubleStr, and the gas dosage is shown as an int. Both back controls just finish
 * the screen.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.utils.NumUtil;
import com.xy.cqlichuan.view.TitleBar;

/**
 * 充值结果: 设备编号、余额 (分, 以元显示)、充值气量
 */
public class PayResultActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        TitleBar titleBar = findViewById(R.id.titlebar_pay_result);
        titleBar.setTitle("充值结果");
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        titleBar.setLeftIconClickListener(back);
        findViewById(R.id.bt_pay_result_back).setOnClickListener(back);

        String deviceNumber = getIntent().getStringExtra("deviceNumber");
        String balance = getIntent().getStringExtra("balance");
        if (!TextUtils.isEmpty(deviceNumber)) {
            ((TextView) findViewById(R.id.tv_pay_result_device)).setText("设备编号: " + deviceNumber);
        }
        // The balance must be an integer string, because Integer.parseInt throws on anything else,
        // such as a decimal value.
        if (!TextUtils.isEmpty(balance)) {
            ((TextView) findViewById(R.id.tv_pay_result_balance))
                    .setText("余额: " + NumUtil.intToDoubleStr(Integer.parseInt(balance)) + "元");
        }
        // hasExtra is checked because getIntExtra returns 0 for a missing value, which could not
        // be told apart from a real 0.
        if (getIntent().hasExtra("dosageCharge")) {
            ((TextView) findViewById(R.id.tv_pay_result_dosage))
                    .setText("充值气量: " + getIntent().getIntExtra("dosageCharge", 0) + "m³");
        }
    }
}
