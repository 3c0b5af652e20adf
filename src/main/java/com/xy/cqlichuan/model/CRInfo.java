/*
 * endTime is a boxed Long, so it can be null; insertTime cannot.
 */
package com.xy.cqlichuan.model;

/**
 * 投诉与报修记录
 */
public class CRInfo {
    public String id;
    public String deviceNumber;
    public int messageType;
    public int messageState;
    public String messageContent;
    public long insertTime;
    public Long endTime;
}
