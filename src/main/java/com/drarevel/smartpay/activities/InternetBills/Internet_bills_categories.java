/*
 * Shows the internet-bill service menu. On creation it applies the stored language, inflates the
 * layout, binds the text and card views, and hides any service switched off in stored settings. It
 * then attaches click handlers that open the matching inquiry, order or navigation screen. The
 * order matters: loadLanguage runs before setContentView so inflated strings use the chosen
 * locale, and init (which calls assign) runs before onclick so every listener is attached to a
 * bound view. The service title, and for two entries a service id, travel to the next screen as
 * intent extras.
 */
package com.drarevel.smartpay.activities.InternetBills;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GigatCharge.AddGigatEnquiry;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.InternetBills.UpDown.UpDownStep1;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.activities.Supscription;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class Internet_bills_categories extends AppCompatActivity {
    /**
     * Service labels; most are also the click targets that start an inquiry, and their displayed
     * text becomes the "title" extra.
     */
    TextView etisalat, tedata, link, vodDsl, orangeDisDsl, upDown, alfagr, newWe;
    /**
     * Card containers; hiding a service sets its card (and its label, where one exists) to GONE,
     * while cardAlfagr, cardGigat, cardSubScribe and cardManualNewWe carry their own click
     * handlers.
     */
    CardView cardvodDsl, cardorangeDisDsl, cardetisalat, cardupDown, cardtedata, cardlink, cardAlfagr, cardNewWe, cardGigat, cardSubScribe,
            cardManualNewWe;
    ImageView imgHome, imgNotification, imgSettings;
    SharedPreferences preferences;
    /**
     * Turn and serviceID are scratch values overwritten on each loop pass in assign, so after the
     * loop they only hold the last key's values.
     */
    String token, userID, credit, Turn, serviceID;
    Locale locale;
    progressDialog p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView: strings resolved during inflation use the configuration set
        // here, so swapping the two lines would inflate the layout before the stored language is
        // applied.
        loadLanguage();
        setContentView(R.layout.activity_internet_bills);
        // init binds every view and then calls assign, so by the time onclick runs the fields it
        // uses are already filled.
        init();
        onclick();
    }

    private void assign() {
        // Any missing entry falls back to "0" for token, user id and credit.
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        // Besides being built here, this helper is the source of the stored per-service switch
        // keys and values read below.
        p = new progressDialog(this);


        // Hide every service whose stored switch is "false"; the service id is the digits of the key
        ArrayList<String> keys = p.getListFromPreference();
        // Runs over every stored key; an empty list leaves all services visible as laid out.
        for (int i = 0; i < keys.size(); i++) {
            Turn = p.getString(keys.get(i));
            // Strips every non-digit, e.g. a key "service34" becomes "34", which selects the
            // up/down branch below.
            serviceID = keys.get(i).replaceAll("[^0-9]", "");
            // Each key matches at most one branch; a value other than "false", or an id not listed
            // here, leaves the views untouched. Nothing is made visible again, so duplicate keys
            // for one id can only hide it.
            if (serviceID.equals("8") && Turn.equals("false")) {
                link.setVisibility(View.GONE);
                cardlink.setVisibility(View.GONE);
            } else if (serviceID.equals("3") && Turn.equals("false")) {
                tedata.setVisibility(View.GONE);
                cardtedata.setVisibility(View.GONE);

            } else if (serviceID.equals("2") && Turn.equals("false")) {
                etisalat.setVisibility(View.GONE);
                cardetisalat.setVisibility(View.GONE);

            } else if (serviceID.equals("31") && Turn.equals("false")) {

                orangeDisDsl.setVisibility(View.GONE);
                cardorangeDisDsl.setVisibility(View.GONE);

            } else if (serviceID.equals("129") && Turn.equals("false")) {
                vodDsl.setVisibility(View.GONE);
                cardvodDsl.setVisibility(View.GONE);

            } else if (serviceID.equals("34") && Turn.equals("false")) {
                // Only the up/down branch logs the value it read.
                Log.e("** TurnOn", Turn);
                upDown.setVisibility(View.GONE);
                cardupDown.setVisibility(View.GONE);
            } else if (serviceID.equals("195") && Turn.equals("false")) {
                newWe.setVisibility(View.GONE);
                cardNewWe.setVisibility(View.GONE);

            } else if (serviceID.equals("211") && Turn.equals("false")) {
                alfagr.setVisibility(View.GONE);
                cardAlfagr.setVisibility(View.GONE);

            } else if (serviceID.equals("35") && Turn.equals("false")) {
                // Gigat and the manual entry are hidden by card alone, as they have no separate
                // label field.
                cardGigat.setVisibility(View.GONE);
            } else if (serviceID.equals("196") && Turn.equals("false")) {
                cardManualNewWe.setVisibility(View.GONE);
            }
        }


    }

    private void init() {
        etisalat=findViewById(R.id.etisalat);
        tedata=findViewById(R.id.tedata);
        link=findViewById(R.id.link);
        orangeDisDsl=findViewById(R.id.orangeDsl);
        vodDsl=findViewById(R.id.vodDsl);
        upDown=findViewById(R.id.upDown);
        alfagr=findViewById(R.id.alfagr);

        cardetisalat=findViewById(R.id.cardEtisalt);
        cardtedata=findViewById(R.id.cardTedate);
        cardlink=findViewById(R.id.cardNet);
        cardorangeDisDsl =findViewById(R.id.cardOrange);
        cardvodDsl=findViewById(R.id.cardVod);
        cardupDown=findViewById(R.id.cardUp);
        cardNewWe=findViewById(R.id.cardNewWe);
        cardAlfagr=findViewById(R.id.cardAlfagr);
        newWe=findViewById(R.id.newWe);
        cardGigat=findViewById(R.id.cardGigat);
        cardSubScribe=findViewById(R.id.cardSubscribeInternet);
        cardManualNewWe=findViewById(R.id.cardNewWeManual);

        imgHome=findViewById(R.id.iconHome);
        imgNotification=findViewById(R.id.iconNotification);
        imgSettings=findViewById(R.id.iconSettings);

        // Called last because it changes the visibility of the views bound above.
        assign();
    }
    public void onclick()
    {
        etisalat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle b = new Bundle();
                // Title is the label's current text, so it follows the language applied in
                // loadLanguage.
                b.putString("title",etisalat.getText().toString());
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        tedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle b = new Bundle();
                b.putString("title",tedata.getText().toString());
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle b = new Bundle();
                b.putString("title",link.getText().toString());
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        orangeDisDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, InternetOrangeDSL.class);
                // Unlike the inquiry entries above, this and the other navigation targets below
                // add clear-top and clear-task flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("title",orangeDisDsl.getText().toString());
                startActivity(intent);
            }
        });
        vodDsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, InquiryVodafoneDsl.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("title",vodDsl.getText().toString());
                startActivity(intent);
            }
        });

        upDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the up/down flow with no extras, unlike the other service entries.
                Intent intent = new Intent(Internet_bills_categories.this, UpDownStep1.class);

                startActivity(intent);
            }
        });
        // Listener sits on the card rather than the alfagr label, and the title comes from a
        // string resource instead of view text.
        cardAlfagr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle b = new Bundle();
                b.putString("title",getResources().getString(R.string.alfager));
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        newWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle b = new Bundle();
                b.putString("title",newWe.getText().toString());
                // Passes the same id "195" that assign checks to hide this service, so the inquiry
                // screen receives which service was chosen.
                b.putString("serviceID","195");
                intent.putExtras(b);
                startActivity(intent);

            }
        });
        cardGigat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, AddGigatEnquiry.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        cardSubScribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Supscription.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardManualNewWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Internet_bills_inquire.class);
                Bundle b = new Bundle();
                b.putString("title",getResources().getString(R.string.manualNewWe));
                // Same pattern as newWe but with id "196", the id assign uses to hide this card.
                b.putString("serviceID","196");
                intent.putExtras(b);
                startActivity(intent);

            }
        });




        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Internet_bills_categories.this, Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void loadLanguage() {
        // Builds the locale from the stored code and also makes it the JVM-wide default.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Pushes the new locale into this activity's resources so later string lookups and
        // inflation use it.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been stored.
        return preferences.getString("key_lang", "ar");
    }



}
