/*
 * Sets up the shared donation screen as service 30 with the Beit Al Zakah name and no donor-number
 * field, and passes the back tap to the listener registered through setListener.
 */
package com.drarevel.smartpay.fragments.Donations;

import com.drarevel.smartpay.R;

// A donation to Beit Al Zakah (service 30).
public class frg_beit_Za2a extends frg_donation {
    Click_beitZakah listener;

    public void setListener(Click_beitZakah listener) {
        this.listener = listener;
    }

    public interface Click_beitZakah {
        void clickBack_beitZaka();
    }

    @Override
    void assignService() {
        ServiceID = "30";
        ServiceName = getResources().getString(R.string.beitZakah);
        hasChildren = false;
    }

    @Override
    void clickBack() {
        listener.clickBack_beitZaka();
    }
}
