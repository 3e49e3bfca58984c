package com.drarevel.smartpay.activities.CompanyInvoices;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;

/**
 * Pays the company invoice CompanyInvoice found (service 76) through the shared pay step.
 */
public class CompanyInvoicesPay extends GeneralFacilitiesPay {

    @Override
    protected void getIntentData() {
        super.getIntentData();
        number = getIntent().getStringExtra("phone");
        title = getResources().getString(R.string.companyInvoices);
        billsID = "76";
        // CompanyInvoice sends no BalancePayable: the server judges the credit when paying
        BalancePayable = true;
    }
}
