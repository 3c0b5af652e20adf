/*
 * Single shared implementation of DeviceController that forwards each call unchanged to the
 * DeviceManager singleton, adding no state, checks or error handling of its own. Callers reach it
 * through getInstance as the interface type. Because init is the only method that passes the
 * driver, the connection parameters and the close listener, it has to run before connect and the
 * card calls.
 */
package com.xy.cqlichuan.impl;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.xy.cqlichuan.controller.DeviceController;

import java.util.concurrent.TimeUnit;

/**
 * 读卡器控制器实现 (单例)
 */
public class DeviceControllerImpl implements DeviceController {
    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final DeviceControllerImpl INSTANCE = new DeviceControllerImpl();

    private final DeviceManager deviceManager = DeviceManager.getInstance();

    private DeviceControllerImpl() {
    }

    public static DeviceController getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        deviceManager.init(context, driverName, params, listener);
    }

    @Override
    public String getCurrentDriverVersion() {
        return deviceManager.getDriverVersion();
    }

    @Override
    public void connect() {
        deviceManager.connect();
    }

    @Override
    public void disConnect() {
        deviceManager.disconnect();
    }

    @Override
    public void destroy() {
        deviceManager.destroy();
    }

    @Override
    public DeviceManager.DeviceConnState getDeviceConnState() {
        return deviceManager.getDeviceConnState();
    }

    @Override
    public byte[] powerOn(ICCardSlot slot, ICCardType type) {
        return deviceManager.powerOn(slot, type);
    }

    @Override
    public void powerOff(ICCardSlot slot, ICCardType type) {
        deviceManager.powerOff(slot, type);
    }

    @Override
    public byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit) {
        // Nothing is caught here, so a failed exchange reaches the caller as the manager's
        // exception.
        return deviceManager.call(slot, type, apdu, timeout, unit);
    }
}
