/*
 * Holds a service's name and id, both kept as strings, with a getter and a setter for each.
 */
package com.drarevel.smartpay.model;

public class Electricity {
    String ServiceName,ServiceId;

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }
}
