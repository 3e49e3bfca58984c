package com.drarevel.smartpay.activities;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class Mobile_bills extends AppCompatActivity {
}
