/*
 * Holds a service id, name and on/off flag; it has setters only, so nothing is read back through
 * this class.
 */
package com.drarevel.smartpay.model;

public class privilage {
    int ServiceID;
    String ServiceName;
    boolean Turn;

    public void setServiceID(int serviceID) {
        ServiceID = serviceID;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public void setTurn(boolean turn) {
        Turn = turn;
    }
}
