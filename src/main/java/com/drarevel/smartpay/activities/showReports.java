/*
 * Displays a report list fetched from the agents report endpoint for the user, period, type and
 * reference passed in the launching intent. onCreate applies the saved language, builds the
 * toolbar and progress dialog in init, then calls show_details. show_details posts the filter and
 * fills a RecyclerView from the reply. The user cannot dismiss the progress dialog; only the
 * response and error handlers close it. An expired-session reply clears the stored credentials and
 * restarts at Login.
 */
package com.drarevel.smartpay.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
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
import com.drarevel.smartpay.adapter.rep_adapter;
import com.drarevel.smartpay.model.reportModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class showReports extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Filter values copied from the intent extras in onCreate.
     */
    String dateto, datefrom, userID, token, resid;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    ArrayList<reportModel> report_array;
    RecyclerView report_rec;
    rep_adapter rep_adapter;
    RequestQueue requestQueue;
    /**
     * Defaults to 0 when the intent has no "typeID" extra.
     */
    int typeid;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout is inflated with the stored
        // locale's resources.
        loadLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_reports);
        init();

        userID = getIntent().getStringExtra("userID");
        token = getIntent().getStringExtra("token");
        dateto = getIntent().getStringExtra("dateto");
        datefrom = getIntent().getStringExtra("datefrom");
        typeid = getIntent().getIntExtra("typeID", 0);
        resid = getIntent().getStringExtra("resid");
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        show_details(userID, token, datefrom, dateto, typeid, resid);

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_showRe);
        progressDialog = new ProgressDialog(this);

        // English gets a left arrow; any other code, including the default "ar", gets a right
        // arrow for right-to-left layouts.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation opens Home instead of finishing this screen.
                Intent intent = new Intent(showReports.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }


    /**
     * Sets the process-wide default locale and this activity's resource configuration from the
     * saved language code, so later resource lookups use that language.
     */
    private void loadLanguage() {


        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Reads "key_lang" from the "lang" preferences and falls back to "ar" when no language was
     * saved.
     */
    private String getLangCode() {
        SharedPreferences preferences;

        preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String lang = preferences.getString("key_lang", "ar");

        return lang;
    }

    /**
     * Builds a request body with one object holding Id, tooken, from, to, tybe (the int type) and
     * resid, then posts it. If building the object throws a JSONException, only a toast appears
     * and the array is sent empty.
     */
    public void show_details(final String userID, final String tookken, final String from, final String to, final int typeId, String ResId) {

        requestQueue = Volley.newRequestQueue(this);
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("Id", userID);
            object.put("tooken", tookken);
            object.put("from", from);
            object.put("to", to);
            object.put("tybe", typeId);
            object.put("resid", ResId);
            array.put(object);

        } catch (JSONException e) {
            Toast.makeText(showReports.this, "1" + e.toString(), Toast.LENGTH_LONG).show();

        }


        final JsonArrayRequest myRequest = new JsonArrayRequest(Request.Method.POST, "https://payservice.example/api/servicesapi/AgentsReport", array,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            // An empty array means no records match the filter; the dialog closes
                            // and the list is left unchanged.
                            if (response.length() == 0) {
                                Toast.makeText(showReports.this, getResources().getString(R.string.no_report), Toast.LENGTH_LONG).show();

                                progressDialog.dismiss();
                            } else if (response.getString(0).equals("tookeen not found")) {
                                // Session expired: clear stored credentials and return to login
                                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                // The placeholder "x" replaces both stored values, so the login
                                // screen finds no usable session.
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                Intent intent = new Intent(showReports.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                // The length is only a capacity hint; entries are added one by one
                                // as they parse.
                                report_array = new ArrayList<>(response.length());

                                for (int i = 0; i <= response.length(); i++) {
                                    try {
                                        JSONObject resultObject = (JSONObject) response.get(i);
                                        reportModel reportModel = new reportModel();
                                        // Field mapping: "Notes" fills the user name, "Amount" the
                                        // value, "Time" the date and "Net" the notes.
                                        reportModel.setUser_name((resultObject.getString("Notes")));
                                        reportModel.setValue(resultObject.getString("Amount"));
                                        reportModel.setDate(resultObject.getString("Time"));
                                        reportModel.setNotes(resultObject.getString("Net"));


                                        report_array.add(reportModel);
                                        // Dismiss is called on both the success and failure branch
                                        // of each element, so the dialog closes inside the loop
                                        // whichever way the elements parse.
                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        progressDialog.dismiss();

                                    }
                                }
                                // The adapter is built fresh from the parsed list, so a reply
                                // whose elements all fail to parse shows an empty list.
                                report_rec = findViewById(R.id.report_rec);
                                rep_adapter = new rep_adapter(showReports.this, report_array);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(showReports.this, LinearLayoutManager.VERTICAL, false);
                                report_rec.setLayoutManager(layoutManager);
                                report_rec.setItemAnimator(new DefaultItemAnimator());
                                report_rec.setAdapter(rep_adapter);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Exact class checks pick the message: one for a timeout, one for a server error,
                // and the generic retry text for everything else.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(showReports.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(showReports.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(showReports.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();

            }
        });
        // Sets a 20-second timeout; the retry count of -1 with zero backoff leaves a single
        // attempt.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
        requestQueue.add(myRequest);


    }

}
