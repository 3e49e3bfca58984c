package com.drarevel.smartpay.activities.GeneralFacilities;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class GeneralFacilitiesPay extends AppCompatActivity {
}
