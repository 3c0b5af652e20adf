package com.xy.cqlichuan.controller;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;

import java.util.concurrent.TimeUnit;

/**
 * 蓝牙读卡器控制器
 */
public interface DeviceController {

    /**
     * 初始化控制器
     *
     * @param driverName 驱动类名
     * @param params     连接参数
     * @param listener   连接断开监听
     */
    void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

    /** 当前驱动版本, 未初始化时为 null */
    String getCurrentDriverVersion();

    /** 连接设备, 失败时抛出异常 */
    void connect();

    /** 断开连接 */
    void disConnect();

    /** 销毁控制器 */
    void destroy();

    DeviceManager.DeviceConnState getDeviceConnState();

    /** 卡片上电, 返回 ATR + 状态字; 卡类型不符时抛出异常 */
    byte[] powerOn(ICCardSlot slot, ICCardType type);

    /** 卡片下电 */
    void powerOff(ICCardSlot slot, ICCardType type);

    /** 发送 APDU, 返回数据 + 状态字(成功为 90 00) */
    byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit);
}
