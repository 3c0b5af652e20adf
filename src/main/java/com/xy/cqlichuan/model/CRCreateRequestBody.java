/*
 * Request body with a device id, a contact name, two phone numbers and message fields.
 */
package com.xy.cqlichuan.model;

public class CRCreateRequestBody {
    public String deviceId;
    public String contactName;
    public String messageContent;
    public String messageType;
    public String phoneOne;
    public String phoneTwo;
    public String problemRequire;
}
