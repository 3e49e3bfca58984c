package com.drarevel.smartpay.activities.FinancialTransaction;

import com.drarevel.smartpay.R;

/**
 * Bank Misr payment (79): a customer number, the inquiry and the pay step of OneCardInquiry.
 */
public class PayEgyptBank extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.pm_egypt_bank;
        serviceIDs = new String[]{"79"};
        serviceNames = new int[]{R.string.pm_egypt_bank};
    }
}
