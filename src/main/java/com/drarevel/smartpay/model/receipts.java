/*
 * One receipt line with name, value, order number, agent id and photo as strings; only name and
 * value have setters, and the other three are read-only here.
 */
package com.drarevel.smartpay.model;

public class receipts {
    String Name,Value,OrderNo,AgentId,Photo;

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

    public String getOrderNo() {
        return OrderNo;
    }

    public String getAgentId() {
        return AgentId;
    }

    public String getPhoto() {
        return Photo;
    }
}
