/*
 * Gives frg_donation a fixed service with no child accounts, and passes a back tap up to the
 * Click_Egypt listener the host registered.
 */
package com.drarevel.smartpay.fragments.Donations;

import com.drarevel.smartpay.R;

// A donation to the Tahya Misr fund (service 29).
public class frg_donation_egypt extends frg_donation {
    Click_Egypt listener;

    public void setListener(Click_Egypt listener) {
        this.listener = listener;
    }

    public interface Click_Egypt {
        void clickBack_Egypt();
    }

    @Override
    void assignService() {
        ServiceID = "29";
        ServiceName = getResources().getString(R.string.liveEgypt);
        hasChildren = false;
    }

    @Override
    void clickBack() {
        // setListener must run before a back tap gets here, because listener is used without a
        // null check.
        listener.clickBack_Egypt();
    }
}
