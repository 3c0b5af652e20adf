/*
 * The amount and dosage fields are boxed Integers, so they can be null; TitleItemDecoration groups
 * records by the month of insertTime.
 */
package com.xy.cqlichuan.model;

import java.io.Serializable;

/**
 * 用气/缴费记录, 金额单位为分
 */
public class GasRecordInfo implements Serializable {
    public String id;
    public Integer gasDosage;
    public Integer money;
    public long insertTime;
    public String insertDateStr;
    public Integer dosageNormal;
    public Integer dosageOne;
    public Integer dosageTwo;
    public Integer moneyNormal;
    public Integer moneyOne;
    public Integer moneyTwo;
}
