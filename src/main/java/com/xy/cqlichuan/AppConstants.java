/*
 * Central table of fixed values the app reads instead of literals: the server base URL, the method
 * names the server dispatches requests on, intent action strings, payment and meter type codes,
 * home-screen function indices and timing limits. Response handlers such as those in AddCRActivity
 * and BusinessHollListActivity compare a response header's resCode with RET_OK to decide success.
 * APP_USE_INTERVAL is in milliseconds: 60 * 1000 * 35 = 2,100,000, which is 35 minutes.
 */
package com.xy.cqlichuan;

/**
 * Every field is static final with a constant initializer, so javac inlines the values into the
 * classes that use them. After changing one, rebuild those classes as well, or they keep the old
 * value.
 */
public class AppConstants {

	// server
	public static final String SERVER_IP = "http://203.0.113.10:4040/monkey/app/";

	// 卡交易密钥
	public static final String CARD_DESKEY_1 = "YOUR_CARD_DESKEY_1";
	public static final String CARD_DESKEY_2 = "YOUR_CARD_DESKEY_2";
	

	// card password
	public static final String PASSWORD_CARD_102_FIXED = "YOUR_CARD_102_PASSWORD";

	/**
	 * Success code: a response counts as successful only when header.resCode equals this string
	 * exactly, and any other code takes the failure branch in the shown callbacks.
	 */
	public static final String RET_OK = "1";
	public static final String RET_FAIL = "";
	public static final String AGREEMENT_PAGE = "http://192.168.3.190/1.html";

	// shared preference file name
	public static final String SHARED_PREF_FILE_NAME = "xxxxxx";

	public static final String SHARED_PREF_KEY_UUID = "uuid";

	// user token request key <String>
	public static final String USER_TOKEN = "";

	// request key
	public static final String REQUEST_CODE = "101";

	public static final String INTER_VERSION = "1.0";

	// code for different interface implement in index for server

	/** 升级接口 **/
	public static final String METHOD_INDEX_ID_UPGRADE = "GetDetectionVersion";

	/** 启动页 **/
	public static final String METHOD_INDEX_ID_GET_SPLASH_IMG = "startup";

	/** 用户登陆 **/
	public static final String METHOD_INDEX_ID_LOGIN = "UserLogin";

	/** 短信验证码登陆流程 **/
	public static final String METHOD_INDEX_ID_LOGIN_VERIFYCODE = "verifycodeLogin";

	/** 短信验证码未登陆流程 **/
	public static final String METHOD_INDEX_ID_NOT_LOGIN_VERIFYCODE = "verifycodeNotlogin";

	/** 注册 **/
	public static final String METHOD_INDEX_ID_REGISTER = "RegisterUser";

	/** 忘记密码 **/
	public static final String METHOD_INDEX_ID_FORGET_PSW = "ForgetPsw";

	/** 修改密码 **/
	public static final String METHOD_INDEX_ID_UPDATE_PSW = "UpdatePsw";

	/** 获取用户信息接口 **/
	public static final String METHOD_INDEX_ID_GET_USERINFO = "GetUserInfo";

	/** 修改手机号绑定 **/
	public static final String METHOD_INDEX_ID_UPDATE_PHONE = "UpdatePhone";

	/** 更新用户信息接口 **/
	public static final String METHOD_INDEX_ID_UPDATE_USERINFO = "UpdateUserInfo";

	/** 获取城市列表 **/
	public static final String METHOD_INDEX_ID_GET_CITY_LIST = "appAddressList";

	/** 燃气公司列表 **/
	public static final String METHOD_INDEX_ID_GET_GAS_COMPANY_LIST = "appCompanyList";

	/** 获取燃气卡密钥 **/
	public static final String METHOD_INDEX_ID_GET_CARD_DESKEY = "appDesKey";

	/** 绑定云推送 **/
	public static final String METHOD_INDEX_ID_BIND_CHANNELID = "appBindChannelId";

	/** 绑定设备 **/
	public static final String METHOD_INDEX_ID_BIND_DEVICE = "appDeviceBind";

	/** 解除绑定 **/
	public static final String METHOD_INDEX_ID_DELETE_DEVICE = "appDeviceUnbind";

	/** 获取绑定的设备列表 **/
	public static final String METHOD_INDEX_ID_GET_BIND_DEVICE = "appDeviceBindList";

	/** 获取设备列表 **/
	public static final String METHOD_INDEX_ID_GET_DEVICE_LIST = "appDeviceQuery";

	/** 获取投诉与报修列表 **/
	public static final String METHOD_INDEX_ID_GET_COMPLAINT_REPAIR_LIST = "appApplyMessageList";

	/** 获取消息列表 **/
	public static final String METHOD_INDEX_ID_GET_MESSAGE_LIST = "appPushMessageList";

	/** 设置消息为已读 **/
	public static final String METHOD_INDEX_ID_SET_MESSAGE_READED = "appReadMessage";

	/** 获取营业网点 **/
	public static final String METHOD_INDEX_ID_GET_BUSINESS_HOLL_LIST = "appBusinessHallList";

	/** 获取燃气使用明细 **/
	public static final String METHOD_INDEX_ID_GAS_RECORD_LIST = "appGasRecord";

