/*
 * Shows the activity_yourcontacts layout; it keeps no state and attaches no handlers.
 */
package com.drarevel.smartpay.activities.AirCharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarevel.smartpay.R;

public class Yourcontacts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yourcontacts);
    }
}
