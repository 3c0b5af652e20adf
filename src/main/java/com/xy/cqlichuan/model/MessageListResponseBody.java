/*
 * Message-list result; Gson leaves pushMessageList null when that key is absent.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class MessageListResponseBody {
    public List<HomeNotifyInfo> pushMessageList;
}
