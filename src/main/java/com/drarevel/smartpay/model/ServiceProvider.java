/*
 * A provider's name and its ServicePrviderId, both strings, each with a getter and setter.
 */
package com.drarevel.smartpay.model;

public class ServiceProvider {
    String Name,ServicePrviderId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getServicePrviderId() {
        return ServicePrviderId;
    }

    public void setServicePrviderId(String servicePrviderId) {
        ServicePrviderId = servicePrviderId;
    }
}
