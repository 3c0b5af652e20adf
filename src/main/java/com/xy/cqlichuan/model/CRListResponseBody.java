/*
 * Response body whose applyMessageList field holds the CRInfo records.
 */
package com.xy.cqlichuan.model;

import java.util.ArrayList;

public class CRListResponseBody {
    public ArrayList<CRInfo> applyMessageList;
}
