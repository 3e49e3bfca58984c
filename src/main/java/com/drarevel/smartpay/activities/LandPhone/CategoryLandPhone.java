/*
 * Shows the land-phone service menu. Two cards open the bill inquiry screen and the new-line
 * screen, and two icons open home and settings. onCreate applies the saved language first, then
 * inflates the layout. init then binds the views and hides cards for switched-off services.
 * onClick attaches the listeners last, because they are set on the views init binds.
 */
package com.drarevel.smartpay.activities.LandPhone;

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
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryLandPhone extends AppCompatActivity {
    CardView lin_newLine, line_landPhone;
    progressDialog p;
    ImageView imgHome, imgNotification, imgSettings;
    String Turn, serviceID;
    Locale locale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale has to be set before setContentView so the layout is inflated with strings in
        // the chosen language.
        loadLanguage();

        setContentView(R.layout.activity_category_land_phone);
        init();
        onClick();
    }

    private void init() {
        lin_newLine = findViewById(R.id.newLine);
        line_landPhone = findViewById(R.id.LandPhoneBill);
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);

        p = new progressDialog(this);
        ArrayList<String> list = p.getListFromPreference();
        // Each preference entry is read as a service switch: the digits in the entry become the
        // service id (an entry such as "s78" gives "78") and its stored string is the switch. Only
        // the value "false" hides a card: id 1 hides the bill card and id 78 the new-line card,
        // while other ids or values leave both visible.
        for (int i = 0; i < list.size(); i++) {
            Turn = p.getString(list.get(i));
            serviceID = list.get(i).replaceAll("[^0-9]", "");
            if (serviceID.equals("1") && Turn.equals("false")) {
                line_landPhone.setVisibility(View.GONE);
            } else if (serviceID.equals("78") && Turn.equals("false")) {
                lin_newLine.setVisibility(View.GONE);
            }
        }
    }

    private void onClick() {
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        line_landPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, Land_phone_bill.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        lin_newLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryLandPhone.this, NewLineLand.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
    private void loadLanguage() {
        String langCode = getLangCode();
        // Both the process default locale and this activity's resource configuration are replaced,
        // so resource lookups and locale formatting follow the saved code.
        locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        // Falls back to "ar" when no language has been saved, so a fresh install starts in Arabic.
        SharedPreferences sharedPreferences = getSharedPreferences("lang",Context.MODE_PRIVATE);
        return sharedPreferences.getString("key_lang","ar");
    }
}
