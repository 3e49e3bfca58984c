/*
 * Holds a payment reply, its Response status, Message and InvoiceId, through getters only.
 */
package com.drarevel.smartpay.model.Bills;

public class PayBill {
    String Response,Message,InvoiceId;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }
}
