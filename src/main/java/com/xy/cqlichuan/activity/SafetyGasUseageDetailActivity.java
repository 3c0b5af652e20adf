/*
 * Shows safe gas use guidance. The back icon finishes the screen, and one button opens
 * HandleGasLeakInstructionActivity.
 */
package com.xy.cqlichuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.view.TitleBar;

/**
 * 安全用气说明, 可进入燃气泄漏处理说明
 */
public class SafetyGasUseageDetailActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_gas_useage_detail);
        TitleBar titleBar = findViewById(R.id.titlebar_safety_gas);
        titleBar.setTitle("安全用气");
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_gas_leak_handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started as a normal activity, so pressing back returns to this screen.
                startActivity(new Intent(SafetyGasUseageDetailActivity.this, HandleGasLeakInstructionActivity.class));
            }
        });
    }
}
