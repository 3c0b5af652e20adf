/*
 * Hosts the app's three main tabs as fragments in one container and switches between them when a
 * tab button is clicked. onCreate wires the buttons to onClick and then clicks the home tab once,
 * so the home fragment is created and added at start. onClick creates a tab's fragment on first
 * use, and setFragment shows or adds it while hiding the one that was visible. The selected states
 * then mark the current tab. The back key needs two presses within two seconds to exit, and
 * destroying the activity clears the saved login flag.
 */
package com.xy.cqlichuan.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.xy.cqlichuan.AppManager;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.fragment.HomeFragment;
import com.xy.cqlichuan.fragment.OrderFragment;
import com.xy.cqlichuan.fragment.UserCenterFragment;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;
import com.xy.cqlichuan.utils.ToastUtil;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Tab buttons; after each click, onClick leaves exactly one of them selected.
     */
    private ImageButton ibt_tab_home, ibt_tab_order, ibt_tab_usercenter;
    /**
     * Each tab fragment is created lazily on its first click and reused afterwards, so each tab
     * keeps a single instance across switches.
     */
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private UserCenterFragment userCenterFragment;

    /**
     * Set for two seconds after the first back press; a second press while it is true exits the
     * app.
     */
    private boolean mExit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ibt_tab_home = findViewById(R.id.ibtn_home);
        ibt_tab_order = findViewById(R.id.ibtn_order);
        ibt_tab_usercenter = findViewById(R.id.ibtn_center);

        ibt_tab_home.setOnClickListener(this);
        ibt_tab_order.setOnClickListener(this);
        ibt_tab_usercenter.setOnClickListener(this);

        ibt_tab_home.setSelected(true);
        // performClick runs onClick for the home tab, which builds and adds the first fragment.
        ibt_tab_home.performClick();
    }

    @Override
    protected void onDestroy() {
        // Stores false under the "login" key whenever this activity is destroyed.
        SharedPreferencesInfo.saveTagBoolean(this, "login", false);
        super.onDestroy();
    }

    /**
     * 跳转fragment.
     *
     * @param targetFragment 需要跳转到的fragment.
     */
    private void setFragment(Fragment targetFragment) {
        // A fragment that is already added is only shown, never added to fl_container a second
        // time, so its view and state are kept.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (targetFragment.isAdded()) {
            ft.show(targetFragment);
        } else {
            ft.add(R.id.fl_container, targetFragment);
        }
        // Hides the first visible fragment other than the target, checking in the order home,
        // order, user center. A fragment not yet created is null and is skipped.
        if (homeFragment != null && !homeFragment.isHidden() && targetFragment != homeFragment) {
            ft.hide(homeFragment);
        } else if (orderFragment != null && !orderFragment.isHidden() && targetFragment != orderFragment) {
            ft.hide(orderFragment);
        } else if (userCenterFragment != null && !userCenterFragment.isHidden() && targetFragment != userCenterFragment) {
            ft.hide(userCenterFragment);
        }
        // Committing with state loss allowed avoids an exception if a tab is switched after the
        // activity state was saved, though that change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        //设置为不可用，避免重复点击生成多个实例
        ibt_tab_home.setEnabled(false);
        ibt_tab_order.setEnabled(false);
        ibt_tab_usercenter.setEnabled(false);

        switch (v.getId()) {
            case R.id.ibtn_home:
                if (null == homeFragment) {
                    homeFragment = new HomeFragment();
                }
                setFragment(homeFragment);
                ibt_tab_home.setSelected(true);
                ibt_tab_order.setSelected(false);
                ibt_tab_usercenter.setSelected(false);
                break;
            case R.id.ibtn_order:
                if (null == orderFragment) {
                    orderFragment = new OrderFragment();
                }
                setFragment(orderFragment);
                ibt_tab_order.setSelected(true);
                ibt_tab_home.setSelected(false);
                ibt_tab_usercenter.setSelected(false);
                break;
            case R.id.ibtn_center:
                if (null == userCenterFragment) {
                    userCenterFragment = new UserCenterFragment();
                }
                setFragment(userCenterFragment);
                ibt_tab_usercenter.setSelected(true);
                ibt_tab_home.setSelected(false);
                ibt_tab_order.setSelected(false);
                break;
            default:
                break;
        }

        //恢复可点击
        ibt_tab_home.setEnabled(true);
        ibt_tab_order.setEnabled(true);
        ibt_tab_usercenter.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        if (!mExit) {
            ToastUtil.showToast(this, "再次按返回退出!");
            mExit = true;
            // The reset is posted on the decor view, so after 2000 ms a single press only shows
            // the toast again.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExit = false;
                }
            }, 2000);
        } else {
            AppManager.getInstance().exit();
        }
    }
}
