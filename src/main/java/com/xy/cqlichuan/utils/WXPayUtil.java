/*
 * Copies server-issued payment fields into a WeChat PayReq and sends it through a new IWXAPI
 * instance for appId.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 唤起微信支付, 结果由 WXPayEntryActivity 收到
 */
public class WXPayUtil {

    /**
     * @return 请求是否交给了微信 (未安装微信时为 false)
     */
    public static boolean sendPayRequest(Context ctx, String appId, String partnerId, String prepayId,
                                         String packageValue, String nonceStr, String timeStamp, String sign) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
        // registerApp runs before sendReq on every call, so no earlier setup is needed here.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        boolean sent = api.sendReq(req);
        LogUtil.i("WXPayUtil", "sendReq " + sent);
        return sent;
    }
}
