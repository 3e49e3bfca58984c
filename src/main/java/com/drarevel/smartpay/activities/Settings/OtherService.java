/*
 * Other services screen: after applying the saved language it offers two buttons. One hides the
 * button menu and shows frg_sendMyPlace in frame_otherService; the other starts location_nearest
 * as its own activity.
 */
package com.drarevel.smartpay.activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.location_nearest;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_sendMyPlace;
import com.drarevel.smartpay.model.Change_language;

public class OtherService extends AppCompatActivity {
    LinearLayout menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Change_language(this).loadLanguage();
        setContentView(R.layout.activity_other_service);
        menu = findViewById(R.id.menu_otherService);
        findViewById(R.id.btn_sendMyPlace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is hidden so the fragment has the screen to itself. It stays hidden,
                // because this class never shows it again, and with no back-stack entry the back
                // button leaves the activity.
                menu.setVisibility(View.GONE);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame_otherService, new frg_sendMyPlace());
                transaction.commit();
            }
        });
        findViewById(R.id.btn_nearest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OtherService.this is needed because plain this here is the anonymous listener,
                // not a Context.
                startActivity(new Intent(OtherService.this, location_nearest.class));
            }
        });
    }
}
