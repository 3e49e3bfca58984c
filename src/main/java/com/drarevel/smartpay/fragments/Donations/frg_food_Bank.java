/*
 * Gives frg_donation a fixed service with no child accounts, and passes a back tap up to the
 * Click_Foodbank listener the host registered.
 */
package com.drarevel.smartpay.fragments.Donations;

import com.drarevel.smartpay.R;

// A donation to the food bank (service 28).
public class frg_food_Bank extends frg_donation {
    Click_Foodbank listener;

    public void setListener(Click_Foodbank listener) {
        this.listener = listener;
    }

    public interface Click_Foodbank {
        void clickBack_Foodbank();
    }

    @Override
    void assignService() {
        ServiceID = "28";
        ServiceName = getResources().getString(R.string.foodBank);
        hasChildren = false;
    }

    @Override
    void clickBack() {
        // setListener must run before a back tap gets here, because listener is used without a
        // null check.
        listener.clickBack_Foodbank();
    }
}
