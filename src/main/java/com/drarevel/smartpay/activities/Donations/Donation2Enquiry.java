package com.drarevel.smartpay.activities.Donations;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class Donation2Enquiry extends AppCompatActivity {
}
