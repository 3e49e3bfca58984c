/*
 * Shows a list of service providers fetched from a web API for the stored user, after applying the
 * language saved in preferences. onCreateView sets the locale before inflating, so layout strings
 * resolve in that language. It then binds the views and starts the request, whose callbacks fill
 * the RecyclerView or show a message. Session-related error messages wipe the stored credentials
 * and restart at Login. The three header icons open the Settings, Home and Notifications
 * activities.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.adapter.adapter_subscription;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.model.subscription.Data;
import com.drarevel.smartpay.model.subscription.Subscription;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frg_Add_subscription extends Fragment {

    RecyclerView recyclerView;
    ImageView imgHome, imgSettings, imgNotification;
    TextView text_title1;

    adapter_subscription adapterSubscription;
    /**
     * Both are read in assign from the "userinfo" preferences, defaulting to "0", and both are
     * placed as path segments of the request URL.
     */
    String token, userID;
    Subscription subscription;

    progressDialog progressDialog;
    SharedPreferences preferences;
    frg_speed frgSpeed;

    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before inflate, because the inflated layout resolves its strings from the
        // configuration that loadLanguage updates.
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_add_subscription, container, false);
        init(v);
        onClick();

        return v;
    }

    /**
     * Creates a fresh Volley queue on each call and sends a GET with no body; the listeners below
     * run on the main thread, so they can touch views directly.
     */
    private void getSubscribe() {

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://payments.example/api/GetServicesProvider/" + userID + "/" + token, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("Response");
                    // The "Response" field decides the branch: "Success" parses "Data" into the
                    // list, "Error" reads "Message".
                    if (result.equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        ArrayList<Data> datumArrayList = new ArrayList<>();
                        // Each array entry must have string-readable Id, Name and Notes keys; if
                        // one is missing, getString throws, control jumps to the catch below, and
                        // entries parsed so far are dropped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Data data = new Data();
                            JSONObject object = jsonArray.getJSONObject(i);
                            data.setId(object.getString("Id"));
                            data.setName(object.getString("Name"));
                            data.setNotes(object.getString("Notes"));
                            datumArrayList.add(data);
                        }

                        // An empty Data array leaves the RecyclerView without an adapter and
                        // text_title1 unchanged, showing only the no-provider toast.
                        if (datumArrayList.size() == 0) {
                            progressDialog.HideProgressDialog();
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_provider), Toast.LENGTH_SHORT).show();
                        } else {
                            // The adapter holds the parsed list; the layout manager is vertical
                            // and not reversed, so rows appear in server order.
                            adapterSubscription = new adapter_subscription(getActivity(), datumArrayList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapterSubscription);
                            text_title1.setVisibility(View.VISIBLE);
                            progressDialog.HideProgressDialog();
                        }

                    } else if (response.getString("Response").equals("Error")) {
                        String message = response.getString("Message");
                        // These two exact message strings are treated as an ended session; any
                        // other message text is only shown as a toast.
                        if (message.equals("Agent Not Found") || message.equals("Invalied Secret Key , Try Again Later")) {
                            preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            // Overwrites the token and id with "x" and credit with "0", so later
                            // reads of these keys get those values instead of their defaults; each
                            // apply writes asynchronously.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(getActivity(), Login.class);
                            // CLEAR_TASK together with NEW_TASK removes the existing task's
                            // activities, so back from Login cannot return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            progressDialog.HideProgressDialog();
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            progressDialog.HideProgressDialog();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure shows the exception message as a toast.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is hidden before the message is chosen. The class is compared with
                // equals, so only exact TimeoutError or ServerError instances get their specific
                // text; any other error type gets the generic try_again message.
                Log.e("** err api", error.toString());
                progressDialog.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    // Show timeout error message
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });

        queue.add(jsonObjectRequest);
    }

    /**
     * Views are bound before assign runs, because assign may start the request whose callbacks
     * write to recyclerView and text_title1.
     */
    private void init(View v) {
        recyclerView = v.findViewById(R.id.recycle_subscription);
        text_title1 = v.findViewById(R.id.text_title1);
        imgHome = v.findViewById(R.id.iconHome);
        imgNotification = v.findViewById(R.id.iconNotification);
        imgSettings = v.findViewById(R.id.iconSettings);
        assign();
    }

    private void assign() {
        // The dialog must exist before the request starts, since every callback branch calls
        // HideProgressDialog on this field.
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        progressDialog = new progressDialog(getActivity());
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        frgSpeed = new frg_speed();

        // When AppStatus reports offline, only a toast is shown: no dialog, no request, and the
        // list stays empty.
        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
            progressDialog.ShowProgressDialog(true);
            getSubscribe();

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Locale.setDefault changes the process-wide default locale. updateConfiguration changes the
     * resources obtained from getResources(), so text loaded later follows the new language too.
     * For example, a stored "en" yields new Locale("en").
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Falls back to "ar" when no language has been saved under key_lang.
        String code = preferences.getString("key_lang", "ar");
        Log.e("**code", code);
        return code;
    }

    /**
     * Each listener starts its activity with CLEAR_TOP, so if that activity is already in the back
     * stack, the activities above it are finished.
     */
    private void onClick() {

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainSettings.class);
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
    }
}
