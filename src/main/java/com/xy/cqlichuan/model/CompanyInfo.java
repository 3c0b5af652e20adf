/*
 * toString returns name, so widgets that display toString show the company name.
 */
package com.xy.cqlichuan.model;

/**
 * 燃气公司
 */
public class CompanyInfo {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
