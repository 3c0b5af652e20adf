/*
 * Shows one metered gas bill for a bound device and pays it in full through WXPayUtil. onCreate
 * reads the device and bill from the intent extras and registers payReceiver. Tapping the pay
 * button calls createOrder, whose server reply stores outTradeNo and posts the signing fields to
 * mHandler, which starts the payment request on the main thread. When the pay-result broadcast
 * arrives, payReceiver queries getPayResult with the stored outTradeNo; on state 1 it opens
 * PayResultActivity and finishes. isPaySuccess decides whether back navigation returns RESULT_OK
 * to the caller.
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xy.cqlichuan.AppConstants;
import com.xy.cqlichuan.R;
import com.xy.cqlichuan.model.CreateOrderRequestBody;
import com.xy.cqlichuan.model.CreateOrderResponseObject;
import com.xy.cqlichuan.model.DeviceBindInfo;
import com.xy.cqlichuan.model.MachineMeterBillInfo;
import com.xy.cqlichuan.model.PayResultRequestBody;
import com.xy.cqlichuan.model.PayResultResponseBody;
import com.xy.cqlichuan.model.ResponseHeader;
import com.xy.cqlichuan.model.ResponseObject;
import com.xy.cqlichuan.network.WebServiceIf;
import com.xy.cqlichuan.utils.ToastUtil;
import com.xy.cqlichuan.utils.WXPayUtil;
import com.xy.cqlichuan.view.LoadingDialog;
import com.xy.cqlichuan.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MachineMeterPayActivity extends BasicActivity  implements View.OnClickListener{
	private static final String TAG = MachineMeterPayActivity.class
			.getSimpleName();
	private TitleBar mTitleBar;
	private Context mContext;
	private TextView tv_gas_bill_money;    // 当期账单账单总额
	private TextView tv_gas_bill_company;  // 燃气公司
	private TextView tv_gas_bill_usernum;  // 用户编号
	private TextView tv_gas_bill_name;     // 用户名
	private TextView tv_gas_bill_address;  // 地址
	private Button   bt_gas_bill_pay;      // 确认支付按钮

	/**
	 * Both are read from intent extras in onCreate and read again by initLayout, createOrder and
	 * onClick.
	 */
	private DeviceBindInfo deviceInfo = null;
	private MachineMeterBillInfo billInfo = null;
	
	/**
	 * The what code of the message that carries the payment signing fields from the order callback
	 * to mHandler.
	 */
	private final static int REQUEST_START_PAY = 1002;	//开始微信支付
	/**
	 * Set only when getPayResult sees state 1; the title-bar back icon and the back key then
	 * return RESULT_OK.
	 */
	private boolean isPaySuccess = false;
	/**
	 * Trade number of the latest order, written by the createOrder callback and sent by
	 * payReceiver; it stays empty until an order reply arrives.
	 */
	private String outTradeNo = "" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine_meter_bill_pay);	
		mContext = this;
		deviceInfo = (DeviceBindInfo) getIntent().getSerializableExtra("DeviceInfo");
		billInfo =(MachineMeterBillInfo) getIntent().getSerializableExtra("MachineMeterBillInfo");
		/*注册微信支付的广播接受*/
		IntentFilter filter = new IntentFilter();
		// Only the machine-meter pay-result action is handled; the maximum priority puts this
		// receiver first when the action is sent as an ordered broadcast.
		filter.addAction(AppConstants.ACTION_PAY_RESULT_MACHINE);
		filter.setPriority(Integer.MAX_VALUE);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(payReceiver , filter);
		
		// initLayout reads billInfo and deviceInfo, so it must run after the extras are loaded
		// above.
		initLayout();
	}

	private void initLayout() {
		mTitleBar = findViewById(R.id.titlebar_gas_bill);
		mTitleBar.setTitle("生活缴费");
		mTitleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same result handling as onBackPressed.
				if (isPaySuccess) {
					Intent mIntent = new Intent(mContext,MachineMeterBillListActivity.class);
					setResult(RESULT_OK, mIntent);
				}
				finish();
			}
		});
		tv_gas_bill_money    = findViewById(R.id.tv_gas_bill_money);
		tv_gas_bill_company  = findViewById(R.id.tv_gas_bill_company);	
		tv_gas_bill_usernum  = findViewById(R.id.tv_gas_bill_usernum);	
		tv_gas_bill_name     = findViewById(R.id.tv_gas_bill_name);
		tv_gas_bill_address  = findViewById(R.id.tv_gas_bill_address);
		bt_gas_bill_pay      = findViewById(R.id.bt_gas_bill_pay);
		bt_gas_bill_pay.setOnClickListener(this);
		// Any failure here, such as a null bill, device or user name, is caught and printed, and
		// the fields after the failing line stay unset.
		try {
			if (billInfo.money != null) {
				// money is in fen and is shown in yuan with a minus sign: 1234 becomes -12.34, and
				// 1230 becomes -12.3.
				double moneyFen = Double.parseDouble(billInfo.money.toString());
				tv_gas_bill_money.setText("-"+moneyFen/100.0);
			}
			tv_gas_bill_company.setText(deviceInfo.companyName);
			tv_gas_bill_usernum.setText(deviceInfo.userNumber);
			String name = deviceInfo.userName;
			// Every occurrence of the name's first character becomes *, not only the first
			// position; an empty name throws here and is caught below.
			tv_gas_bill_name.setText(name.replace(deviceInfo.userName.substring(0, 1), "*"));
			tv_gas_bill_address.setText(deviceInfo.address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 微信支付广播接受
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(AppConstants.ACTION_PAY_RESULT_MACHINE)) {
					// Uses whatever outTradeNo holds when the broadcast arrives, so the query
					// refers to the most recent order created by this activity.
					getPayResult(context ,outTradeNo);
				}
			}
		}
	};
	// 获取微信支付相关参数
	private void createOrder(final Context ctx, int tradeType, int money,int payType,List<Integer> billIdList) {
		// The loading dialog is dismissed at the start of both callbacks, whatever the outcome.
		final Dialog dialog = LoadingDialog.createLoadingDialog(ctx);
		dialog.show();
		CreateOrderRequestBody requestBody = new CreateOrderRequestBody();
		// Most request fields are copied from the bound device; only gasDosage comes from the
		// bill, and the amount, trade type, pay type and bill id list are passed in.
		requestBody.deviceId = deviceInfo.deviceInformationId;
		requestBody.deviceCategory = deviceInfo.deviceCategory;
		requestBody.userId = deviceInfo.userId;
		requestBody.userName = deviceInfo.userName;         // 用户姓名
		requestBody.userNumber = deviceInfo.userNumber;     // 用户编号
		requestBody.tradeType = tradeType;
		requestBody.money = money;
		requestBody.theCompanyID = deviceInfo.theCompanyId; // 燃气公司ID
		requestBody.cardNumber = deviceInfo.cardNumber;
		requestBody.gasDosage = billInfo.gasDosage;
		requestBody.rechargeType = payType;                 // 缴费类型   0-账单全缴   1-自定义缴费 
		requestBody.gasBillId = billIdList;					// 气量账单Id集合
		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
			@Override
			public void onResponse(Object response)
					throws JSONException {
				dialog.dismiss();
				if (response != null) {
					ResponseObject mReponseObject = (ResponseObject) response;
					ResponseHeader header = mReponseObject.header;
					if (header.resCode.equals(AppConstants.RET_OK)) {
						Gson gson = new Gson();
						// The generic response is serialized back to JSON and parsed as
						// CreateOrderResponseObject to reach the typed body fields.
						String json = gson.toJson(response);
						CreateOrderResponseObject responseObj = gson.fromJson(json, CreateOrderResponseObject.class);
							/*获取微信支付相关参数*/
							outTradeNo = responseObj.body.outTradeNo;
							// The payment launch is handed to mHandler by message rather than
							// called here; the four fields travel in the Bundle under the keys
							// read in handleMessage.
							Message mMessage = Message.obtain();
							mMessage.what = REQUEST_START_PAY;
							Bundle mBundle = new Bundle();
							mBundle.putString("sign", responseObj.body.sign);
							mBundle.putString("noncestr", responseObj.body.noncestr);
							mBundle.putString("timestamp", responseObj.body.timestamp);
							mBundle.putString("prepayid", responseObj.body.prepayid);							
							
							mMessage.setData(mBundle);
							mHandler.sendMessage(mMessage);
					} else {
						ToastUtil.showToast(ctx, header.resMsg);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				ToastUtil.showToast(ctx, "网络错误");
			}
		};
		WebServiceIf.getOrderTokenId(ctx, requestBody, callback);
	}
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it handles
	 * messages on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_START_PAY:
				// 启动微信支付
				try {
					Bundle mMessageData = msg.getData();
					String pay_sign = mMessageData.getString("sign");
					String pay_timestamp = mMessageData.getString("timestamp");
					String noncestr = mMessageData.getString("noncestr");
					String prepayid = mMessageData.getString("prepayid");
					// Any exception from building or sending the request is printed and the page
					// stays as it is.
					WXPayUtil.sendPayRequest(mContext, "YOUR_WX_APP_ID", "YOUR_WX_PARTNER_ID",prepayid, AppConstants.WXPAY_PACKAGE_VALUE,
						noncestr, pay_timestamp, pay_sign);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches registerReceiver in onCreate, so the receiver is not left registered after the
		// activity is gone.
		unregisterReceiver(payReceiver);
	}
	
	private void getPayResult(final Context ctx ,String outtradeno) {
		final Dialog dialog = LoadingDialog.createLoadingDialog(ctx);
		dialog.show();
		// Only the trade number is sent; an empty outtradeno is sent as is.
		PayResultRequestBody requestBody = new PayResultRequestBody();
		requestBody.outTradeNo = outtradeno;
		WebServiceIf.IResponseCallback callback = new WebServiceIf.IResponseCallback() {
			@Override
			public void onResponse(Object response) throws JSONException {
				dialog.dismiss();
				if (response != null) {
					ResponseObject mResponseObject = (ResponseObject) response;
					ResponseHeader header = mResponseObject.header;
					if (header.resCode.equals(AppConstants.RET_OK)) {
						Gson gson = new Gson();
						// Unlike createOrder, only the body is parsed, from its String.valueOf
						// form.
						PayResultResponseBody responseBody = gson
								.fromJson(String.valueOf(mResponseObject.body),
										PayResultResponseBody.class);
						// state 1 is the only value treated as paid; any other value shows the
						// same toast as a non-OK header.
						if (responseBody.state == 1) {
							isPaySuccess = true;
							setResult(RESULT_OK);
							// Disabling the button keeps a second order for the same bill from
							// being started before finish takes effect.
							bt_gas_bill_pay.setClickable(false);
							Intent intent = new Intent();
							intent.setClass(mContext,PayResultActivity.class);
							intent.putExtra("from", "MachineMeterPayActivity");
							// balance is passed as a string extra only when the device and its
							// balance are present.
							if (deviceInfo!=null&&deviceInfo.balance!=null) {
								intent.putExtra("balance", String.valueOf(deviceInfo.balance));
							}
							startActivity(intent);	
							finish();
						} else {
							ToastUtil.showToast(ctx, "未获取到订单支付状态");
						}
					} else {
						ToastUtil.showToast(ctx, "未获取到订单支付状态");
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				error.printStackTrace();
				ToastUtil.showToast(ctx, "网络错误");
			}
		};
		WebServiceIf.getPayResult(ctx, requestBody, callback);
	}
	@Override
	public void onBackPressed() {
		if (isPaySuccess) {
			Intent intent = new Intent(mContext,MachineMeterBillListActivity.class);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_gas_bill_pay:
			// The bill's money is already in fen and is ordered as it is: a 12.34 bill (1234)
			// orders 1234.
			int payMoney = (int) Double.parseDouble(billInfo.money.toString());
			// One bill per order: the list holds just this bill's id, and pay type 0 marks a full
			// payment of the bill.
			List<Integer> billList = new ArrayList<Integer>();
			billList.add(billInfo.id);
			createOrder(mContext,AppConstants.TRADE_TYPE_WX_PAY,payMoney,0,billList);
			break;
		default:
			break;
		}
	}
	
}
