/*
 * Sends every server call as one POST of {header: {method, token, version}, body} and hands the
 * parsed reply to an IResponseCallback. Each public method only pairs an AppConstants method id
 * with its request body and forwards to request. request builds the envelope with Gson, reads the
 * saved token and server URL from SharedPreferencesInfo, and queues a Volley JsonObjectRequest.
 * All calls share one lazily started RequestQueue with no cache. Replies become a ResponseObject
 * whose body stays raw JSON, so each caller decodes its own type; network, HTTP and parse failures
 * go to onErrorResponse instead.
 */
package com.xy.cqlichuan.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.model.BindDevRequestBody;
import com.xy.cqlichuan.model.CRCreateRequestBody;
import com.xy.cqlichuan.model.CRListRequestBody;
import com.xy.cqlichuan.model.CreateOrderRequestBody;
import com.xy.cqlichuan.model.DeleteDevRequestBody;
import com.xy.cqlichuan.model.GasRecordRequestBody;
import com.xy.cqlichuan.model.GasToMoneyRequestBody;
import com.xy.cqlichuan.model.HollListRequestBody;
import com.xy.cqlichuan.model.LoginRequestBody;
import com.xy.cqlichuan.model.MachineMeterBillRequestBody;
import com.xy.cqlichuan.model.MessageListRequestBody;
import com.xy.cqlichuan.model.MessageReadedRequestBody;
import com.xy.cqlichuan.model.PayResultRequestBody;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.SharedPreferencesInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口: 每次调用发送一个 JSON 请求 {header: {method, token, version}, body},
 * 返回的 {header, body} 解析为 ResponseObject 交给回调
 */
public class WebServiceIf {
    private static final String TAG = WebServiceIf.class.getSimpleName();

    /** 保存服务器地址的设置项, 未设置时使用 AppConstants.SERVER_IP */
    public static final String KEY_SERVER_URL = "serverUrl";

    /**
     * Created by the first request and reused by every later one; NoCache means each call always
     * goes to the network.
     */
    private static RequestQueue mQueue;

    /**
     * onResponse receives a ResponseObject typed as Object, so callers cast it; a JSONException it
     * throws is caught and printed inside request, not passed on.
     */
    public interface IResponseCallback {
        void onResponse(Object response) throws JSONException;

        void onErrorResponse(VolleyError error);
    }

    public static void login(Context ctx, LoginRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_LOGIN, body, callback);
    }

    public static void register(Context ctx, LoginRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_REGISTER, body, callback);
    }

    public static void forgetPsw(Context ctx, LoginRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_FORGET_PSW, body, callback);
    }

    /**
     * new Object() serializes to {}, so the envelope's body is an empty object rather than null.
     */
    public static void getCompanyList(Context ctx, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GET_GAS_COMPANY_LIST, new Object(), callback);
    }

    /**
     * Same empty-object body as getCompanyList.
     */
    public static void getBindDevs(Context ctx, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GET_BIND_DEVICE, new Object(), callback);
    }

    public static void bindDev(Context ctx, BindDevRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_BIND_DEVICE, body, callback);
    }

    public static void deleteBindDev(Context ctx, DeleteDevRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_DELETE_DEVICE, body, callback);
    }

    public static void getGasRecordList(Context ctx, GasRecordRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GAS_RECORD_LIST, body, callback);
    }

    public static void getHollList(Context ctx, HollListRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GET_BUSINESS_HOLL_LIST, body, callback);
    }

    public static void getCRList(Context ctx, CRListRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GET_COMPLAINT_REPAIR_LIST, body, callback);
    }

    public static void subCR(Context ctx, CRCreateRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_SUB_COMPLAINT_REPAIR, body, callback);
    }

    public static void getMessageList(Context ctx, MessageListRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GET_MESSAGE_LIST, body, callback);
    }

    public static void setMessageReaded(Context ctx, MessageReadedRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_SET_MESSAGE_READED, body, callback);
    }

    public static void getMachineMeterBillList(Context ctx, MachineMeterBillRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GET_MACHINE_METER_BILL_LIST, body, callback);
    }

    public static void gasToMoney(Context ctx, GasToMoneyRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_GAS_TO_MONEY, body, callback);
    }

    public static void getOrderTokenId(Context ctx, CreateOrderRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_CREATE_ORDER, body, callback);
    }

    public static void getPayResult(Context ctx, PayResultRequestBody body, IResponseCallback callback) {
        request(ctx, AppConstants.METHOD_INDEX_ID_QUERY_PAY_RESULT, body, callback);
    }

    /**
     * Builds the envelope, resolves the URL and enqueues the request; it returns at once and the
     * callback fires later.
     */
    private static void request(Context ctx, String method, Object body, final IResponseCallback callback) {
        final Gson gson = new Gson();
        JsonObject header = new JsonObject();
        header.addProperty("method", method);
        // Empty string when no token was saved or after LoginAndRedisterUtil.removeLoginInfo, so
        // the header still carries the key.
        header.addProperty("token", SharedPreferencesInfo.getTagString(ctx, "token"));
        header.addProperty("version", AppConstants.INTER_VERSION);
        JsonObject data = new JsonObject();
        data.add("header", header);
        // Gson omits null fields of the body object, so unset request fields are left out of the
        // JSON rather than sent as null.
        data.add("body", gson.toJsonTree(body));
        JSONObject json;
        try {
            // The Gson tree is round-tripped through its text because Volley's JsonObjectRequest
            // takes an org.json JSONObject.
            json = new JSONObject(data.toString());
        } catch (JSONException e) {
            // Rethrown unchecked, so this failure reaches the caller synchronously instead of the
            // callback.
            throw new IllegalArgumentException(e);
        }
        String url = SharedPreferencesInfo.getTagString(ctx, KEY_SERVER_URL);
        // A saved server URL overrides the default; an empty or missing setting falls back to
        // AppConstants.SERVER_IP.
        if (url.isEmpty()) {
            url = AppConstants.SERVER_IP;
        }
        LogUtil.d(TAG, method + " -> " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The header maps to ResponseHeader and body is kept as a JsonObject
                            // for the caller to re-parse.
                            callback.onResponse(gson.fromJson(response.toString(), ResponseObject.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, non-2xx statuses and unparseable JSON all arrive here as a
                        // VolleyError.
                        callback.onErrorResponse(error);
                    }
                });
        if (mQueue == null) {
            // start() launches the queue's dispatcher threads; with this constructor responses are
            // delivered on the main thread.
            mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            mQueue.start();
        }
        mQueue.add(request);
    }
}
