package com.drarevel.smartpay.model;

// A push message; MyFCMService parses it with Gson from the data key "message", the title is kept in address.
public class Notification {
    String id,address,description;

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
