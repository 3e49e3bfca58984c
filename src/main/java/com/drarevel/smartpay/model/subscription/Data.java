/*
 * One subscription option with an id, a name and notes, all strings, each with a getter and
 * setter.
 */
package com.drarevel.smartpay.model.subscription;

public class Data {
    String Id,Name,Notes;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }
}
