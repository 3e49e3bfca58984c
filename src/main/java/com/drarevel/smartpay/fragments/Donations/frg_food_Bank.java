package com.drarevel.smartpay.fragments.Donations;

import androidx.fragment.app.Fragment;

// placeholder: written under its issue
public class frg_food_Bank extends Fragment {
    Click_Foodbank listener;

    public void setListener(Click_Foodbank listener) {
        this.listener = listener;
    }

    public interface Click_Foodbank {
        void clickBack_Foodbank();
    }
}
