package com.drarevel.smartpay.activities.LandPhone;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class NewLineLand extends AppCompatActivity {
}
