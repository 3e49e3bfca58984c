package com.drarevel.smartpay.fragments.Donations;

import androidx.fragment.app.Fragment;

// placeholder: written under its issue
public class frg_donation_total extends Fragment {
    Click_totalDonation listener;

    public void setListener(Click_totalDonation listener) {
        this.listener = listener;
    }

    public interface Click_totalDonation {
        void clickBack_totalDonation();
    }
}
