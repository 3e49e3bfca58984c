/*
 * A package name with its value, both plain strings with getters and setters.
 */
package com.drarevel.smartpay.model;

public class Packages {
    String Name,Value;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
