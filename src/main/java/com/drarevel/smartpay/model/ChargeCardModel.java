/*
 * Holds one key and value pair of strings, each with a getter and a setter and no checks.
 */
package com.drarevel.smartpay.model;

public class ChargeCardModel {
    String Key,Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
