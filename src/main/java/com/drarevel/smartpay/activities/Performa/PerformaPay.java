package com.drarevel.smartpay.activities.Performa;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class PerformaPay extends AppCompatActivity {
}
