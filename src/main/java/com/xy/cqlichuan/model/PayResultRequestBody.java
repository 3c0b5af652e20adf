/*
 * Body for WebServiceIf.getPayResult, carrying the trade number to look up.
 */
package com.xy.cqlichuan.model;

public class PayResultRequestBody {
    public String outTradeNo;
}
