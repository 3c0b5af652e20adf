/*
 * Response body wrapping the companyList of CompanyInfo entries.
 */
package com.xy.cqlichuan.model;

import java.util.List;

public class CompanyListResponseBody {
    public List<CompanyInfo> companyList;
}
