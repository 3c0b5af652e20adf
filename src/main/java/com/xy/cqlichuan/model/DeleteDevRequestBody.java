/*
 * Request body holding one bind id as appDeviceBindId.
 */
package com.xy.cqlichuan.model;

public class DeleteDevRequestBody {
    public String appDeviceBindId;
}
