/*
 * LoginAndRedisterUtil puts this into Globals and persists its token separately.
 */
package com.xy.cqlichuan.model;

/**
 * 登录用户
 */
public class UserInfo {
    public String id;
    public String phoneNum;
    public String token;
}
