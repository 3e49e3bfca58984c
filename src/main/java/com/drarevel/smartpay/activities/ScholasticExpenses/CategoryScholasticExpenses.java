package com.drarevel.smartpay.activities.ScholasticExpenses;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * School (217) or university (258) expenses: a student number, the inquiry and the pay step of OneCardInquiry.
 */
public class CategoryScholasticExpenses extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.ScholasticExpenses;
        serviceIDs = new String[]{"217", "258"};
        serviceNames = new int[]{R.string.pm_school_expenses, R.string.pm_university_expenses};
    }
}
