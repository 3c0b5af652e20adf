/*
 * Fetches the user's bound devices in the background and, on a successful reply, saves them
 * through DeviceDao and registers push tags for them. Replies with another code are dropped
 * silently and network errors are only logged, so the caller gets no result back.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.db.DeviceDao;
import com.xy.cqlichuan.model.GetBindDevResponseBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;

/**
 * 获取已绑定的设备, 存入本地设备表并设置推送标签
 */
public class GetBindDevUtil {
    private static final String TAG = GetBindDevUtil.class.getSimpleName();

    public static void getBindDevs(final Context ctx) {
        WebServiceIf.getBindDevs(ctx, new WebServiceIf.IResponseCallback() {
            @Override
            public void onResponse(Object response) {
                ResponseObject responseObject = (ResponseObject) response;
                // header is null-checked before the code compare; any code other than RET_OK is
                // ignored.
                if (responseObject.header != null && AppConstants.RET_OK.equals(responseObject.header.resCode)) {
                    // body arrives as a raw JsonObject and is re-parsed into the concrete response
                    // type.
                    GetBindDevResponseBody body = new Gson().fromJson(String.valueOf(responseObject.body),
                            GetBindDevResponseBody.class);
                    if (body.bindDeviceList != null) {
                        // Devices are saved before tags are set; both steps are skipped when the
                        // list is absent.
                        DeviceDao.saveDeviceList(ctx, body.bindDeviceList);
                        PushUtils.setTags(ctx, body.bindDeviceList);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(ctx, TAG, "获取绑定设备失败");
            }
        });
    }
}
