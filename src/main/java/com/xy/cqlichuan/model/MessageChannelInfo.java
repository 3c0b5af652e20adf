/*
 * Plain Gson-mappable record holding a message channel's id, name and type strings.
 */
package com.xy.cqlichuan.model;

public class MessageChannelInfo {
    public String id;
    public String name;
    public String type;
}
