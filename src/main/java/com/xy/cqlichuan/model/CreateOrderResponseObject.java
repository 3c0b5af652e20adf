/*
 * Typed response with a header and a body of order fields: trade number, prepay id, sign, nonce
 * string and timestamp.
 */
package com.xy.cqlichuan.model;

public class CreateOrderResponseObject {
    public ResponseHeader header;
    public OrderBody body;

    public static class OrderBody {
        public String outTradeNo;
        public String prepayid;
        public String sign;
        public String noncestr;
        public String timestamp;
    }
}
