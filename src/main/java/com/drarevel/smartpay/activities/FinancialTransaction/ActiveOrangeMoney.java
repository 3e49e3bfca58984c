package com.drarevel.smartpay.activities.FinancialTransaction;

import com.drarevel.smartpay.R;

/**
 * Orange Money activation (77): a customer number, the inquiry and the pay step of OneCardInquiry.
 */
public class ActiveOrangeMoney extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.pm_active_orange;
        serviceIDs = new String[]{"77"};
        serviceNames = new int[]{R.string.pm_active_orange};
    }
}
