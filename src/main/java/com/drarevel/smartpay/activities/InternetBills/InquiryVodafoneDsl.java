package com.drarevel.smartpay.activities.InternetBills;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class InquiryVodafoneDsl extends AppCompatActivity {
}
