/*
 * Fields: id, nullable money and gas dosage, insertTime, and a boolean isChecked flag.
 */
package com.xy.cqlichuan.model;

import java.io.Serializable;

/**
 * 机械表账单, money 单位为分
 */
public class MachineMeterBillInfo implements Serializable {
    public int id;
    public Integer money;
    public Integer gasDosage;
    public long insertTime;
    public boolean isChecked;
}
