/*
 * Holds a card payment reply with status, message, charge code, serial and invoice id, plus a list
 * of CardCollection entries. The list getter returns the stored list itself.
 */
package com.drarevel.smartpay.model.ChargeCards;

import java.util.ArrayList;

public class PayCards {
    String Response,Message,ChargeCode,CardSerial,InvoiceId;
    ArrayList<CardCollection> CardCollection;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public ArrayList<CardCollection> getCardCollection() {
        return CardCollection;
    }
}
