package com.drarevel.smartpay.fragments.Donations;

import androidx.fragment.app.Fragment;

// placeholder: written under its issue
public class frg_donation_egypt extends Fragment {
    Click_Egypt listener;

    public void setListener(Click_Egypt listener) {
        this.listener = listener;
    }

    public interface Click_Egypt {
        void clickBack_Egypt();
    }
}
