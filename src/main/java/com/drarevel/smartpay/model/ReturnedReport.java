/*
 * Holds an action date, amount, status and note as strings; only the amount has a setter, and the
 * other three are read-only here.
 */
package com.drarevel.smartpay.model;

public class ReturnedReport {
    String ActionDate,Amount,Status,Note;

    public String getActionDate() {
        return ActionDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public String getNote() {
        return Note;
    }
}
