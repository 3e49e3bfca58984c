/*
 * Shows one notification's title and body, which arrive as Intent extras, in the app's stored
 * language. onCreate applies the saved locale first and then inflates the layout. init looks up
 * the views and calls assign to fill them, and onClick then wires the toolbar arrow using the
 * toolbar that init found. The language code from the "lang" preferences file sets both the
 * resource locale and which arrow icon appears.
 */
package com.drarevel.smartpay.activities.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;

import java.util.Locale;

public class NotificationDescription extends AppCompatActivity {
    TextView textView_title,textView_desc;
    Toolbar toolbar;
    Locale locale;
    String title,desc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated with the saved locale's strings
        // and resources.
        loadLanguage();
        setContentView(R.layout.activity_notification_description);
        init();
        onClick();
    }
    private void init(){
        textView_desc = findViewById(R.id.descNotification);
        textView_title = findViewById(R.id.titleNotification);
        toolbar = findViewById(R.id.toolbarNotification);
        assign();
    }
    private void assign(){
        // A missing extra yields null, which TextView shows as empty text.
        title = getIntent().getStringExtra("titleNotification");
        desc = getIntent().getStringExtra("descNotification");
        textView_title.setText(title);
        textView_desc.setText(desc);
        // Only "en" gets the left arrow; any other code, including the "ar" default, gets the
        // right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Home with CLEAR_TOP, so an existing Home in the task comes forward and the
                // activities above it close.
                Intent home = new Intent(NotificationDescription.this, Home.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            }
        });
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
        // Returns "ar" when no language has been saved.
        String lang = sp.getString("key_lang", "ar");
        return lang;
    }
}
