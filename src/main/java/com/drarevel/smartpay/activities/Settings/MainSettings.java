/*
 * Settings menu: applies the saved language before inflating its layout, then routes seven buttons
 * through one onClick. Profile, printer and language open as fragments in frame_settings, which
 * hides the button menu. Test print, seller services, reports and other services each start their
 * own activity. Once a fragment is shown the menu stays hidden, since nothing in this class makes
 * it visible again.
 */
package com.drarevel.smartpay.activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.TTest;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_changePrint;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_language;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_profileUSer;
import com.drarevel.smartpay.model.Change_language;

public class MainSettings extends AppCompatActivity implements View.OnClickListener {
    LinearLayout menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs ahead of setContentView, so any change it makes to the configuration is already in
        // effect when the layout inflates.
        new Change_language(this).loadLanguage();
        setContentView(R.layout.activity_main_settings);
        menu = findViewById(R.id.menu_settings);
        findViewById(R.id.btn_profile).setOnClickListener(this);
        findViewById(R.id.btn_printer).setOnClickListener(this);
        findViewById(R.id.btn_testPrint).setOnClickListener(this);
        findViewById(R.id.btn_language).setOnClickListener(this);
        findViewById(R.id.btn_sellerServices).setOnClickListener(this);
        findViewById(R.id.btn_reports).setOnClickListener(this);
        findViewById(R.id.btn_otherService).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each listed view id maps to exactly one action; any other id falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_profile:
                show(new frg_profileUSer());
                break;
            case R.id.btn_printer:
                show(new frg_changePrint());
                break;
            case R.id.btn_testPrint:
                // These three start separate activities, so the menu is still visible underneath
                // when the user comes back.
                startActivity(new Intent(this, TTest.class));
                break;
            case R.id.btn_language:
                show(new frg_language());
                break;
            case R.id.btn_sellerServices:
                startActivity(new Intent(this, SellerServices.class));
                break;
            case R.id.btn_reports:
                startActivity(new Intent(this, Reports.class));
                break;
            case R.id.btn_otherService:
                startActivity(new Intent(this, OtherService.class));
                break;
        }
    }

    /**
     * Hides the menu first, so the other buttons can't be tapped while a fragment is shown. No
     * back-stack entry is added, so the back button closes the whole screen instead of restoring
     * the menu.
     */
    private void show(Fragment fragment) {
        menu.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_settings, fragment);
        transaction.commit();
    }
}
