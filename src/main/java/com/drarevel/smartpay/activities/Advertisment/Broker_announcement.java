package com.drarevel.smartpay.activities.Advertisment;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * The Alexandria broker (key_broker 1, service 23) or a broker announcement (2, service 24): a customer
 * number, the inquiry and the pay step of OneCardInquiry.
 */
public class Broker_announcement extends OneCardInquiry {

    @Override
    protected void setServices() {
        if (getIntent().getIntExtra("key_broker", 1) == 1) {
            title = R.string.pm_broker_alex;
            serviceIDs = new String[]{"23"};
        } else {
            title = R.string.pm_broker_announcement;
            serviceIDs = new String[]{"24"};
        }
        serviceNames = new int[]{title};
    }
}
