/*
 * Presents two service cards plus a bottom bar of home, notifications and settings icons. onCreate
 * applies the stored app language first, then inflates the layout, binds the views, hides any card
 * whose service is switched off in the stored service list, and finally wires the click handlers.
 * Both cards open Broker_announcement and differ only in the integer extra key_broker. The bar
 * icons start their screens with the same stack-clearing flag pair.
 */
package com.drarevel.smartpay.activities.Advertisment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import java.util.Locale;

public class Broker extends AppCompatActivity {

    ImageView imgHome, imgNotification, imgSettings;
    CardView broker_announcement, broker_alex_only;
    progressDialog progressDialog;
    /**
     * Turn and serviceID are scratch values that each pass of the loop in assign overwrites, so
     * only the last entry's values remain afterwards.
     */
    String Turn, serviceID;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated with the resources of the
        // chosen locale.
        loadLanguage();
        setContentView(R.layout.activity_broker);
        init();
        onClick();

    }

    private void init() {
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        broker_announcement = findViewById(R.id.announcement);
        broker_alex_only = findViewById(R.id.broker_alex_only);
        assign();
    }

    // hide the services that are switched off in the stored preferences
    private void assign() {
        progressDialog = new progressDialog(Broker.this);
        // Each entry is used twice: as the key whose stored value is read into Turn, and, with
        // every non-digit stripped, as the service id; an entry such as "srv23" would give "23".
        ArrayList<String> arrayList = progressDialog.getListFromPreference();
        for (int i = 0; i < arrayList.size(); i++) {
            Turn = progressDialog.getString(arrayList.get(i));
            serviceID = arrayList.get(i).replaceAll("[^0-9]", "");
            // Only the exact text "false" hides a card, and any other value leaves it visible; id
            // 23 controls broker_alex_only, 24 controls broker_announcement, and other ids are
            // ignored.
            if (serviceID.equals("23") && Turn.equals("false")) {
                broker_alex_only.setVisibility(View.GONE);
            } else if (serviceID.equals("24") && Turn.equals("false")) {
                broker_announcement.setVisibility(View.GONE);
            }
        }
    }

    private void onClick() {

        broker_alex_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Broker.this, Broker_announcement.class);
                // The value 1 or 2 in key_broker is the only thing that tells Broker_announcement
                // which card was tapped.
                intent.putExtra("key_broker",1);
                startActivity(intent);
            }
        });
        broker_announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Broker.this, Broker_announcement.class);
                intent.putExtra("key_broker",2);
                startActivity(intent);
            }
        });
        //start settings Activity
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Broker.this, MainSettings.class);
                // CLEAR_TOP removes the activities above an existing instance of the target in the
                // task; Home and Notifications below use the same flag pair.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // start home Activity
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(Broker.this, Home.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
            }
        });

        //start Notification Activity
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(Broker.this, Notifications.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
            }
        });

    }

    //change Locale of Resource according to AppLang
    private void loadLanguage() {
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // screen's resources.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    //get AppLang Code
    private String getLangCode() {
        // Falls back to "ar" when no language has been saved under key_lang.
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String key_lang = preferences.getString("key_lang", "ar");
        return key_lang;
    }
}
