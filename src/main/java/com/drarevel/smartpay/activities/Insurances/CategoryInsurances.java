package com.drarevel.smartpay.activities.Insurances;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class CategoryInsurances extends AppCompatActivity {
}
