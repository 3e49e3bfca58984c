package com.drarevel.smartpay.activities.Channels;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;

/**
 * Channels (127) or encrypted channels (216): a customer number, the inquiry and the pay step of OneCardInquiry.
 */
public class ChanelCategory extends OneCardInquiry {

    @Override
    protected void setServices() {
        title = R.string.channels;
        serviceIDs = new String[]{"127", "216"};
        serviceNames = new int[]{R.string.channels, R.string.pm_encrypted_channels};
    }
}
