/*
 * One ticket with title, description and date, all strings with a getter and setter each; the date
 * is kept as text, not as a parsed date.
 */
package com.drarevel.smartpay.model;

public class ticketModel {
    String Title,Description,Date;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
