/*
 * Checks a phone number and shows a toast naming the first problem found.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 手机号校验
 */
public class PhoneNumberUtil {

    /**
     * 校验手机号, 不合格时提示原因
     *
     * @return 是否为 11 位、以 1 开头的手机号
     */
    public static boolean verifyPhoneNum(String phoneNum, Context ctx) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(ctx, "请输入手机号");
            return false;
        }
        // Whole-string match of 1, a digit 3 to 9, then nine digits; "12345678901" fails on its
        // second digit.
        if (!phoneNum.matches("1[3-9]\\d{9}")) {
            ToastUtil.showToast(ctx, "请输入正确的手机号");
            return false;
        }
        return true;
    }
}
