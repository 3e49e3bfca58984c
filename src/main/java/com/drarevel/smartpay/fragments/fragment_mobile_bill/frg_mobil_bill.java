/*
 * Shows four bill cards and hides each one whose stored service flag is "false". A tap on a card
 * is passed to the itemClick listener supplied by the host, and the header icons open the
 * settings, home and notification screens. onCreateView applies the saved language, then inflates
 * the layout. init then reads the views and stored user values, and the clicks are wired before
 * the service list is walked, so every card reference is set before it can be hidden. setListener
 * has to be called before any card is tapped, because each card click calls the listener directly.
 */
package com.drarevel.smartpay.fragments.fragment_mobile_bill;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class frg_mobil_bill extends Fragment {
    /**
     * Cards for the four bill services; each one is hidden in onCreateView when its service entry
     * is switched off.
     */
    CardView vod_bill, orange_bill, we_bill, etislat_bill;
    itemClick itemClick;
    Locale locale;
    progressDialog p;
    /**
     * Turn and serviceID hold the values of the current loop entry only. token, userID and credit
     * are read from the userinfo preferences in init, and each defaults to "0" when absent.
     */
    String Turn,serviceID,token,userID,credit;
    SharedPreferences preferences;
    ImageView imgHome,imgNotification,imgSettings;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation so the inflated layout takes its strings from the chosen locale.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_mobile_bill, container, false);
        init(view);
        onClick();
        p = new progressDialog(getActivity());
        ArrayList<String> serviceList = p.getListFromPreference();
        for (int i = 0; i < serviceList.size(); i++) {
            Turn = p.getString(serviceList.get(i));
            serviceID = serviceList.get(i);
            // Keeps only the digits of the entry, so an entry such as "srv109" becomes "109" and
            // is matched against the four numeric ids below.
            serviceID = serviceID.replaceAll("[^0-9]", "");
            // A card is hidden only when its flag is exactly "false". Any other value, or an id
            // other than 4, 5, 6 and 109, leaves the cards as inflated.
            if (serviceID.equals("4") && Turn.equals("false")) {
                vod_bill.setVisibility(View.GONE);
            } else if (serviceID.equals("5") && Turn.equals("false")) {
                orange_bill.setVisibility(View.GONE);
            } else if (serviceID.equals("6") && Turn.equals("false")) {
                etislat_bill.setVisibility(View.GONE);
            } else if (serviceID.equals("109") && Turn.equals("false")) {
                we_bill.setVisibility(View.GONE);
            }
        }
        return view;
    }
    private void onClick() {
        vod_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the choice of the next screen to the host through itemClick, which must
                // have been set by setListener.
                itemClick.onItemClick_Vodbill();
            }
        });

        orange_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Orangebill();
            }
        });

        etislat_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Etislatbill();
            }
        });
        we_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick_Webill();
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainSettings.class);
                // The same pair of flags is added for each of the three header icons.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                startActivity(i);

            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gohome = new Intent(getActivity(), Home.class);
                gohome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                startActivity(gohome);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goNoti = new Intent(getActivity(), Notifications.class);
                goNoti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                startActivity(goNoti);
            }
        });
    }
    private void init(View view) {
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");

        vod_bill = view.findViewById(R.id.relative_vod_bill);
        orange_bill = view.findViewById(R.id.relative_orange_bill);
        etislat_bill = view.findViewById(R.id.frg_etislat_bill);
        we_bill = view.findViewById(R.id.frg_we_bill);

        imgHome=view.findViewById(R.id.iconHome);
        imgNotification=view.findViewById(R.id.iconNotification);
        imgSettings=view.findViewById(R.id.iconSettings);

    }
    private void loadLanguage() {
        // Replaces both the process default locale and the resource configuration, so later
        // resource lookups also use this language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        SharedPreferences shared = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Falls back to "ar" when no language has been saved.
        String lang = shared.getString("key_lang", "ar");
        return lang;
    }
    // set Listener to Activity
    public interface itemClick {
        void onItemClick_Vodbill();

        void onItemClick_Etislatbill();

        void onItemClick_Orangebill();
        void onItemClick_Webill();

        void backMain();

    }
    /**
     * Stores the host that receives card taps; a later call replaces the earlier listener.
     */
    public void setListener(itemClick itemC) {
        itemClick = itemC;
    }

}
