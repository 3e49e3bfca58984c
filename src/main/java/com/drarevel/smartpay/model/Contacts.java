/*
 * Holds a contact's phone number and name as strings, each with a getter and setter.
 */
package com.drarevel.smartpay.model;

public class Contacts {
    String Phone,Name;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
