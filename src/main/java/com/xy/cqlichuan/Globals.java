package com.xy.cqlichuan;

import android.graphics.Bitmap;

import com.xy.cqlichuan.model.UserInfo;

public class Globals {
	public static final boolean DEBUG = false;

	public static String splashInterStr = "";

	/**
	 * 在启动页中显示还是不显示 引导页 ，true 为显示，false：不显示
	 */
	public static boolean g_showGuide = true;

	/** 用户信息 **/
	public static UserInfo g_userInfo = null;

	/** 当前获取的经纬度 **/
	public static String currentLoc = "";

	public static boolean isDevsListChanged = false;

	/** 要跳转的消息列表的类型 **/
	public static int toMessageType = 0;

	/** 百度推送用channel id **/
	public static String channelID = "";

	public static boolean isNeedUpgrade = false;

	public static String updateUrl = "";

	// screenshot
	public static Bitmap g_screenshot;

	// out trade no of the current order
	public static String outTradeNo = "";
	
	public static int payDeviceType = 0x00;
}
