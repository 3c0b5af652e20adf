/*
 * Runs a recharge for one bound meter: it shows the meter's balance, checks the amount typed in,
 * asks the server to create an order, starts a WeChat payment with the returned fields, and
 * queries the result when a pay-result broadcast arrives. The order response stores outTradeNo and
 * prepayid. The handler reads prepayid to send the payment request, and the receiver reads
 * outTradeNo to query the result, so the broadcast is only useful after an order exists. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.xy.cqlichuan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.CreateOrderRequestBody;
import com.xy.cqlichuan.model.CreateOrderResponseObject;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.PayResultRequestBody;
import com.xy.cqlichuan.model.PayResultResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.NumUtil;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.utils.WXPayUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import org.json.JSONException;

public class SmartMeterPayActivity extends BasicActivity {

	 private static final String TAG = SmartMeterPayActivity.class.getSimpleName();
	
	 /**
	  * Message code that the order callback posts to mHandler so the payment request is sent from
	  * the handler's thread.
	  */
	 private static final int REQUEST_START_PAY = 101;
	
	private TitleBar mTileBar;

	private EditText        	    et_money;
	private TextView tvMoneyTotal;
	private Button bt_pay;

	/**
	 * Comes from the "DeviceInfo" intent extra, so it is null if the caller omitted it; balance is
	 * held in fen.
	 */
	private DeviceBindInfo info = null; // 绑定表信息
	/**
	 * Empty until an order succeeds; the pay-result query sends whatever value is here when the
	 * broadcast arrives.
	 */
	private String outTradeNo = "";
	private String prepayid = "";

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * activity, which is the main thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case REQUEST_START_PAY:
					try{
						Bundle bundle = msg.getData();
						String pay_sign = bundle.getString("sign");
						String pay_timestamp = bundle.getString("timestamp");
						String noncestr = bundle.getString("noncestr");
						// Uses the prepayid field stored by the order callback before it posted
						// this message; any exception is only printed, and the user sees no
						// message.
						WXPayUtil.sendPayRequest(SmartMeterPayActivity.this, "WX_APP_ID_PLACEHOLDER", "WX_PARTNER_ID_PLACEHOLDER", prepayid,
								AppConstants.WXPAY_PACKAGE_VALUE, noncestr, pay_timestamp, pay_sign);
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_far_meter_pay);

		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction(AppConstants.ACTION_PAY_RESULT_SMART);
		// Maximum priority puts this receiver first among ordered-broadcast receivers for the
		// action.
		payFilter.setPriority(Integer.MAX_VALUE);
		// Stays registered for the activity's whole life; onDestroy removes it.
		registerReceiver(payReceiver, payFilter);

		//获取从上个activity传过来的值
		info = (DeviceBindInfo)getIntent().getSerializableExtra("DeviceInfo");
		
		//初始化标题栏
		mTileBar = findViewById(R.id.titlebar_far_meter_pay);
		mTileBar.setTitle("远传表充值");
		mTileBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // 返回键,就关闭本页
			}
		});

		//初始化金额输入框和余额显示框
		et_money = findViewById(R.id.et_far_meter_money_add);
		tvMoneyTotal = findViewById(R.id.tvMoneyTotal);
		if(info != null && info.balance != null){
			try {
				// The balance is in fen and is shown in yuan: 1234 displays as 12.34. If parsing
				// fails, the view keeps its layout text.
				Double balanceDouble = Double.parseDouble(info.balance.toString());
				tvMoneyTotal.setText(String.valueOf(balanceDouble/100));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		//初始化充值按钮
		bt_pay = findViewById(R.id.bt_pay_far_meter);
		bt_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString(); // 金额

				//检测充值金额规则
				try {
					// Arrears are a negative balance in fen; the amount must cover them in whole
					// yuan, rounded up, so -250 fen needs at least 3 yuan.
					int arrearsYuan = info.balance != null ? (99 - info.balance.intValue())/100 : 0; //欠费，单位元
					if (TextUtils.isEmpty(money)) {
						ToastUtil.showToast(SmartMeterPayActivity.this,"请输入金额");
						return;
					} else if(info.balance != null && info.balance.intValue() < 0){ //负数，欠费，判断输入金额不能小于欠费金额
						if(!NumUtil.stringNumCompare(money,String.valueOf(arrearsYuan))){
							ToastUtil.showToast(SmartMeterPayActivity.this,"至少要抵扣欠费");
							return;
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// The input is read as whole yuan and sent in fen, so "50" becomes 5000.
				int moneyFinal = Integer.parseInt(money)*100; //充值金额，转化成分为单位向服务器发请求
				// The last argument becomes rechargeType in the order body.
				createOrder(SmartMeterPayActivity.this,AppConstants.TRADE_TYPE_WX_PAY,moneyFinal,1); //微信充值
			}
		});
	}

	/**
	 * Copies the meter and user fields from info into the order body. Both callback paths dismiss
	 * the loading dialog before doing anything else.
	 */
	private void createOrder(final Context ctx,int tradeType,int money,int payType){
		final Dialog dialog = LoadingDialog.createLoadingDialog(this);
		dialog.show();

		CreateOrderRequestBody requestBody = new CreateOrderRequestBody();
		requestBody.deviceId = info.deviceInformationId;
		requestBody.deviceCategory = info.deviceCategory;
		requestBody.userId = info.userId;
		requestBody.userName = info.userName;
		requestBody.userNumber = info.userNumber;
		requestBody.tradeType = tradeType;
		requestBody.money = money;
		requestBody.theCompanyID = info.theCompanyId;
		requestBody.cardNumber = info.cardNumber;
		requestBody.rechargeType = payType;

		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
			@Override
			public void onResponse(Object response) throws JSONException {
				dialog.dismiss();

				if(response != null){
					ResponseObject responseObject = (ResponseObject)response;
					ResponseHeader header = responseObject.header;
					// Only RET_OK continues to payment; any other code shows the server's resMsg.
					if(header.resCode.equals(AppConstants.RET_OK)){
						Gson gson = new Gson();
						// Converts the generic response back to JSON and parses it again into the
						// typed order object to reach its body fields.
						CreateOrderResponseObject responseObj = gson.fromJson(gson.toJson(response),
								CreateOrderResponseObject.class);
						// These are stored before the message is posted, so the handler and the
						// later result query can read them.
						outTradeNo = responseObj.body.outTradeNo;
						prepayid = responseObj.body.prepayid;

						ToastUtil.showToast(ctx,"正在支付...");
						Message msg = Message.obtain();
						msg.what = REQUEST_START_PAY;
						Bundle bundle = new Bundle();
						bundle.putString("sign",responseObj.body.sign);
						bundle.putString("noncestr",responseObj.body.noncestr);
						bundle.putString("timestamp",responseObj.body.timestamp);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}else{
						ToastUtil.showToast(SmartMeterPayActivity.this,header.resMsg);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				ToastUtil.showToast(SmartMeterPayActivity.this,"网络错误");
			}
		};

		WebServiceIf.getOrderTokenId(this,requestBody,callback);
	}

	private BroadcastReceiver payReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent with no action is ignored for other actions, and a null intent returns
			// early.
			if(intent == null){
				return;
			}
			String action = intent.getAction();
			if(action.equals(AppConstants.ACTION_PAY_RESULT_SMART)){
				// Queries the last order's number. If no order was created, the query sends an
				// empty string.
				getPayResult(context,outTradeNo);
			}
		}

	};

	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(payReceiver);
	}

	/**
	 * Sends outtradeno to the server. Only state 1 in a RET_OK response opens the result page;
	 * every other answer shows a failure toast.
	 */
	private void getPayResult(final Context ctx, String outtradeno){
		final Dialog dialog = LoadingDialog.createLoadingDialog(ctx);
		dialog.show();

		PayResultRequestBody requestBody = new PayResultRequestBody();
		requestBody.outTradeNo = outtradeno;

		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
			@Override
			public void onResponse(Object response) throws JSONException {
				dialog.dismiss();
				if(response != null){
					ResponseObject responseObject = (ResponseObject)response;
					ResponseHeader header = responseObject.header;
					if(header.resCode.equals(AppConstants.RET_OK)){
						Gson gson = new Gson();
						// The body is turned into its string form and parsed with Gson into the
						// result type.
						PayResultResponseBody responseBody = gson.fromJson(String.valueOf(responseObject.body),
								PayResultResponseBody.class);

						if(responseBody.state.intValue() == 1){
							//进入充值结果页
							Intent intent = new Intent();
							intent.setClass(SmartMeterPayActivity.this,PayResultActivity.class);
							intent.putExtra("from","FarMeterPayActivity");
							if(info.balance != null){
								// Passes the balance in fen from before this recharge, as a
								// string.
								intent.putExtra("balance",String.valueOf(info.balance.intValue()));
							}
							startActivity(intent);
							// Finishing removes this page, so Back from the result page skips it.
							finish();
						}else{
							ToastUtil.showToast(ctx,"充值失败");
						}
					}else{
						ToastUtil.showToast(ctx,"充值失败"+header.resMsg);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				ToastUtil.showToast(ctx,"网络错误");
			}
		};
		WebServiceIf.getPayResult(ctx,requestBody,callback);
	}
}
