/*
 * Request body pairing a bind id with an integer gas dosage.
 */
package com.xy.cqlichuan.model;

public class GasToMoneyRequestBody {
    public String appDeviceBindId;
    public int gasDosage;
}
