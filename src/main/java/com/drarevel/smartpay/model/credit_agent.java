/*
 * A center's name together with its number and credit, each with a getter and setter; the credit
 * is an int, so it cannot hold fractional amounts.
 */
package com.drarevel.smartpay.model;

public class credit_agent {
    String CenterName;
    int CenterNumber,Creadit;

    public String getCenterName() {
        return CenterName;
    }

    public void setCenterName(String centerName) {
        CenterName = centerName;
    }

    public int getCenterNumber() {
        return CenterNumber;
    }

    public void setCenterNumber(int centerNumber) {
        CenterNumber = centerNumber;
    }

    public int getCreadit() {
        return Creadit;
    }

    public void setCreadit(int creadit) {
        Creadit = creadit;
    }
}
