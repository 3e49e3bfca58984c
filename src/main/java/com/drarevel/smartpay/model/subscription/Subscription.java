/*
 * Wraps a single message string with a getter and setter.
 */
package com.drarevel.smartpay.model.subscription;

public class Subscription {
    String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
