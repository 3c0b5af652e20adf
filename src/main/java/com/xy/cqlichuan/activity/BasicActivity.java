/*
 * Base activity that registers itself with AppManager when created and unregisters when destroyed,
 * so AppManager.exit() can close every screen built on it.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xy.cqlichuan.AppManager;

/**
 * 界面基类, 打开的界面登记在 AppManager 中
 */
public class BasicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
