/*
 * Body sent by WebServiceIf.setMessageReaded, naming one message and its type.
 */
package com.xy.cqlichuan.model;

public class MessageReadedRequestBody {
    public String messageType;
    public String messageId;
}
