package com.drarevel.smartpay.activities.ScholasticExpenses;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class CategoryScholasticExpenses extends AppCompatActivity {
}
