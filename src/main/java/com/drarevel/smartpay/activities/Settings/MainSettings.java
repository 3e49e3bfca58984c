package com.drarevel.smartpay.activities.Settings;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class MainSettings extends AppCompatActivity {
}
