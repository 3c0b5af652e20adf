/*
 * Shows the fixed gas leak handling instructions from its layout, with a title bar whose left icon
 * closes the screen.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.view.View;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.view.TitleBar;

/**
 * 燃气泄漏提示界面
 * 提示泄漏之后的处理方法
 */
public class HandleGasLeakInstructionActivity extends BasicActivity {
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_leak_handle);

        mTitleBar = findViewById(R.id.titlebar_gas_leak_instruction);
        mTitleBar.setTitle("燃气泄漏处理");
        mTitleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HandleGasLeakInstructionActivity.this.finish();
            }
        });
    }
}
