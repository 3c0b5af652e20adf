/*
 * Request body with a phone number and a password.
 */
package com.xy.cqlichuan.model;

public class LoginRequestBody {
    public String phoneNum;
    public String password;
}
