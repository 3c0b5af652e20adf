/*
 * Response body whose appBusinessHallList holds HollInfo entries.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class HollListResponseBody {
    public List<HollInfo> appBusinessHallList;
}
