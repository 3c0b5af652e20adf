/*
 * Writes the logged-in user to Globals and SharedPreferencesInfo after login and clears that state
 * on logout.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;

import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.db.DeviceDao;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.LoginResponseObject;

import java.util.Collections;

/**
 * 保存与清除登录信息 (退出时一并清空本地保存的设备)
 */
public class LoginAndRedisterUtil {

    public static void saveLoginInfo(Context ctx, String phoneNum, String pswMd5, LoginResponseObject response) {
        Globals.g_userInfo = response.body;
        SharedPreferencesInfo.saveTagString(ctx, "phoneNum", phoneNum);
        SharedPreferencesInfo.saveTagString(ctx, "password", pswMd5);
        // This saved token is what WebServiceIf.request puts in every request header.
        SharedPreferencesInfo.saveTagString(ctx, "token", response.body.token);
        SharedPreferencesInfo.saveTagBoolean(ctx, "login", true);
    }

    /**
     * The phone number is kept; password and token become empty strings, so later requests carry
     * an empty token, and the saved device list is emptied.
     */
    public static void removeLoginInfo(Context ctx) {
        Globals.g_userInfo = null;
        SharedPreferencesInfo.saveTagString(ctx, "password", "");
        SharedPreferencesInfo.saveTagString(ctx, "token", "");
        SharedPreferencesInfo.saveTagBoolean(ctx, "login", false);
        DeviceDao.saveDeviceList(ctx, Collections.<DeviceBindInfo>emptyList());
    }
}
