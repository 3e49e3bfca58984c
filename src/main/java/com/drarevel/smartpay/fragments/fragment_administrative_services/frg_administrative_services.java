/*
 * Shows the administrative service rows, hides those whose saved privilege value is "false", and
 * forwards row taps to a host-supplied Click_adminstrative callback; the header icons open
 * settings, home or notifications instead. onCreateView applies the saved language and inflates
 * the layout. init then binds every view and runs privilage, and onClick wires the handlers. The
 * fragment also implements the adapter's Click_Item, whose click(int) translates a list position
 * into the same callbacks the rows use. setListener must be called before any row is tapped or
 * click is invoked, since both call itemClick directly.
 */
package com.drarevel.smartpay.fragments.fragment_administrative_services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.adapter.adapter_adminstrative_service;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements adapter_adminstrative_service.Click_Item through click(int) below.
 */
public class frg_administrative_services extends Fragment implements adapter_adminstrative_service.Click_Item {
    /**
     * Each row is a LinearLayout bound by init. privilage hides rows by numeric service id, and
     * onClick gives each row its own host callback.
     */
    LinearLayout passport, family_restriction,
            extract_a_success_statement, Commercial_Register_Extractor,
            National_ID_card, external_documentation_of_mechanized_birth_certificates,
            national_ID_card_Development_of_an_Alexandrian,
            first_birth_certificate, mechanical_birth_certificate,
            mechanical_marriage_certificate, mechanical_divorce_certificate,
            mechanical_death_certificate;
    ImageView imgHome, imgNotification, imgSettings;
    /**
     * Host callback; it is null until setListener runs and is read on each tap.
     */
    Click_adminstrative itemClick;
    /**
     * Created in privilage rather than init, and replaced each time privilage runs.
     */
    progressDialog p;
    /**
     * Turn and serviceID hold the current key's value and digits, and only privilage uses them.
     */
    String Turn;
    String serviceID;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The language is applied before inflation so the layout's strings use the saved locale.
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_adminstrative_services, container, false);
        // init binds the views and then hides disabled rows, so the row fields are assigned before
        // onClick attaches handlers to them.
        init(v);
        onClick();
        return v;
    }


    // Hide the administrative services that are switched off in the saved privileges
    private void privilage() {
        // A fresh helper is built on every call and stored in p. It supplies the service keys and
        // the value saved under each key.
        p = new progressDialog(getActivity());
        ArrayList<String> listServices = p.getListFromPreference();
        // Rows are only hidden, never shown again. "17" is family_restriction.
        for (int i = 0; i < listServices.size(); i++) {
            Turn = p.getString(listServices.get(i));
            // Non-digit characters are dropped, so a key such as "srv_21" yields "21" and hides
            // National_ID_card. Only the exact value "false" hides a row, and ids outside 11 to 22
            // change nothing.
            serviceID = listServices.get(i).replaceAll("[^0-9]", "");
            // The ids do not follow the position order used in click(int). For example, id 13 is
            // the death certificate row, which is position 11 there.
            if (serviceID.equals("11") && Turn.equals("false")) {
               passport.setVisibility(View.GONE);
            } else if (serviceID.equals("12") && Turn.equals("false")) {
                Commercial_Register_Extractor.setVisibility(View.GONE);
            } else if (serviceID.equals("13") && Turn.equals("false")) {
                mechanical_death_certificate.setVisibility(View.GONE);
            } else if (serviceID.equals("14") && Turn.equals("false")) {
                mechanical_divorce_certificate.setVisibility(View.GONE);
            } else if (serviceID.equals("15") && Turn.equals("false")) {
                external_documentation_of_mechanized_birth_certificates.setVisibility(View.GONE);
            } else if (serviceID.equals("16") && Turn.equals("false")) {
                extract_a_success_statement.setVisibility(View.GONE);
            } else if (serviceID.equals("17") && Turn.equals("false")) {
                family_restriction.setVisibility(View.GONE);
            } else if (serviceID.equals("18") && Turn.equals("false")) {
                first_birth_certificate.setVisibility(View.GONE);
            } else if (serviceID.equals("19") && Turn.equals("false")) {
                mechanical_marriage_certificate.setVisibility(View.GONE);
            } else if (serviceID.equals("20") && Turn.equals("false")) {
                mechanical_birth_certificate.setVisibility(View.GONE);
            } else if (serviceID.equals("21") && Turn.equals("false")) {
                National_ID_card.setVisibility(View.GONE);
            } else if (serviceID.equals("22") && Turn.equals("false")) {
                national_ID_card_Development_of_an_Alexandrian.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views are found on the root passed from onCreateView, since getView() is not yet set while
     * that method runs.
     */
    private void init(View v) {

        passport = v.findViewById(R.id.passport);
        family_restriction = v.findViewById(R.id.family_restriction);
        extract_a_success_statement = v.findViewById(R.id.extract_a_success_statement);
        Commercial_Register_Extractor = v.findViewById(R.id.Commercial_Register_Extractor);
        National_ID_card = v.findViewById(R.id.National_ID_card);
        external_documentation_of_mechanized_birth_certificates = v.findViewById(R.id.external_documentation_of_mechanized_birth_certificates);
        national_ID_card_Development_of_an_Alexandrian = v.findViewById(R.id.national_ID_card_Development_of_an_Alexandrian);
        first_birth_certificate = v.findViewById(R.id.first_birth_certificate);
        mechanical_birth_certificate = v.findViewById(R.id.mechanical_birth_certificate);
        mechanical_marriage_certificate = v.findViewById(R.id.mechanical_marriage_certificate);
        mechanical_divorce_certificate = v.findViewById(R.id.mechanical_divorce_certificate);
        mechanical_death_certificate = v.findViewById(R.id.mechanical_death_certificate);
        imgHome = v.findViewById(R.id.iconHome);
        imgNotification = v.findViewById(R.id.iconNotification);
        imgSettings = v.findViewById(R.id.iconSettings);
        // privilage runs last because it reads every row field bound above.
        privilage();
    }

    /**
     * The navigation icons start activities directly, and every row delegates to itemClick.
     */
    private void onClick() {
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainSettings.class);
                // The same OR-ed pair of flags is used for all three navigation intents.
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

        passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The passport row reports click_TravelPermit, the same callback that position 0
                // reaches in click(int).
                itemClick.click_TravelPermit();

            }
        });

        family_restriction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_family_restrication();
            }
        });

        extract_a_success_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_extract_success_report();
            }
        });

        Commercial_Register_Extractor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_commerical_reg_extract();
            }
        });

        National_ID_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_nationaID();
            }
        });

        external_documentation_of_mechanized_birth_certificates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.external_doc();
            }
        });

        national_ID_card_Development_of_an_Alexandrian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_ID_Alex();
            }
        });

        first_birth_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_firstBirth();
            }
        });

        mechanical_birth_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_mechnicalBirth();
            }
        });

        mechanical_marriage_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_marriage();
            }
        });

        mechanical_divorce_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_divorce();
            }
        });

        mechanical_death_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.click_Death_certificate();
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
    }

    /**
     * Replaces any earlier listener. Row handlers and click(int) read the field at tap time.
     */
    public void setListener(Click_adminstrative listener) {
        itemClick = listener;
    }

    /**
     * Each method is reached both from its row's listener and from one position in click(int).
     */
    public interface Click_adminstrative {
        void click_TravelPermit();

        void click_family_restrication();

        void click_extract_success_report();

        void click_commerical_reg_extract();

        void click_nationaID();

        void external_doc();

        void click_ID_Alex();

        void click_firstBirth();

        void click_mechnicalBirth();

        void click_marriage();

        void click_divorce();

        void click_Death_certificate();
    }

    /**
     * Maps positions 0 to 11 in the order the interface declares its methods; for example,
     * position 5 calls external_doc. Negative or larger positions match no branch and do nothing.
     */
    @Override
    public void click(int itemPosition) {
        if (itemPosition == 0) {
            itemClick.click_TravelPermit();
        } else if (itemPosition == 1) {
            itemClick.click_family_restrication();
        } else if (itemPosition == 2) {
            itemClick.click_extract_success_report();
        } else if (itemPosition == 3) {
            itemClick.click_commerical_reg_extract();
        } else if (itemPosition == 4) {
            itemClick.click_nationaID();
        } else if (itemPosition == 5) {
            itemClick.external_doc();
        } else if (itemPosition == 6) {
            itemClick.click_ID_Alex();
        } else if (itemPosition == 7) {
            itemClick.click_firstBirth();
        } else if (itemPosition == 8) {
            itemClick.click_mechnicalBirth();
        } else if (itemPosition == 9) {
            itemClick.click_marriage();
        } else if (itemPosition == 10) {
            itemClick.click_divorce();
        } else if (itemPosition == 11) {
            itemClick.click_Death_certificate();
        }
    }

    /**
     * Puts the saved locale into a new Configuration and applies it to this fragment's Resources.
     * Locale.setDefault changes the process-wide default as well.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Falls back to "ar" when key_lang is missing. It needs an attached fragment because it goes
     * through getActivity().
     */
    private String getLangCode() {
        SharedPreferences lang = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        return lang.getString("key_lang", "ar");
    }
}
