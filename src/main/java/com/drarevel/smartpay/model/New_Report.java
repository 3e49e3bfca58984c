/*
 * One report row: amount, commission, net before and after, time, notes, type and reseller credit
 * id, all strings with a getter and setter each.
 */
package com.drarevel.smartpay.model;

public class New_Report {
    /**
     * Money values are kept as text, so any sum or comparison must parse them first; a field never
     * set stays null and its getter returns null.
     */
    String Amount,Commission,NetAfter,NetBefore,Time,Notes,Type,ResellerCreditId;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCommission() {
        return Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getNetAfter() {
        return NetAfter;
    }

    public void setNetAfter(String netAfter) {
        NetAfter = netAfter;
    }

    public String getNetBefore() {
        return NetBefore;
    }

    public void setNetBefore(String netBefore) {
        NetBefore = netBefore;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getResellerCreditId() {
        return ResellerCreditId;
    }

    public void setResellerCreditId(String resellerCreditId) {
        ResellerCreditId = resellerCreditId;
    }
}
