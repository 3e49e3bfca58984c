/*
 * Presents a menu of payment service cards, hides the cards that the saved privilege list switches
 * off, and routes each tap to that service's screen. onCreate applies the saved language before
 * inflating; init binds the views and then calls privilege; onClick wires the bottom-bar icons and
 * the cards. Three cards share Financial_transaction and are told apart by their keyFinancial and
 * serviceID extras. Three others share GoBus and pass their own localized title as typeT, and the
 * remaining four each open their own screen. The bottom-bar icons open Home, settings or
 * notifications and reuse an existing instance through clear-top flags.
 */
package com.drarevel.smartpay.activities.FinancialTransaction;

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

public class Financial_transactions_category extends AppCompatActivity {

    CardView orange_mone;
    CardView vodafone_cash;
    CardView etislat_cash;
    CardView active_orange;
    CardView payEgyptBank;
    CardView OneCard;
    CardView BTech;
    /**
     * goBus, airEgypt and cinemaCom have no id in privilege, so that method never hides them.
     */
    CardView goBus;
    CardView airEgypt;
    CardView cinemaCom;
    ImageView imgNotification,imgHome,imgSettings;
    progressDialog p;
    String serviceID;
    String Turn;
    Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that strings resolved during inflation come from the saved
        // language.
        loadLanguage();
        setContentView(R.layout.activity_financial_transactions_category);
        init();
        onClick();
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * get language from shared preference
     * @return String with constant language (english , arabic)
     */
    private String getLangCode() {
        SharedPreferences sn = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been stored.
        return sn.getString("key_lang", "ar");
    }
    private void init() {
        orange_mone=findViewById(R.id.cardorang);
        vodafone_cash=findViewById(R.id.cardvodafone);
        etislat_cash=findViewById(R.id.cardEtisalt);
        active_orange=findViewById(R.id.activeOrange);
        payEgyptBank=findViewById(R.id.payEgyptBank);
        OneCard=findViewById(R.id.OneCard);
        goBus=findViewById(R.id.goBus);
        cinemaCom=findViewById(R.id.komCinema);
        airEgypt=findViewById(R.id.egyptAir);
        imgHome=findViewById(R.id.iconHome);
        imgNotification=findViewById(R.id.iconNotification);
        imgSettings=findViewById(R.id.iconSettings);
        BTech=findViewById(R.id.BTech);
        // Called at the end of init, after every card has been bound, because privilege hides the
        // cards through these fields.
        privilege();
    }
    private  void privilege(){
        p = new progressDialog(this);
        // An empty list leaves every card visible.
        ArrayList<String> arrayList = p.getListFromPreference();
        for (int i = 0; i < arrayList.size(); i++) {
            Turn = p.getString(arrayList.get(i));
            // Keeps only the digits, e.g. "a7b3" gives "73". Matching is exact, so "173" does not
            // match "73".
            serviceID = arrayList.get(i).replaceAll("[^0-9]", "");

            // Each listed id controls one card. Ids not listed here are ignored, and any value
            // other than the literal "false" keeps the card visible.
            if (serviceID.equals("73")){
                if(Turn.equals("false"))
                {
                    orange_mone.setVisibility(View.GONE);
                }
            }
            else if (serviceID.equals("74")){
                if(Turn.equals("false"))
                {
                    vodafone_cash.setVisibility(View.GONE);
                }
            }
            else  if (serviceID.equals("75")){
                if(Turn.equals("false"))
                {
                    etislat_cash.setVisibility(View.GONE);
                }
            }
            else if (serviceID.equals("27")){
                if(Turn.equals("false"))
                {
                    OneCard.setVisibility(View.GONE);
                }
            }
           else if (serviceID.equals("79")){
                if(Turn.equals("false"))
                {
                    payEgyptBank.setVisibility(View.GONE);
                }
            }
            else if (serviceID.equals("77")){
                if(Turn.equals("false"))
                {
                    active_orange.setVisibility(View.GONE);
                }
            }
            else if (serviceID.equals("236")){
                if(Turn.equals("false"))
                {
                    BTech.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onClick() {
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSettings=new Intent(Financial_transactions_category.this, MainSettings.class);
                // Clear-top together with single-top reuses an existing settings screen in the
                // back stack and finishes the screens above it.
                intentSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentSettings);
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHome=new Intent(Financial_transactions_category.this, Home.class);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentHome);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentNotification=new Intent(Financial_transactions_category.this, Notifications.class);
                intentNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentNotification);
            }
        });
        orange_mone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, Financial_transaction.class);
                // keyFinancial and serviceID are paired: 1 with 73, 2 with 74 and 3 with 75, the
                // same ids that privilege checks for these three cards.
                intent.putExtra("keyFinancial","1");
                intent.putExtra("serviceID","73");
                startActivity(intent);
            }
        });
        vodafone_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, Financial_transaction.class);
                intent.putExtra("keyFinancial","2");
                intent.putExtra("serviceID","74");
                startActivity(intent);
            }
        });
        etislat_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, Financial_transaction.class);
                intent.putExtra("keyFinancial","3");
                intent.putExtra("serviceID","75");
                startActivity(intent);
            }
        });
        active_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card and the three that follow open their own screens with no extras, so
                // those screens get nothing from this menu.
                Intent intent=new Intent(Financial_transactions_category.this, ActiveOrangeMoney.class);
                startActivity(intent);
            }
        });
        payEgyptBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, PayEgyptBank.class);
                startActivity(intent);
            }
        });
        OneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, OneCardInquiry.class);
                startActivity(intent);
            }
        });
        BTech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, BTechBill.class);
                startActivity(intent);
            }
        });
        goBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, GoBus.class);
                // The title comes from a localized string, and GoBus compares it with the same
                // resources to choose its label, so both screens must run in the same locale for
                // the match to succeed.
                intent.putExtra("typeT",getResources().getString(R.string.goBus));
                startActivity(intent);
            }
        });
        airEgypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, GoBus.class);
                intent.putExtra("typeT",getResources().getString(R.string.egyptAir));
                startActivity(intent);
            }
        });
        cinemaCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Financial_transactions_category.this, GoBus.class);
                intent.putExtra("typeT",getResources().getString(R.string.komCinema));
                startActivity(intent);
            }
        });
    }

}
