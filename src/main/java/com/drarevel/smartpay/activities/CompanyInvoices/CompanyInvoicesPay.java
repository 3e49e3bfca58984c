package com.drarevel.smartpay.activities.CompanyInvoices;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class CompanyInvoicesPay extends AppCompatActivity {
}
