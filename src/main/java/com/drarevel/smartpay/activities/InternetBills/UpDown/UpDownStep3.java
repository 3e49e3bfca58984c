package com.drarevel.smartpay.activities.InternetBills.UpDown;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class UpDownStep3 extends AppCompatActivity {
}
