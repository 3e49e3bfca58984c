package com.drarevel.smartpay.activities;

import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * One administrative service (extras serviceID and serviceName from AdministrativeServices): a customer number,
 * the inquiry and the pay step of OneCardInquiry.
 */
public class AdministrativeInquiry extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = getIntent().getIntExtra("serviceName", 0);
        serviceIDs = new String[]{getIntent().getStringExtra("serviceID")};
        serviceNames = new int[]{title};
    }
}
