/*
 * DeviceDao stores each instance as Gson JSON keyed by id, and OrderFragment sends that same id as
 * appDeviceBindId in record requests. balance is a boxed Integer, so it may be null.
 */
package com.xy.cqlichuan.model;

import java.io.Serializable;

/**
 * 用户绑定的设备 (燃气表账户)
 */
public class DeviceBindInfo implements Serializable {
    public String id;
    public String userNumber;
    public String userName;
    public String address;
    public int type;
    public int deviceCategory;
    public String deviceInformationId;
    public String deviceNumber;
    public String userId;
    public int theCompanyId;
    public String companyName;
    public int provinceId;
    public int cityId;
    public int areaId;
    public int villageId;
    public int devicePurposeId;
    public Integer balance;
    public String cardNumber;
    public int icType;
    public String cardPassword;
}
