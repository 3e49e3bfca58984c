package com.drarevel.smartpay.activities.ChargeMachine;

import androidx.appcompat.app.AppCompatActivity;

// placeholder: written under its issue
public class MachineCharge extends AppCompatActivity {
}
