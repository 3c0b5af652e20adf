/*
 * Typed response whose body deserializes straight into UserInfo, next to the header.
 */
package com.xy.cqlichuan.model;

public class LoginResponseObject {
    public ResponseHeader header;
    public UserInfo body;
}
