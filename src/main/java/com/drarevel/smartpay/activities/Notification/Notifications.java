/*
 * Lists the signed-in user's stored notifications and opens one in NotificationDescription when
 * the adapter reports a tap. onCreate applies the saved locale and inflates the layout, then init
 * looks up the views. assign reads the user id from the "userinfo" preferences, loads that user's
 * notifications from DateBaseNotification, and shows either the list or the empty-state layout.
 * The activity implements the adapter's callback interface and passes itself to the adapter, so
 * the adapter can call moveNextPage, which forwards the title and description as extras.
 */
package com.drarevel.smartpay.activities.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Notification.DateBaseNotification;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.adapter.adapter_notfy;

import java.util.Locale;

public class Notifications extends AppCompatActivity implements adapter_notfy.interfaceNotification {
    DateBaseNotification dateBaseNotification;
    RecyclerView recyclerNotification;
    adapter_notfy adapter_notfy;
    Locale locale;
    Toolbar toolbar;
    RelativeLayout layNoNotify,layProgress;
    CardView cardNotfy;
    SharedPreferences preferences;
    String userID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_notifications);
        init();
        onClick();
    }

    private void init(){
        toolbar = findViewById(R.id.toolbarNotify);
        recyclerNotification = findViewById(R.id.recycleNotification);
        layNoNotify = findViewById(R.id.layNoNotify);
        layProgress = findViewById(R.id.layProgressNotify);
        cardNotfy = findViewById(R.id.cardnotfy);
        assign();
    }

    private void assign(){
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Without a saved id, the lookup uses "0".
        userID = preferences.getString("userid", "0");
        dateBaseNotification = new DateBaseNotification(this);
        // A non-empty result shows the list and its card and hides the empty-state layout; an
        // empty result does the reverse. The list is fetched a second time for the adapter, so the
        // adapter holds the result of its own call.
        if (dateBaseNotification.getNotifications(userID).size() > 0){
            adapter_notfy= new adapter_notfy(dateBaseNotification.getNotifications(userID),this);
            recyclerNotification.setAdapter(adapter_notfy);
            // LinearLayoutManager gives a vertical, single-column list.
            recyclerNotification.setLayoutManager(new LinearLayoutManager(this));
            recyclerNotification.setVisibility(View.VISIBLE);
            layNoNotify.setVisibility(View.GONE);
            cardNotfy.setVisibility(View.VISIBLE);
        }else{
            recyclerNotification.setVisibility(View.GONE);
            layNoNotify.setVisibility(View.VISIBLE);
            cardNotfy.setVisibility(View.GONE);
        }
    }

    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens Home with CLEAR_TOP, so an existing Home in the task comes forward
                // and the activities above it close.
                Intent home = new Intent(Notifications.this, Home.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            }
        });
    }

    /**
     * Called by adapter_notfy through interfaceNotification. The extra keys must match the ones
     * NotificationDescription reads, or its text views show empty text.
     */
    @Override
    public void moveNextPage(String title, String desc) {
        Intent description = new Intent(this,NotificationDescription.class);
        description.putExtra("titleNotification",title);
        description.putExtra("descNotification",desc);
        description.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(description);
    }

    private void loadLanguage() {
        String lang = getLangCode();
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }
    private String getLangCode(){
        SharedPreferences sp = getSharedPreferences("lang", Context.MODE_PRIVATE);
        String lang = sp.getString("key_lang", "ar");
        return lang;
    }
}
