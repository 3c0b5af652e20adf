package com.xy.cqlichuan.model;

import com.google.gson.JsonObject;

/**
 * 接口返回的对象, body 保留为 JSON 以便调用者按各自的类型解析
 */
public class ResponseObject {
    public ResponseHeader header;
    public JsonObject body;
}
