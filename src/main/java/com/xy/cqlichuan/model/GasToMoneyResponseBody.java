/*
 * Response body holding a single integer money field.
 */
package com.xy.cqlichuan.model;

public class GasToMoneyResponseBody {
    /** 应付金额, 单位为分 */
    public int money;
}
