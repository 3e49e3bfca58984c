/*
 * One report entry: user name, value, date and notes, all strings with a getter and setter each.
 * Value and date are text, so sorting or summing them needs parsing first.
 */
package com.drarevel.smartpay.model;

public class reportModel {
    String User_name,Value,Date,Notes;

    public String getUser_name() {
        return User_name;
    }

    public void setUser_name(String user_name) {
        User_name = user_name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }
}
