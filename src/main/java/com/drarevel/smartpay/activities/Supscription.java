package com.drarevel.smartpay.activities;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class Supscription extends AppCompatActivity {
}
