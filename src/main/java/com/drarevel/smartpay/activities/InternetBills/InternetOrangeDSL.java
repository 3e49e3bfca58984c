package com.drarevel.smartpay.activities.InternetBills;

// Orange DSL (31): the DSL inquiry of InquiryVodafoneDsl for its service id
public class InternetOrangeDSL extends InquiryVodafoneDsl {
    public InternetOrangeDSL() {
        serviceID = "31";
    }
}
