/*
 * Carries a single status string, with a getter but no setter.
 */
package com.drarevel.smartpay.model;

public class ModelConvertCredit {
    String status;

    public String getStatus() {
        return status;
    }
}
