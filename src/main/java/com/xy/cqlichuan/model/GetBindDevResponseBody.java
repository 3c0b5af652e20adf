/*
 * Response body whose bindDeviceList holds DeviceBindInfo entries; OrderFragment reads it.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class GetBindDevResponseBody {
    public List<DeviceBindInfo> bindDeviceList;
}
