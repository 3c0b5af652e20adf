/*
 * Body sent by WebServiceIf.getMachineMeterBillList, whose single field Gson serializes.
 */
package com.xy.cqlichuan.model;

public class MachineMeterBillRequestBody {
    public String appDeviceBindId;
}
