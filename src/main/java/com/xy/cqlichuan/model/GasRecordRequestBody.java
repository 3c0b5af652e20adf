/*
 * Request body with a bind id and a page number, both strings.
 */
package com.xy.cqlichuan.model;

public class GasRecordRequestBody {
    public String appDeviceBindId;
    public String page;
}
