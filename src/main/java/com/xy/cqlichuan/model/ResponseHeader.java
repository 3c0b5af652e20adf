package com.xy.cqlichuan.model;

/**
 * 接口返回的头部: resCode 为 "1" 时成功, 否则 resMsg 是服务器给出的原因
 */
public class ResponseHeader {
    public String resCode;
    public String resMsg;
}
