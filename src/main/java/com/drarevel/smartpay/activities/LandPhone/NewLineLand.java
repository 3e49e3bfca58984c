package com.drarevel.smartpay.activities.LandPhone;

import android.content.Intent;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * New land line (service 78): the customer's number, the inquiry and the pay step of OneCardInquiry.
 */
public class NewLineLand extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.in_newLineLand;
        serviceIDs = new String[]{"78"};
        serviceNames = new int[]{title};
    }

    // CategoryLandPhone starts this screen in a new task, so back opens it again
    @Override
    protected void back() {
        Intent intent = new Intent(this, CategoryLandPhone.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
