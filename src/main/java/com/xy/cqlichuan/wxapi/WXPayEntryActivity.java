package com.xy.cqlichuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			if(resp.errCode == 0) {
				msg = "支付成功";
				ToastUtil.showToast(WXPayEntryActivity.this, msg);
			} else if(resp.errCode == -1){
				msg = "支付异常";
				ToastUtil.showToast(WXPayEntryActivity.this, msg);
			} else if(resp.errCode == -2){
				msg = "已取消";
				ToastUtil.showToast(WXPayEntryActivity.this, msg);
			}
			
			// Pick the result broadcast action by the device type that started the payment
			String mClassName = "";
			if(Globals.payDeviceType == 131411) {
				mClassName = "com.xy.brt.pay.machine";
			} else if(Globals.payDeviceType == 131414){
				mClassName = "com.xy.brt.pay.machine.billlist";
			} else if(Globals.payDeviceType == 131412) {
				mClassName = "com.xy.brt.pay.card";
			} else if(Globals.payDeviceType == 131413) {
				mClassName = "com.xy.brt.pay.smart";
			}
			Intent mIntent = new Intent();
			mIntent.setAction(mClassName);
			sendBroadcast(mIntent);
			this.finish();
		}
	}
}
