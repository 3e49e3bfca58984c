package com.drarevel.smartpay.activities.GigatCharge;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class AddGigatPay extends AppCompatActivity {
}
