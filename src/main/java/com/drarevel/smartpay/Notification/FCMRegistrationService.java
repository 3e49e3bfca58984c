/*
 * Fetches the current Firebase messaging token on the IntentService worker thread and stores it
 * under token in the sharedToken preferences. It first resets the token_sent flag to false when
 * the starting intent carries refreshed=true.
 */
package com.drarevel.smartpay.Notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;

public class FCMRegistrationService extends IntentService {
    SharedPreferences preferences;


    /**
     * IntentService needs a no-argument constructor to be started from an Intent; the string only
     * names its worker thread.
     */
    public FCMRegistrationService() {
        super("school");
    }


    public FCMRegistrationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        preferences = getSharedPreferences("sharedToken", Context.MODE_PRIVATE);
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("** token ********** ", "" + token);
        if (intent.getExtras() != null) {
            boolean tokenRefreshed = intent.getExtras().getBoolean("refreshed");
            if (tokenRefreshed) {
                preferences.edit().putBoolean("token_sent", false).apply();
            }
        }
        preferences.getBoolean("token_sent", false);
        preferences.edit().putString("token", token).apply();

    }


}
