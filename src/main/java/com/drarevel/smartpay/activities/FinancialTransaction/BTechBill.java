package com.drarevel.smartpay.activities.FinancialTransaction;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class BTechBill extends AppCompatActivity {
}
