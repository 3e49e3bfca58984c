/*
 * Holds an id, a company type and a number as strings; only the id can be read back through this
 * class.
 */
package com.drarevel.smartpay.model;

public class LineData {
    String Id,CompanyType,Number;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setCompanyType(String companyType) {
        CompanyType = companyType;
    }

    public void setNumber(String number) {
        Number = number;
    }
}