	/** 气量换余额 **/
	public static final String METHOD_INDEX_ID_GAS_TO_MONEY = "appGas2Money";

	/** 提交投诉与报修 **/
	public static final String METHOD_INDEX_ID_SUB_COMPLAINT_REPAIR = "appApplyMessage";

	/** 余额转气量 **/
	public static final String METHOD_INDEX_ID_MONEY_TO_GAS = "appMoney2Gas";

	/** 创建订单 **/
	public static final String METHOD_INDEX_ID_CREATE_ORDER = "appCreateOrderLiChuan";

	/** 提交支付结果 **/
	public static final String METHOD_INDEX_ID_SEND_PAY_RESULT = "appPayResultLiChuan";

	/** 查询支付结果 **/
	public static final String METHOD_INDEX_ID_QUERY_PAY_RESULT = "appPayQueryLiChuan";

	/** 获取燃气卡密码 **/
	public static final String METHOD_INDEX_ID_GET_CARD_PASSWORD = "appCardPassword";

	/** 获取实体气表缴费账单明细 **/
	public static final String METHOD_INDEX_ID_GET_MACHINE_METER_BILL_LIST = "appPhysicalGasBill";

	/** 获取支付宝数据 **/
	public static final String METHOD_INDEX_ID_GET_ALIPAY_CONFIG = "GetAlipayOrderConfig";
	
	// action
	// update user info
	public static final String ACTION_UPDATE_USERINFO = "com.xy.brt.update.userinfo";

	// m3x driver
	public static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";

	// intent
	// on push message arrived
	public static final String ACTION_MESSAGE_ARRIVER = "COM.XY.BRT.PUSHMESSAGE_ARRIVE";

	/**
	 * Intents are matched on their exact action string, so each of these must stay unique and must
	 * match the value used wherever the intent is sent and received.
	 */
	public static final String ACTION_DEVICE_BIND_DEL = "com.xy.brt.device.del";

	public static final String ACTION_PAY_RESULT_MACHINE = "com.xy.brt.pay.machine";

	public static final String ACTION_PAY_RESULT_MACHINE_BILL_LIST = "com.xy.brt.pay.machine.billlist";

	public static final String ACTION_PAY_RESULT_CARD = "com.xy.brt.pay.card";

	public static final String ACTION_PAY_RESULT_SMART = "com.xy.brt.pay.smart";

	public static final String COMMUNICATION_TAG = "appData";

	// pay device type
	public static final int PAY_DEVICE_TYPE_MACHINE_METER = 131411;

	/**
	 * The four pay device types are distinct consecutive codes. Globals.payDeviceType starts at
	 * 0x00, which matches none of them.
	 */
	public static final int PAY_DEVICE_TYPE_CARD_METER = 131412;

	public static final int PAY_DEVICE_TYPE_SMART_METER = 131413;

	public static final int PAY_DEVICE_TYPE_MACHINE_BILL_LIST = 131414;

	/**
	 * Trade types are the distinct codes 0, 1 and 2, one per payment channel.
	 */
	public static final int TRADE_TYPE_WX_PAY = 0;
	public static final int TRADE_TYPE_ALI_PAY = 1;
	public static final int TRADE_TYPE_UNION_PAY = 2;

	// pay type
	public static final int PAY_TYPE_NOW = 0;
	/**
	 * Pay types are 0 and 1. They share values with TRADE_TYPE_WX_PAY and TRADE_TYPE_ALI_PAY, so
	 * the two kinds of code cannot be told apart by value alone.
	 */
	public static final int PAY_TYPE_PRELOADED = 1;

	// wx pay
	public static final String WXPAY_APPID = "YOUR_WXPAY_APPID";
	public static final String WXPAY_PARTNER_ID = "YOUR_WXPAY_PARTNER_ID";
	public static final String WXPAY_PACKAGE_VALUE = "Sign=WXPay";

	// debug
	public static final String CACHE_DIR = "FuelGas";
	public static final String CACHE_FILE = "debug.txt";
	public static final String CACHE_TEMP_FILE = "temp.txt";
	
	// count of downloading app thread
	public static final int DOWN_APP_THREAD_COUNT = 5;

	// home function
	public static final int FUNCTION_ADD_GAS = 0;
	/**
	 * Home function indices run from 0 to 8 with no gaps or repeats, so the next unused value is
	 * 9.
	 */
	public static final int FUNCTION_RECORD_QUERY = 1;
	public static final int FUNCTION_COMPLAINT = 2;
	public static final int FUNCTION_MESSAGE = 3;
	public static final int FUNCTION_BRANCH = 4;
	public static final int FUNCTION_WATER_PAY = 5;
	public static final int FUNCTION_GAS_USE_DETAIL = 6;
	public static final int FUNCTION_ELECTRICITY_PAY = 7;
	public static final int FUNCTION_MORE = 8;

	// 登陆中获取验证码的时间间隔
	public static final int VERIFY_INTERVAL = 120;

	// interval time that the app has been in foreground, 35 minutes
	public static final int APP_USE_INTERVAL = 60 * 1000 * 35;
}
