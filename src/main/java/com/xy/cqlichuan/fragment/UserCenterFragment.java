/*
 * Shows the stored phone number and handles three taps. The device entry and the statistics entry
 * both open DevsListActivity and are told apart by the from extra. Logout clears the saved login
 * and returns to LoginActivity.
 */
package com.xy.cqlichuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.cqlichuan.R;
import com.xy.cqlichuan.activity.DevsListActivity;
import com.xy.cqlichuan.activity.LoginActivity;
import com.xy.cqlichuan.utils.LoginAndRedisterUtil;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;

/**
 * 我的: 当前账号、我的设备、用气统计、退出登录
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The phone number is read once, from the phoneNum preference, so it refreshes only when
        // the view is recreated.
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        ((TextView) view.findViewById(R.id.tv_user_center_phone))
                .setText(SharedPreferencesInfo.getTagString(getActivity(), "phoneNum"));
        view.findViewById(R.id.tv_user_center_devices).setOnClickListener(this);
        view.findViewById(R.id.tv_user_center_statistics).setOnClickListener(this);
        view.findViewById(R.id.tv_user_center_logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_center_devices:
                Intent intent = new Intent(getActivity(), DevsListActivity.class);
                // Only the from value differs between this entry and the statistics entry.
                intent.putExtra("from", "from_usercenter");
                startActivity(intent);
                break;
            case R.id.tv_user_center_statistics:
                startActivity(new Intent(getActivity(), DevsListActivity.class).putExtra("from", "statistics"));
                break;
            case R.id.tv_user_center_logout:
                // Login info is removed before LoginActivity starts, and the host activity is
                // finished so Back does not return to the signed-in screens.
                LoginAndRedisterUtil.removeLoginInfo(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
