/*
 * Lets the agent look up a company invoice by phone number and, on success, passes the amounts on
 * to CompanyInvoicesPay. onCreate first applies the saved language. Then init binds the views,
 * reads the agent id and token from the "userinfo" preferences and hides the invoices card when
 * its privilege is off, and onClick wires navigation and the enquiry button. The enquiry button
 * checks connectivity and a non-empty phone, then getInovoice posts the id, token and phone as
 * JSON through a Volley queue. The reply opens the pay screen, clears the stored credentials and
 * sends the user to Login, or shows the server's message; network errors map to one of three
 * toasts.
 */
package com.drarevel.smartpay.activities.CompanyInvoices;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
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
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInvoice extends AppCompatActivity {
    Button enquiry;
    EditText phone;
    LinearLayout card_companyInvoices;
    ImageView imgHome, imgNotification, imgSettings;
    SharedPreferences preferences;
    progressDialog progressDialog;
    RequestQueue requestQueue;
    String token, userID;
    String Turn, serviceID;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout inflates with strings for the saved
        // language.
        loadLanguage();
        setContentView(R.layout.activity_company_invoice);
        init();
        onClick();
    }

    private void init() {
        phone = findViewById(R.id.phone_company);

        enquiry = findViewById(R.id.enquiry_invoice);
        card_companyInvoices = findViewById(R.id.card_companyInvoices);
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        progressDialog = new progressDialog(CompanyInvoice.this);
        // Each instance of this screen has one queue, and getInovoice adds every lookup to it.
        requestQueue = Volley.newRequestQueue(this);

        // A missing token or id falls back to "0" and is sent to the server as it is.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // Hides the invoices card when its service privilege is turned off
        ArrayList<String> arr = progressDialog.getListFromPreference();
        for (int i = 0; i < arr.size(); i++) {
            Log.e("** arr", arr.get(i));
            Turn = progressDialog.getString(arr.get(i));
            // Keeps only the digits of each key, so a key such as "s76" matches the check below.
            serviceID = arr.get(i).replaceAll("[^0-9]", "");

            // Only the exact text "false" hides the card; with an empty list the card stays
            // visible.
            if (serviceID.equals("76") && Turn.equals("false")) {
                card_companyInvoices.setVisibility(View.GONE);
            }
        }

    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        // The fresh Configuration carries only the locale, and updateConfiguration applies it to
        // this activity's Resources.
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences sharedPreferences = getSharedPreferences("lang", MODE_PRIVATE);
        // When no language has been saved, the code "ar" is used.
        String code = sharedPreferences.getString("key_lang", "ar");
        Log.e("**code", code);
        return code;
    }

    private void onClick() {

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyInvoice.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyInvoice.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so with no network nothing is sent and the phone
                // field stays enabled.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                    // Only emptiness is checked, and the text is sent unchanged, so a field
                    // holding just spaces passes.
                    if (phone.getText().toString().isEmpty()) {
                        Toast.makeText(CompanyInvoice.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // The field stays disabled while the request is in flight. Every answer
                        // but a lost session turns it back on.
                        phone.setEnabled(false);
                        progressDialog.ShowProgressDialog(false);
                        // The field is already disabled at this point, so the user cannot change
                        // the number while the call runs.
                        getInovoice(phone.getText().toString());
                    }

                } else {
                    Toast.makeText(CompanyInvoice.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void getInovoice(final String txt_phone) {

        // A failed put is only logged, and the request is still sent with whatever fields were
        // added.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("Phone", txt_phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley delivers both listeners on the main thread, so they can touch views and start
        // activities directly.
        final JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/CompanyInvoices/get", jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                try {
                    Log.e("** repsonse", res.toString());

                    // getString throws JSONException when a key is missing, which leads to the
                    // catch below. So a success reply that lacks any of the four amounts opens no
                    // screen and shows no message; it only re-enables the field.
                    if (res.getString("Response").equals("Success")) {
                        String AmountInServiceProvider = res.getString("AmountInServiceProvider");
                        String ServiceCost = res.getString("ServiceCost");
                        String Commission = res.getString("Commission");
                        String EndUserPay = res.getString("EndUserPay");
                        Intent intent = new Intent(CompanyInvoice.this, CompanyInvoicesPay.class);
                        intent.putExtra("AmountInServiceProvider", AmountInServiceProvider);
                        intent.putExtra("ServiceCost", ServiceCost);
                        intent.putExtra("Commission", Commission);
                        intent.putExtra("EndUserPay", EndUserPay);
                        // txt_phone is final so that this listener can forward the number the
                        // lookup used to the pay screen.
                        intent.putExtra("phone", txt_phone);
                        startActivity(intent);
                        progressDialog.HideProgressDialog();
                        phone.setEnabled(true);
                    } else {
                        // The message must equal this exact spelling; any other message is shown
                        // to the user in the else branch.
                        if (res.getString("Message").equals("Invalied SecretKey")) {
                            // Session is no longer valid: clear the stored credentials and go back to login
                            progressDialog.HideProgressDialog();
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            // The token and id become "x" and the credit becomes "0", each through
                            // its own edit and apply.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent i = new Intent(CompanyInvoice.this, Login.class);
                            // NEW_TASK together with CLEAR_TASK makes Login the only activity in a
                            // fresh task, so Back cannot return to this screen.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            progressDialog.HideProgressDialog();
                            phone.setEnabled(true);
                            Toast.makeText(CompanyInvoice.this, res.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.HideProgressDialog();
                    phone.setEnabled(true);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for any failed request, so the field is re-enabled here before the error
                // type chooses the toast.
                phone.setEnabled(true);
                Log.e("** err api", error.toString());
                progressDialog.HideProgressDialog();
                // Compares exact classes: a timeout shows notConnect, a server error shows
                // err_try, and every other error shows try_again.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(CompanyInvoice.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(CompanyInvoice.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(CompanyInvoice.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 30 second timeout, no retries
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));
        requestQueue.add(jsonRequest);

    }


}
