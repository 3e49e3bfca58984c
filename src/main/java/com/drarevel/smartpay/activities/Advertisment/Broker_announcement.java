package com.drarevel.smartpay.activities.Advertisment;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class Broker_announcement extends AppCompatActivity {
}
