/*
 * One day-report row of time, amount, net and notes as strings; each has a getter, and all but net
 * have a setter.
 */
package com.drarevel.smartpay.model.report_day;

public class Report {
    String Time,Amount,Net,Notes;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getNet() {
        return Net;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }
}
