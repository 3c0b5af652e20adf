/*
 * Order creation request. gasDosage is a boxed Integer, so it may be left null, while gasBillId
 * carries a list of bill ids.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class CreateOrderRequestBody {
    public String deviceId;
    public int deviceCategory;
    public String userId;
    public String userName;
    public String userNumber;
    public int tradeType;
    public int money;
    public int theCompanyID;
    public String cardNumber;
    public Integer gasDosage;
    public int rechargeType;
    public List<Integer> gasBillId;
}
