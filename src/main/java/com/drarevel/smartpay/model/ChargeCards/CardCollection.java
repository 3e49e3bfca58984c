/*
 * Holds one card's reply: status, message, serial, charge code, operation number, count and
 * invoice id, all strings read through getters. PayCards keeps a list of these.
 */
package com.drarevel.smartpay.model.ChargeCards;

public class CardCollection {
    String Response,Message,CardSerial,OperationNumber,NumberOfCount,InvoiceId,ChargeCode;

    public String getResponse() {
        return Response;
    }

    public String getMessage() {
        return Message;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public String getOperationNumber() {
        return OperationNumber;
    }

    public String getNumberOfCount() {
        return NumberOfCount;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public String getChargeCode() {
        return ChargeCode;
    }
}
