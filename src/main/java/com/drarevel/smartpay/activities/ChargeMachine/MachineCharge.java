package com.drarevel.smartpay.activities.ChargeMachine;

import android.content.Intent;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * Charges a Fawry (164) or Aman (204) machine, as "typeMachine" says: the machine's number, the inquiry
 * and the pay step of OneCardInquiry.
 */
public class MachineCharge extends OneCardInquiry {

    @Override
    protected void setServices() {
        if (getIntent().getStringExtra("typeMachine").equals("fawry")) {
            title = R.string.pm_fawry;
            serviceIDs = new String[]{"164"};
        } else {
            title = R.string.pm_aman;
            serviceIDs = new String[]{"204"};
        }
        serviceNames = new int[]{title};
    }

    // ChargeMachineCategory starts this screen in a new task, so back opens it again
    @Override
    protected void back() {
        Intent intent = new Intent(this, ChargeMachineCategory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
