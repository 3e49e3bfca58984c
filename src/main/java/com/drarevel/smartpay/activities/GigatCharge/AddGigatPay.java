package com.drarevel.smartpay.activities.GigatCharge;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;

/**
 * Pays the extra quota AddGigatEnquiry priced (service 35, phone "0<gov>-<number>") through the shared pay step.
 */
public class AddGigatPay extends GeneralFacilitiesPay {

    @Override
    protected void getIntentData() {
        super.getIntentData();
        number = getIntent().getStringExtra("phone");
        title = getResources().getString(R.string.pm_extra_quota);
        billsID = "35";
        // AddGigatEnquiry opens this screen only when the invoice is payable
        BalancePayable = true;
    }
}
