package com.drarevel.smartpay.activities.BuyLines;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class CategoryBuyLines extends AppCompatActivity {
}
