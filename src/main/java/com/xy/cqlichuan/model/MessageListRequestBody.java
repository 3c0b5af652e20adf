/*
 * Body sent by WebServiceIf.getMessageList; page travels as a string, not a number.
 */
package com.xy.cqlichuan.model;

public class MessageListRequestBody {
    public String messageType;
    public String page;
}
