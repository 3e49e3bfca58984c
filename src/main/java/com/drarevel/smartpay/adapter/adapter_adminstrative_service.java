package com.drarevel.smartpay.adapter;

// frg_administrative_services answers a tapped row through this
public class adapter_adminstrative_service {

    public interface Click_Item {
        void click(int itemPosition);
    }
}
