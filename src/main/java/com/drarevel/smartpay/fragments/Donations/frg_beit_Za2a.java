package com.drarevel.smartpay.fragments.Donations;

import androidx.fragment.app.Fragment;

// placeholder: written under its issue
public class frg_beit_Za2a extends Fragment {
    Click_beitZakah listener;

    public void setListener(Click_beitZakah listener) {
        this.listener = listener;
    }

    public interface Click_beitZakah {
        void clickBack_beitZaka();
    }
}
