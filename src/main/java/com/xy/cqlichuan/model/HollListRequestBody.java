/*
 * Request body carrying a single device id string.
 */
package com.xy.cqlichuan.model;

public class HollListRequestBody {
    public String deviceId;
}
