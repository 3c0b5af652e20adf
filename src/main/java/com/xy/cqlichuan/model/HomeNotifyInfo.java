/*
 * insertTime is a numeric string parsed with Long.parseLong, and isRead 1 is shown as read.
 */
package com.xy.cqlichuan.model;

/**
 * 推送消息, 账单消息带有 billMoney
 */
public class HomeNotifyInfo {
    public String id;
    public String messageType;
    public String content;
    public String commont;
    public String insertTime;
    public String billMoney;
    public String userName;
    public int isRead;
}
