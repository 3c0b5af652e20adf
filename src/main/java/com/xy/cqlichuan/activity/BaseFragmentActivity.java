package com.xy.cqlichuan.activity;

/**
 * 含 Fragment 的界面基类 (AppCompatActivity 即是 FragmentActivity)
 */
public class BaseFragmentActivity extends BasicActivity {
}
