/*
 * Plain holder with id, name, address and phone, all strings.
 */
package com.xy.cqlichuan.model;

/**
 * 营业网点
 */
public class HollInfo {
    public String id;
    public String name;
    public String address;
    public String phone;
}
