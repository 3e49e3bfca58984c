/*
 * Shows a grid of donation cards, hides the ones whose saved privilege value is "false", and
 * either forwards taps to a host-supplied ClickItem or starts navigation activities itself.
 * onCreateView applies the saved language first, then inflates the layout. Next, init binds every
 * view and the progressDialog helper, onClick wires the handlers, and a loop over the saved
 * service keys hides cards. The host must call setListener before the user taps a card, because
 * the card handlers call clickItem without a check. Cards that open a donation form pass a numeric
 * service id, a localized title and a bank flag to clickDonationTotal.
 */
package com.drarevel.smartpay.fragments.Donations;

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
import com.drarevel.smartpay.activities.Donations.Donation2;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

public class frg_donations extends Fragment {
    /**
     * Each card except donations2 has a numeric service id in the hide loop of onCreateView. The
     * cards for ids 169 to 182 also send that same id through clickDonationTotal when tapped.
     */
    CardView foodBank, liveEgypt, beitZakah,
            hospital_25, hospital_500, oncology_institute,
            ammar_land, abo_rayash, zewail_city,
            hospital_ainShams, liver_foundation, nour_foundation,
            magdyYaqoub_foundation, bank_alshefa, resla_club,
            masr_al5eer, oncology_institute_777, donations2;
    /**
     * Host callback stored by setListener; it stays null until then, so it must be set before any
     * card other than donations2 is tapped.
     */
    ClickItem clickItem;
    /**
     * Helper created in init that supplies the list of saved service keys and the value stored
     * under each key.
     */
    progressDialog p;
    /**
     * Turn and serviceID only hold the current key's value and digits during the hide loop; no
     * other method reads them.
     */
    String Turn;
    String serviceID;
    ImageView imgHome, imgSettings, imgNotification;
    /**
     * Locale built from the saved language code in loadLanguage.
     */
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflation so that the layout's strings resolve in the
        // saved locale rather than the one in effect before.
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_donations, container, false);
        // init must run before onClick and the loop: both dereference the views it binds, and the
        // loop also needs p, which init creates.
        init(v);
        onClick();
        // Hide the donation services that are switched off in the saved privileges
        ArrayList<String> listServices = p.getListFromPreference();
        // The loop only hides cards. A card whose key is missing, or whose value is anything other
        // than "false", keeps its inflated visibility, and an empty list leaves every card shown.
        for (int i = 0; i < listServices.size(); i++) {
            Turn = p.getString(listServices.get(i));
            // Every non-digit is stripped and the remaining digits are joined, so a key like
            // "srv_169" becomes "169" and matches hospital_25; a key with digits in two places,
            // like "a1b69", would also yield "169".
            serviceID = listServices.get(i).replaceAll("[^0-9]", "");
            // Ids 28, 29 and 30 belong to the three cards whose taps go to dedicated ClickItem
            // methods instead of clickDonationTotal. Any id not listed in this chain falls through
            // and changes nothing.
            if (serviceID.equals("28") && Turn.equals("false")) {
                foodBank.setVisibility(View.GONE);
            } else if (serviceID.equals("29") && Turn.equals("false")) {
                liveEgypt.setVisibility(View.GONE);
            } else if (serviceID.equals("30") && Turn.equals("false")) {
                beitZakah.setVisibility(View.GONE);
            } else if (serviceID.equals("169") && Turn.equals("false")) {
                hospital_25.setVisibility(View.GONE);
            } else if (serviceID.equals("170") && Turn.equals("false")) {
                hospital_500.setVisibility(View.GONE);
            } else if (serviceID.equals("171") && Turn.equals("false")) {
                oncology_institute.setVisibility(View.GONE);
            } else if (serviceID.equals("172") && Turn.equals("false")) {
                ammar_land.setVisibility(View.GONE);
            } else if (serviceID.equals("173") && Turn.equals("false")) {
                abo_rayash.setVisibility(View.GONE);
            } else if (serviceID.equals("174") && Turn.equals("false")) {
                zewail_city.setVisibility(View.GONE);
            } else if (serviceID.equals("175") && Turn.equals("false")) {
                hospital_ainShams.setVisibility(View.GONE);
            } else if (serviceID.equals("176") && Turn.equals("false")) {
                liver_foundation.setVisibility(View.GONE);
            } else if (serviceID.equals("177") && Turn.equals("false")) {
                nour_foundation.setVisibility(View.GONE);
            } else if (serviceID.equals("178") && Turn.equals("false")) {
                magdyYaqoub_foundation.setVisibility(View.GONE);
            } else if (serviceID.equals("179") && Turn.equals("false")) {
                bank_alshefa.setVisibility(View.GONE);
            } else if (serviceID.equals("180") && Turn.equals("false")) {
                resla_club.setVisibility(View.GONE);
            } else if (serviceID.equals("181") && Turn.equals("false")) {
                masr_al5eer.setVisibility(View.GONE);
            } else if (serviceID.equals("182") && Turn.equals("false")) {
                oncology_institute_777.setVisibility(View.GONE);
            }
        }
        return v;

    }

    /**
     * Attaches one anonymous listener per view. The three navigation icons and donations2 start
     * activities directly, and every other card delegates to clickItem.
     */
    private void onClick() {

        foodBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickFoodBank();
            }
        });

        liveEgypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickLiveEgypt();
            }
        });

        beitZakah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.BeitZakah();
            }
        });

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainSettings.class);
                // Both flags are OR-ed into one int, and the same pair is used for every activity
                // this fragment starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        hospital_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read from resources at tap time, so it follows the locale set by
                // loadLanguage. The id string matches the one checked in the hide loop for this
                // card.
                clickItem.clickDonationTotal("169", getResources().getString(R.string.hospital_25), false);
            }
        });

        hospital_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("170", getResources().getString(R.string.hospital_500), false);
            }
        });

        oncology_institute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("171", getResources().getString(R.string.oncology_institute), false);
            }
        });

        ammar_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("172", getResources().getString(R.string.ammar_land), false);
            }
        });

        abo_rayash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("173", getResources().getString(R.string.abo_rayash), false);
            }
        });

        zewail_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("174", getResources().getString(R.string.zewail_city), false);
            }
        });

        hospital_ainShams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("175", getResources().getString(R.string.hospital_ainShams), false);
            }
        });

        liver_foundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("176", getResources().getString(R.string.liver_foundation), false);
            }
        });

        nour_foundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("177", getResources().getString(R.string.nour_foundation), false);
            }
        });

        magdyYaqoub_foundation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For ids 178 to 181 the last argument is true; every other clickDonationTotal
                // call in this method passes false, including 182 below.
                clickItem.clickDonationTotal("178", getResources().getString(R.string.magdyYaqoub_foundation), true);
            }
        });

        bank_alshefa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("179", getResources().getString(R.string.bank_alshefa), true);
            }
        });

        resla_club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("180", getResources().getString(R.string.resla_club), true);
            }
        });

        masr_al5eer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("181", getResources().getString(R.string.masr_al5eer), true);
            }
        });

        oncology_institute_777.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem.clickDonationTotal("182", getResources().getString(R.string.oncology_institute_777), false);
            }
        });

        donations2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // donations2 opens Donation2 directly instead of going through clickItem, so this
                // card does not depend on setListener.
                Intent intent = new Intent(getActivity(), Donation2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Views are looked up on the root passed in rather than through getView(), because
     * onCreateView has not returned yet when this runs.
     */
    private void init(View v) {
        foodBank = v.findViewById(R.id.foodBank);
        liveEgypt = v.findViewById(R.id.liveEgypt);
        beitZakah = v.findViewById(R.id.beitZakah);
        imgHome = v.findViewById(R.id.iconHome);
        imgNotification = v.findViewById(R.id.iconNotification);
        imgSettings = v.findViewById(R.id.iconSettings);

        hospital_25 = v.findViewById(R.id.hospital_25);
        hospital_500 = v.findViewById(R.id.hospital_500);
        oncology_institute = v.findViewById(R.id.oncology_institute);
        ammar_land = v.findViewById(R.id.ammar_land);
        abo_rayash = v.findViewById(R.id.abo_rayash);
        zewail_city = v.findViewById(R.id.zewail_city);
        hospital_ainShams = v.findViewById(R.id.hospital_ainShams);
        liver_foundation = v.findViewById(R.id.liver_foundation);
        nour_foundation = v.findViewById(R.id.nour_foundation);
        magdyYaqoub_foundation = v.findViewById(R.id.magdyYaqoub_foundation);
        bank_alshefa = v.findViewById(R.id.bank_alshefa);
        resla_club = v.findViewById(R.id.resla_club);
        masr_al5eer = v.findViewById(R.id.masr_al5eer);
        oncology_institute_777 = v.findViewById(R.id.oncology_institute_777);
        donations2 = v.findViewById(R.id.donations2);

        // p is created here, after the views, so it exists before the hide loop in onCreateView
        // reads it; the host activity is its context.
        p = new progressDialog(getActivity());
    }

    /**
     * Replaces any earlier listener. Handlers read the field at tap time, so the latest listener
     * set is the one called.
     */
    public void setListener(ClickItem listener) {
        clickItem = listener;
    }

    /**
     * Contract for the host: three dedicated methods for the cards with ids 28 to 30, and one
     * shared method for the id-based cards, where isBank is true only for ids 178 to 181.
     */
    public interface ClickItem {
        void clickFoodBank();

        void clickLiveEgypt();

        void BeitZakah();

        void clickDonationTotal(String id, String title, Boolean isBank);
    }

    /**
     * Builds a fresh Configuration holding only the locale and pushes it into the fragment's
     * Resources. Locale.setDefault also changes the default locale for the whole process, not just
     * this screen.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Reads key_lang from the private "lang" preferences file and falls back to "ar" when nothing
     * is saved. It needs the fragment to be attached, since it goes through getActivity().
     */
    private String getLangCode() {
        SharedPreferences lang = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        return lang.getString("key_lang", "ar");
    }
}
