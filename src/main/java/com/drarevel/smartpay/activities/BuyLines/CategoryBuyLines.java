/*
 * Lets the agent pick a mobile operator before buying lines. onCreate binds the four operator
 * cards and the three bottom-bar icons in init(), then attaches their listeners in onClick(). Each
 * card passes its fixed operator string to buyLines. The bottom-bar icons open Home, Notifications
 * or MainSettings with CLEAR_TOP and CLEAR_TASK.
 */
package com.drarevel.smartpay.activities.BuyLines;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;

/**
 * One card per operator. Each opens BuyLines with the operator in "key_card", which BuyLines puts
 * at the end of the GetNewLineMobileNumbers URL.
 */
public class CategoryBuyLines extends AppCompatActivity {
    CardView cardVodafone, cardOrange, cardEtisalat, cardWe;
    ImageView imgHome, imgNotification, imgSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_buy_lines);
        // init() must run before onClick(), which attaches listeners to the fields init() assigns;
        // in the other order every setOnClickListener would hit a null view.
        init();
        onClick();
    }

    private void init() {
        cardVodafone = findViewById(R.id.vodafoneLines);
        cardOrange = findViewById(R.id.orangeLines);
        cardEtisalat = findViewById(R.id.etisalatLines);
        cardWe = findViewById(R.id.weLines);

        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
    }

    private void onClick() {
        // The operator strings are passed exactly as written, case included ("WE" is upper case),
        // because BuyLines appends them to its request URL.
        cardVodafone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyLines("Vodafone");
            }
        });
        cardOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyLines("Orange");
            }
        });
        cardEtisalat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyLines("Etisalat");
            }
        });
        cardWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyLines("WE");
            }
        });

        // These three icons leave the buy-lines flow altogether rather than returning through it.
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryBuyLines.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryBuyLines.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryBuyLines.this, Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void buyLines(String company) {
        // No flags are added, so back from BuyLines returns to this operator list.
        Intent intent = new Intent(CategoryBuyLines.this, BuyLines.class);
        intent.putExtra("key_card", company);
        startActivity(intent);
    }
}
