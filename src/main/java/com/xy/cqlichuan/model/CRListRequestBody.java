/*
 * Request body carrying a single device id as a string.
 */
package com.xy.cqlichuan.model;

public class CRListRequestBody {
    public String deviceId;
}
