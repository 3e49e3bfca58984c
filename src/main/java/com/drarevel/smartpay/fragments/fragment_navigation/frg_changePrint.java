/*
 * A printer-selection screen keeps the chosen printer type, "bluetooth", "wireless" or "mobile",
 * under "printerType" in the "printer_shared" preferences. init binds the views and calls assign,
 * which checks the radio button matching the stored value ("wireless" when none is stored). The
 * done button saves the checked option and always returns to Home. The header icons open Home or
 * MainSettings with the task cleared. The language is applied from stored preferences before the
 * layout is inflated.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Settings.MainSettings;

import java.util.Locale;

public class frg_changePrint extends Fragment {


    RadioGroup radioGroup;
    RadioButton bluetooth;
    RadioButton wireless;
    RadioButton mobile;
    ImageView imgHome;
    ImageView imgNotification;
    ImageView imgSettings;
    Button done;

    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applied before inflation so the layout's strings use the stored language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_change_print, container, false);
        init(view);
        onClick();

        return view;
    }

    private void init(View view) {

        done = view.findViewById(R.id.done_choosePrinter);
        radioGroup = view.findViewById(R.id.radioGroupPrinter);
        bluetooth = view.findViewById(R.id.bluetooth_printer);
        wireless = view.findViewById(R.id.wirless_printer);
        imgHome = view.findViewById(R.id.iconHome);
        imgNotification = view.findViewById(R.id.iconNotification);
        imgSettings = view.findViewById(R.id.iconSettings);
        mobile = view.findViewById(R.id.mobilePrint);
        // Must run after all radio buttons are bound, since assign sets their checked state.
        assign();

    }

    private void assign() {
        SharedPreferences preferences = getActivity().getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        // Without a stored value this falls back to "wireless"; a stored value outside the three
        // known types leaves the layout's default checks.
        String printerType = preferences.getString("printerType", "wireless");
        if (printerType.equals("bluetooth")){
            bluetooth.setChecked(true);
            wireless.setChecked(false);
            mobile.setChecked(false);
        }else if(printerType.equals("wireless"))
        {
            wireless.setChecked(true);
            bluetooth.setChecked(false);
            mobile.setChecked(false);
        }else if(printerType.equals("mobile")){
            mobile.setChecked(true);
            wireless.setChecked(false);
            bluetooth.setChecked(false);
        }
    }

    private void onClick() {

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainSettings.class);
                // Clearing the task makes the settings screen the only activity left, so Back does
                // not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked; then nothing is
                // saved and no toast is shown.
                int selected = radioGroup.getCheckedRadioButtonId();

                if (selected == R.id.bluetooth_printer) {
                    savePrinterType("bluetooth");
                    Toast.makeText(getActivity(), getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }else if (selected == R.id.wirless_printer)
                {
                    savePrinterType("wireless");
                    Toast.makeText(getActivity(), getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }else if(selected == R.id.mobilePrint){
                    savePrinterType("mobile");
                    Toast.makeText(getActivity(), getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }


                // Home is started whether or not a printer type was saved.
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);

            }
        });
    }


    /**
     * Writes the same key that assign reads, so the next time this screen opens it shows the saved
     * choice.
     */
    private void savePrinterType(String typeofPrinter) {
        SharedPreferences preferences = getActivity().getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("printerType", typeofPrinter);
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        edit.apply();
    }


    /**
     * Sets both the JVM default locale and this context's resource configuration to the stored
     * language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Arabic is used when no language has been stored.
        String langCode = preferences.getString("key_lang", "ar");
        return langCode;
    }
}
