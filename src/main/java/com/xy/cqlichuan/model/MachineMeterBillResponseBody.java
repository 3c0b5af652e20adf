/*
 * Bill-list result; Gson leaves gasBillList null when the reply lacks that key.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class MachineMeterBillResponseBody {
    public List<MachineMeterBillInfo> gasBillList;
}
