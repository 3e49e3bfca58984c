/*
 * Lists support tickets for a user and date range received through the launching intent. onCreate
 * sets the saved language, reads the extras, builds the toolbar and progress dialog in init and
 * calls show_details. show_details posts the filter through an overridden getBody, then fills a
 * RecyclerView with the parsed tickets or shows a no-ticket message. Every response and error path
 * closes the progress dialog, and an expired session clears the stored credentials and goes to
 * Login.
 */
package com.drarevel.smartpay.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.adapter.ticket_adapter;
import com.drarevel.smartpay.model.ticketModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class showTickets extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Copied from the intent extras in onCreate; org.json drops a key whose value is null, so a
     * missing extra leaves that key out of the request body.
     */
    String dateto, datefrom, userID, token;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    ArrayList<ticketModel> ticket_array;
    RecyclerView ticket_rec;
    ticket_adapter ticket_adapter;
    RequestQueue requestQueue;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before setContentView, so the layout still inflates with
        // the stored locale.
        loadLanguage();

        setContentView(R.layout.activity_show_tickets);
        userID = getIntent().getStringExtra("userID");
        token = getIntent().getStringExtra("token");
        dateto = getIntent().getStringExtra("dateto");
        datefrom = getIntent().getStringExtra("datefrom");
        // Must run before the dialog calls below, because it creates progressDialog.
        init();


        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        show_details(userID, token, datefrom, dateto);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_showTi);
        progressDialog = new ProgressDialog(this);

        // The arrow follows the saved language: left for "en", right for anything else.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Home instead of finishing this activity.
                Intent intent = new Intent(showTickets.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets the process default locale and this activity's resource configuration from the saved
     * code.
     */
    private void loadLanguage() {


        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Falls back to "ar" when "key_lang" was never saved.
     */
    private String getLangCode() {
        SharedPreferences preferences;

        preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String lang = preferences.getString("key_lang", "ar");

        return lang;
    }

    /**
     * Posts from, to, usid and tooken and renders the JSON array reply; unlike the report screen,
     * the body is not wrapped in an array.
     */
    public void show_details(final String userID, final String tookken, final String from, final String to) {


        requestQueue = Volley.newRequestQueue(this);
        JSONObject object = new JSONObject();
        try {
            object.put("from", from);
            object.put("to", to);
            object.put("usid", userID);
            object.put("tooken", tookken);

        } catch (JSONException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            Log.e("**err json", e.toString());
        }

        // The request body is a single JSON object, sent via getBody()
        final String mRequest = object.toString();

        // The jsonRequest argument is null, so without the getBody override below no body would be
        // sent; Volley's default retry policy applies here.
        JsonArrayRequest myRequest = new JsonArrayRequest(Request.Method.POST, "https://payservice.example/api/servicesapi/TicketsbyPerresult", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // An empty reply shows the no-ticket message and stops.
                    if (response.length() == 0) {
                        Toast.makeText(showTickets.this, getResources().getString(R.string.no_ticket), Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();


                    } else if (response.getString(0).equals("tookeen not found")) {

                        // Session expired: clear stored credentials and return to login
                        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        Intent intent = new Intent(showTickets.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        progressDialog.dismiss();

                    } else {
                        ticket_array = new ArrayList<>(response.length());


                        for (int i = 0; i <= response.length(); i++) {
                            try {

                                // Ticket fields come from "Title", "Des" and "Date"; an element
                                // missing any of them throws, and the empty catch skips it.
                                JSONObject resultObject = (JSONObject) response.get(i);
                                ticketModel ticketModel = new ticketModel();
                                ticketModel.setTitle(resultObject.getString("Title"));
                                ticketModel.setDescription(resultObject.getString("Des"));
                                ticketModel.setDate(resultObject.getString("Date"));

                                ticket_array.add(ticketModel);

                            } catch (JSONException e) {

                            }

                        }
                        ticket_rec = findViewById(R.id.ticket_rec);
                        ticket_adapter = new ticket_adapter(showTickets.this, ticket_array);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(showTickets.this, LinearLayoutManager.VERTICAL, false);
                        ticket_rec.setLayoutManager(layoutManager);
                        ticket_rec.setItemAnimator(new DefaultItemAnimator());
                        ticket_rec.setAdapter(ticket_adapter);
                        // Covers a non-empty reply where no element parsed: the list is shown
                        // empty and the no-ticket toast also appears.
                        if (ticket_array.size() == 0) {
                            Toast.makeText(showTickets.this, getResources().getString(R.string.no_ticket), Toast.LENGTH_SHORT).show();
                        }

                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(showTickets.this, e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("**err", e.toString());
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("**err", error.toString());
                progressDialog.dismiss();
                // Exact class matches pick the message; any other error type falls to the generic
                // retry text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(showTickets.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(showTickets.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(showTickets.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }

        }) {
            @Override
            public byte[] getBody() {
                // Sends the JSON text in mRequest encoded with the platform default charset, which
                // is UTF-8 on Android.
                return mRequest.getBytes();
            }

        };
        requestQueue.add(myRequest);

    }

}
