package com.drarevel.smartpay.activities.Performa;

import android.content.Intent;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;

/**
 * Pays the pending pro-forma PerformaInquiry found (service 60) through the shared pay step.
 */
public class PerformaPay extends GeneralFacilitiesPay {

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        number = intent.getStringExtra("gov") + "-" + intent.getStringExtra("phone");
        title = getResources().getString(R.string.pm_performa) + " " + intent.getStringExtra("proformanumber")
                + " - " + intent.getStringExtra("packadgename");
        Date = intent.getStringExtra("proformadate");
        billsID = "60";
    }

    // PerformaInquiry starts this screen in a new task, so back opens it again
    @Override
    protected void back() {
        Intent intent = new Intent(this, PerformaInquiry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
