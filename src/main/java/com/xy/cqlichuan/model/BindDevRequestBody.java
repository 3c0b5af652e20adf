/*
 * Request body with a company id and a user number.
 */
package com.xy.cqlichuan.model;

public class BindDevRequestBody {
    public int theCompanyId;
    public String userNumber;
}
