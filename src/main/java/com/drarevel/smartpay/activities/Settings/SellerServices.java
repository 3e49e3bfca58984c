/*
 * Seller services menu: after applying the saved language it routes four buttons through one
 * onClick. Each button opens its own fragment in frame_sellerServices: add agent, agent credit,
 * move credit or new ticket. show hides the button menu first and this class never shows it again,
 * so the system back button leaves the activity instead of returning to the menu.
 */
package com.drarevel.smartpay.activities.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_AddAgent;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_creditAgent;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_move_credit;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_newTicket;
import com.drarevel.smartpay.model.Change_language;

public class SellerServices extends AppCompatActivity implements View.OnClickListener {
    LinearLayout menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so any configuration change it makes already applies when
        // the layout inflates.
        new Change_language(this).loadLanguage();
        setContentView(R.layout.activity_seller_services);
        menu = findViewById(R.id.menu_sellerServices);
        findViewById(R.id.btn_addAgent).setOnClickListener(this);
        findViewById(R.id.btn_creditAgent).setOnClickListener(this);
        findViewById(R.id.btn_moveCredit).setOnClickListener(this);
        findViewById(R.id.btn_newTicket).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This activity is set as the click listener only on the four buttons below, so these
        // cases cover every click it receives.
        switch (v.getId()) {
            case R.id.btn_addAgent:
                show(new frg_AddAgent());
                break;
            case R.id.btn_creditAgent:
                show(new frg_creditAgent());
                break;
            case R.id.btn_moveCredit:
                show(new frg_move_credit());
                break;
            case R.id.btn_newTicket:
                show(new frg_newTicket());
                break;
        }
    }

    /**
     * A new fragment is made on every tap, and replace drops the one already in the frame, so
     * nothing carries over between openings.
     */
    private void show(Fragment fragment) {
        menu.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_sellerServices, fragment);
        transaction.commit();
    }
}
