package com.drarevel.smartpay.fragments.Donations;

/**
 * A donation to the service passed in the arguments ServiceID, ServiceName and hasChildren
 * (true for the foundations that keep donor accounts).
 */
public class frg_donation_total extends frg_donation {
    Click_totalDonation listener;

    public void setListener(Click_totalDonation listener) {
        this.listener = listener;
    }

    public interface Click_totalDonation {
        void clickBack_totalDonation();
    }

    @Override
    void assignService() {
        ServiceID = getArguments().getString("ServiceID");
        ServiceName = getArguments().getString("ServiceName");
        hasChildren = getArguments().getBoolean("hasChildren");
    }

    @Override
    void clickBack() {
        listener.clickBack_totalDonation();
    }
}
