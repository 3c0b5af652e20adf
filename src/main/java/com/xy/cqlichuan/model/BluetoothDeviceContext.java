/*
 * Holds a device name and an address, both set by the constructor.
 */
package com.xy.cqlichuan.model;

/**
 * 搜索到的蓝牙设备
 */
public class BluetoothDeviceContext {
    public String name;
    public String address;

    public BluetoothDeviceContext(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
