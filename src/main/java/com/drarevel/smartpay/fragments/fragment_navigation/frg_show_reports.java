/*
 * Shows the reports screen layout after switching the app's resources to the saved language.
 * onCreateView calls loadLanguage before inflating so the layout resolves in that locale;
 * loadLanguage gets its code from getLangCode, which defaults to "ar".
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.drarevel.smartpay.R;

import java.util.Locale;

public class frg_show_reports extends Fragment {
    Toolbar toolbar;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_show_reports, container, false);
        return v;
    }


    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    private String getLangCode() {
        SharedPreferences pre = getActivity().getSharedPreferences("lang", getActivity().MODE_PRIVATE);
        String code = pre.getString("key_lang", "ar");
        // Logs the code on every call.
        Log.e("**code", code);
        return code;
    }

    /**
     * Sets the left arrow for "en" and the right arrow for "ar", leaving any other code without an
     * icon. The navigation click listener has an empty body, so tapping the arrow does nothing.
     */
    private void init(View v) {
        toolbar = v.findViewById(R.id.toolbar_showRe);
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
