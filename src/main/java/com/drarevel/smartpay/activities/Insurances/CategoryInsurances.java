package com.drarevel.smartpay.activities.Insurances;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * Insurances (220): a customer number, the inquiry and the pay step of OneCardInquiry.
 */
public class CategoryInsurances extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.Insurances;
        serviceIDs = new String[]{"220"};
        serviceNames = new int[]{R.string.Insurances};
    }
}
