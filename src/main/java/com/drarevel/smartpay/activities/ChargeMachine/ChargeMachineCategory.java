/*
 * Shows a menu of two charge-machine cards and a bottom bar of home, notification and settings
 * icons, each opening its own screen. On creation, init binds the views and calls assign, which
 * hides a card when the stored privilege list turns its service off; only then does onClick attach
 * the listeners. The keys come from the string set saved under "arr_priviliage" in the
 * "pref_privilage" preferences, and each key's on/off text comes from progressDialog.getString.
 * Both cards open MachineCharge and differ only in the "typeMachine" extra they pass.
 */
package com.drarevel.smartpay.activities.ChargeMachine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Set;

public class ChargeMachineCategory extends AppCompatActivity {
    CardView cardAman, cardFawry;
    ImageView imgHome, imgNotification, imgSettings;
    progressDialog progressDialog;
    String Turn, serviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_machine_category);
        init();
        onClick();
    }

    private void init() {
        cardAman = findViewById(R.id.aman);
        cardFawry = findViewById(R.id.fawry);

        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);

        // assign must run after the cards are bound above, because it sets their visibility.
        assign();
    }

    // Hides the machine cards whose service privilege is turned off
    private void assign() {
        progressDialog = new progressDialog(ChargeMachineCategory.this);

        // An empty list, which getListFromPreference returns when nothing is stored, leaves both
        // cards visible.
        ArrayList<String> arr = getListFromPreference();

        for (int i = 0; i < arr.size(); i++){
            Turn = progressDialog.getString(arr.get(i));
            // Keeps only the digits of the key, in order, so a key such as "s164" gives "164" and
            // so does "a1b64".
            serviceID = arr.get(i).replaceAll("[^0-9]","");

            // Only the exact text "false" hides a card, and any other value leaves it shown. Cards
            // are only ever hidden here and are never made visible again.
            if (serviceID.equals("164") && Turn.equals("false") ){
                cardFawry.setVisibility(View.GONE);
            }else if (serviceID.equals("204") && Turn.equals("false") ){
                cardAman.setVisibility(View.GONE);
            }
        }

    }

    private void onClick() {
        cardFawry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeMachineCategory.this, MachineCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The two cards build the same intent and differ only in this value: "fawry" here
                // and "aman" below.
                intent.putExtra("typeMachine", "fawry");
                startActivity(intent);
            }
        });

        cardAman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeMachineCategory.this, MachineCharge.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("typeMachine", "aman");
                startActivity(intent);
            }
        });


        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeMachineCategory.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeMachineCategory.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeMachineCategory.this, Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    public ArrayList<String> getListFromPreference() {
        // Reads the set stored under this file and key. When no set is stored, the result is an
        // empty list rather than null, so callers can loop without a null check. The list follows
        // the set's iteration order, so callers must not rely on position.
        SharedPreferences saveArray = getSharedPreferences("pref_privilage", Context.MODE_PRIVATE);
        Set<String> set = saveArray.getStringSet("arr_priviliage", null);
        ArrayList<String> arrayList = new ArrayList<>();
        if (set != null) {
            arrayList = new ArrayList<String>(set);
        }
        return arrayList;
    }

}
