package com.drarevel.smartpay.activities.FinancialTransaction;

import com.drarevel.smartpay.R;

/**
 * B.Tech bill (236): a customer number, the inquiry and the pay step of OneCardInquiry.
 */
public class BTechBill extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.pm_btech;
        serviceIDs = new String[]{"236"};
        serviceNames = new int[]{R.string.pm_btech};
    }
}
