/*
 * One speed package: an id, price, package name and notes, all strings with getters and setters.
 * The price is text, so a caller must parse it before using it as a number.
 */
package com.drarevel.smartpay.model.Speed;

public class Data {
    String Id,Price,ServicePackageName,Notes;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getServicePackageName() {
        return ServicePackageName;
    }

    public void setServicePackageName(String servicePackageName) {
        ServicePackageName = servicePackageName;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }
}
