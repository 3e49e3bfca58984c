/*
 * Lets the user pick Arabic or English and stores the choice under key_lang in the lang
 * preferences, the value getLangCode reads in each fragment here. onCreateView applies the stored
 * language, init binds the views and assign ticks the radio button for that language, then onClick
 * wires the Home and Settings icons and the Done button. Done saves the checked language and
 * restarts at Home; the new locale takes effect when a view next runs loadLanguage.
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

public class frg_language extends Fragment {

    ImageView imgHome, imgSettings, imgNotification;
    RadioButton arabic, english;
    RadioGroup radioGroup;
    Button done;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View root = inflater.inflate(R.layout.frg_choose_language, container, false);
        init(root);
        onClick();
        return root;
    }

    private void init(View v) {
        radioGroup = v.findViewById(R.id.radioGroup);
        arabic = v.findViewById(R.id.lang_arabic);
        english = v.findViewById(R.id.lang_english);
        done = v.findViewById(R.id.done_chang_lang);
        imgHome = v.findViewById(R.id.iconHome);
        imgNotification = v.findViewById(R.id.iconNotification);
        imgSettings = v.findViewById(R.id.iconSettings);
        assign();
    }

    private void assign() {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Defaults to Arabic; a stored value other than "en" or "ar" leaves the buttons as the
        // layout set them.
        String lang = preferences.getString("key_lang", "ar");

        if (lang.equals("en")) {
            arabic.setChecked(false);
            english.setChecked(true);

        } else if (lang.equals("ar")) {
            arabic.setChecked(true);
            english.setChecked(false);
        }
    }

    private void onClick() {
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
       
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns -1 when nothing is checked, which matches neither branch, so nothing is
                // saved.
                int i = radioGroup.getCheckedRadioButtonId();
                if (i == R.id.lang_english) {
                    saveLanguage("en");
                    // This toast still uses resources in the previous locale, since loadLanguage
                    // runs only when a view is created.
                    Toast.makeText(getActivity(), getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }else if (i == R.id.lang_arabic) {
                    saveLanguage("ar");
                    Toast.makeText(getActivity(), getResources().getString(R.string.done_change), Toast.LENGTH_SHORT).show();
                }

                // Home opens in every case, including when nothing was checked.
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void saveLanguage(String code) {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_lang", code);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getLangCode sees the new code immediately.
        editor.apply();
    }

    private void loadLanguage() {


        // Sets the saved code as the process default locale and on this context's resources before
        // the layout is inflated.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang",
                Context.MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
