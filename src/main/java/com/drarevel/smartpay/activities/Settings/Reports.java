/*
 * Reports screen: wires a toolbar whose arrow follows the saved language and leads to Home, and
 * four buttons that each build a fresh fragment for show. show hides menu_reports before replacing
 * frame_reports, so one report is visible at a time and the buttons are gone until the activity is
 * created anew.
 */
package com.drarevel.smartpay.activities.Settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_collected_commission;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_new_report;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_report_process;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_showTickets;

// the reports menu: each button shows its fragment in frame_reports in place of the menu;
// the fragments' back arrows start this screen again
public class Reports extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout menu_reports;
    Button report_process, new_report, collected_commission, show_tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        toolbar = findViewById(R.id.toolbar_reports);
        menu_reports = findViewById(R.id.menu_reports);
        report_process = findViewById(R.id.report_process);
        new_report = findViewById(R.id.new_report);
        collected_commission = findViewById(R.id.collected_commission);
        show_tickets = findViewById(R.id.show_tickets);

        // Reads "key_lang" from the "lang" preferences file, and a missing value counts as "ar".
        // Only a stored "en" picks the left arrow; every other value picks the right arrow.
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        if (preferences.getString("key_lang", "ar").equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        // The arrow starts Home rather than calling finish. With CLEAR_TOP an existing Home is
        // brought forward and the screens above it, this one included, are closed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Reports.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Each tap creates a new fragment instance, so nothing is carried over from one that was
        // shown before.
        report_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new frg_report_process());
            }
        });
        new_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new frg_new_report());
            }
        });
        collected_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new frg_collected_commission());
            }
        });
        show_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new frg_showTickets());
            }
        });
    }

    /**
     * replace removes the fragment currently in frame_reports. Since no back-stack entry is added,
     * the system back button finishes Reports instead of restoring the menu.
     */
    private void show(Fragment fragment) {
        menu_reports.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_reports, fragment);
        transaction.commit();
    }
}
