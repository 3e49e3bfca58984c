/*
 * Reads the stored language code, defaulting to "ar", and makes it both the default locale and the
 * activity's resource locale. Screens call loadLanguage before inflating so their strings resolve
 * in that language, and they compare getLangCode with "en" to choose the back arrow.
 */
package com.drarevel.smartpay.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

// applies the language chosen in frg_language (prefs "lang", key "key_lang")
public class Change_language {
    Activity activity;

    public Change_language(Activity activity) {
        this.activity = activity;
    }

    public void loadLanguage() {
        Locale locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public String getLangCode() {
        SharedPreferences preferences = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
