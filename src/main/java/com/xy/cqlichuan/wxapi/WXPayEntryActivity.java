/*
 * Receives WeChat Pay results through the WeChat OpenSDK. onCreate builds the API client and hands
 * it the launching intent, and the SDK then calls onReq or onResp on this activity. onResp shows a
 * toast for success, error or cancel, and broadcasts an action chosen from the shared
 * Globals.payDeviceType, so the screen that started the payment must set that field first. The
 * activity then finishes.
 */
package com.xy.cqlichuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.Globals;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.utils.LogUtil;
import com.xy.cqlichuan.utils.ToastUtil;

/**
 * 该类必须放在wxapi下,否则回调不了
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    
	private IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_results);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // handleIntent reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent, not the one that started
		// the activity.
		setIntent(intent);
	}
    
	/**
	 * 微信客户端请求我们应用后的回调
	 */
	@Override
	public void onReq(BaseReq req) {
		LogUtil.i(TAG,"@@@@@ WXPay Start @@@@@");
		ToastUtil.showToast(WXPayEntryActivity.this, "@@@@@ WXPay Start @@@@@ ");
	}

	/**
	 * 微信客户端处理完成后的回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		String msg = "";
		LogUtil.i(TAG,"@@@@@ onPayFinish errCode= " + resp.errCode);
		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
				msg = "支付成功";
				ToastUtil.showToast(WXPayEntryActivity.this, msg);
			} else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
				msg = "支付异常";
				ToastUtil.showToast(WXPayEntryActivity.this, msg);
			} else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				msg = "已取消";
				ToastUtil.showToast(WXPayEntryActivity.this, msg);
			}
			
			// Pick the result broadcast action by the device type that started the payment
			String action = "";
			if(Globals.payDeviceType == AppConstants.PAY_DEVICE_TYPE_MACHINE_METER) {
				action = AppConstants.ACTION_PAY_RESULT_MACHINE;
			} else if(Globals.payDeviceType == AppConstants.PAY_DEVICE_TYPE_MACHINE_BILL_LIST){
				action = AppConstants.ACTION_PAY_RESULT_MACHINE_BILL_LIST;
			} else if(Globals.payDeviceType == AppConstants.PAY_DEVICE_TYPE_CARD_METER) {
				action = AppConstants.ACTION_PAY_RESULT_CARD;
			} else if(Globals.payDeviceType == AppConstants.PAY_DEVICE_TYPE_SMART_METER) {
				action = AppConstants.ACTION_PAY_RESULT_SMART;
			}
			// If payDeviceType matches none of the four types, action stays empty and the
			// broadcast is still sent. Pay error codes other than the three above show no toast
			// but still reach this broadcast.
			Intent intent = new Intent();
			intent.setAction(action);
			sendBroadcast(intent);
			// finish closes the result screen once the broadcast is sent.
			this.finish();
		}
	}
}
