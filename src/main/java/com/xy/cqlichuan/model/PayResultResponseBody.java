/*
 * Pay-result body; state is a boxed Integer, so it can be null.
 */
package com.xy.cqlichuan.model;

public class PayResultResponseBody {
    /** 1 支付成功, 0 未支付 */
    public Integer state;
}
