package com.drarevel.smartpay.activities.Channels;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class ChanelCategory extends AppCompatActivity {
}
