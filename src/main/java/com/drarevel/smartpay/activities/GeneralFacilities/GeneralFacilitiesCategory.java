/*
 * Shows the electricity, water and gas bill-category cards and hides any card whose privilege
 * entry reads "false". Tapping a card opens the companies screen with that category's ID and
 * display name. onCreate applies the stored language first, then inflates the layout. It then
 * binds views through init, which also runs the privilege filter, and finally wires the click
 * listeners. The bottom icons lead to home, notifications and settings. The privilege entries come
 * from a string set kept in the "pref_privilage" preferences file.
 */
package com.drarevel.smartpay.activities.GeneralFacilities;

import android.content.Context;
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
import java.util.Set;

public class GeneralFacilitiesCategory extends AppCompatActivity {

    Locale locale;
    ImageView imgHome, imgNotification, imgSettings;
    /**
     * assign may hide these cards, and onclick gives each one a listener that opens the companies
     * screen.
     */
    CardView cardElect, cardWater, cardGas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be set before setContentView so the layout and its strings inflate in
        // the chosen language.
        loadLanguage();
        setContentView(R.layout.activity_category_general_facilities);
        init();
        onclick();

    }

    private void init() {
        cardElect = findViewById(R.id.electBill);
        cardGas = findViewById(R.id.gasBill);
        cardWater = findViewById(R.id.waterBill);
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        // assign reads the card fields, so it must run after every findViewById above.
        assign();
    }

    private void assign() {

        // hide the bill categories whose privilege is disabled
        progressDialog p = new progressDialog(this);
        // The set's iteration order is unspecified, but order does not matter here because an
        // entry can only hide a card, never show one.
        ArrayList<String> list = getListFromPreference();
        for (int i = 0; i < list.size(); i++) {

            String res = p.getString(list.get(i));
            // Non-digit characters are stripped to leave the ID, e.g. an entry "srv25" gives "25"
            // and matches the electricity card; the lookup on the line above uses the full,
            // unstripped entry.
            String serviceID = list.get(i).replaceAll("[^0-9]", "");
            // A card is hidden only when the looked-up value is exactly the string "false"; any
            // other value, or an ID other than 25, 234 or 232, leaves the cards as they are.
            if (serviceID.equals("25") && res.equals("false")) {
                cardElect.setVisibility(View.GONE);
            } else if (serviceID.equals("234") && res.equals("false")) {
                cardWater.setVisibility(View.GONE);
            } else if (serviceID.equals("232") && res.equals("false")) {
                cardGas.setVisibility(View.GONE);
            }
        }

    }

    private void onclick() {

        cardElect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GeneralFacilitiesCategory.this, GeneralFacilitiesCompanies.class);
                // GeneralFacilitiesCompanies reads these two extras to pick its request URL and
                // set its heading.
                i.putExtra("billsID", "25");
                i.putExtra("billsName", getResources().getString(R.string.electricity_Bills));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        cardWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GeneralFacilitiesCategory.this, GeneralFacilitiesCompanies.class);
                i.putExtra("billsID", "234");
                i.putExtra("billsName", getResources().getString(R.string.waterBill));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        cardGas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GeneralFacilitiesCategory.this, GeneralFacilitiesCompanies.class);
                i.putExtra("billsID", "232");
                i.putExtra("billsName", getResources().getString(R.string.gasBill));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GeneralFacilitiesCategory.this, MainSettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GeneralFacilitiesCategory.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GeneralFacilitiesCategory.this, Notifications.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

    }


    private void loadLanguage() {

        // With no stored choice the language code defaults to "ar".
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration changes this activity's Resources, so later getString calls here
        // return text in the same locale.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences sh = getSharedPreferences("lang", MODE_PRIVATE);
        return sh.getString("key_lang", "ar");
    }

    public ArrayList<String> getListFromPreference() {
        SharedPreferences pref;

        pref = getSharedPreferences("pref_privilage",
                Context.MODE_PRIVATE);
        // getStringSet returns null when the key was never written; an empty list is then
        // returned, so assign's loop runs zero times.
        Set<String> myArrList = pref.getStringSet("arr_priviliage", null);
        ArrayList<String> list = new ArrayList<>();
        if (myArrList != null) {
            // The entries are copied into a new list rather than handing out the set read from
            // preferences.
            list = new ArrayList<String>(myArrList);
        }
        return list;
    }


}
