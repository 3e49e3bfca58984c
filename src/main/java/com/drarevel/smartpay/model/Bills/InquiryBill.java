/*
 * Holds a bill inquiry reply through getters only, with no setters. Its field names match the keys
 * that frg_donation reads from the GetInvoce response, such as AmountInServiceProvider,
 * Commission, EndUserPay and BalancePayable, though here the amount is a Double.
 */
package com.drarevel.smartpay.model.Bills;

public class InquiryBill {
    String Response,Message,ServiceCost,Commission,EndUserPay,CustomerName,NoteTheDateOfPayment,NewServiceId;
    /**
     * These boxed fields stay null until a value is filled in.
     */
    Double AmountInServiceProvider;
    Boolean BalancePayable,InvoiceIsPending;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public Double getAmountInServiceProvider() {
        return AmountInServiceProvider;
    }

    public String getServiceCost() {
        return ServiceCost;
    }

    public String getCommission() {
        return Commission;
    }

    public String getEndUserPay() {
        return EndUserPay;
    }

    public Boolean getBalancePayable() {
        return BalancePayable;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getNoteTheDateOfPayment() {
        return NoteTheDateOfPayment;
    }

    public Boolean getInvoiceIsPending() {
        return InvoiceIsPending;
    }

    public String getNewServiceId() {
        return NewServiceId;
    }
}
