/*
 * Holds the details of one card charge, every value a String with its own getter and setter, so a
 * caller must parse numbers such as ServiceCost and TotalAmount itself. The fields cover the
 * charge code, card serial, operation id and number, status, message and a count.
 */
package com.drarevel.smartpay.model;

public class CardCounter {
    /**
     * Each field starts out null until its setter runs, and the setters store null or empty text
     * without checking.
     */
    String ChargeCode,Response,CardSerial,ServiceCost,TotalAmount,OperationID,Message,OperationNumber,NumberOfCount;

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String chargeCode) {
        ChargeCode = chargeCode;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getCardSerial() {
        return CardSerial;
    }

    public void setCardSerial(String cardSerial) {
        CardSerial = cardSerial;
    }

    public String getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(String serviceCost) {
        ServiceCost = serviceCost;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getOperationID() {
        return OperationID;
    }

    public void setOperationID(String operationID) {
        OperationID = operationID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getOperationNumber() {
        return OperationNumber;
    }

    public void setOperationNumber(String operationNumber) {
        OperationNumber = operationNumber;
    }

    public String getNumberOfCount() {
        return NumberOfCount;
    }

    public void setNumberOfCount(String numberOfCount) {
        NumberOfCount = numberOfCount;
    }
}
