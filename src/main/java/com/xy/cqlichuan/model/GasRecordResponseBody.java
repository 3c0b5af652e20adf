/*
 * Response body whose appGasRecord field holds GasRecordInfo entries.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class GasRecordResponseBody {
    public List<GasRecordInfo> appGasRecord;
}
