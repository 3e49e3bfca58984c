/*
 * Looks up an internet bill for the provider chosen on the previous screen and, on success, passes
 * the invoice figures to the payment screen. onCreate applies the stored language, inflates the
 * layout, reads the launch title and stored credentials, and then wires the click handlers. The
 * search button checks the governorate code and phone fields, picks a service id from the title or
 * from the passed serviceID, shows a progress dialog and calls inquiry_internet, which posts the
 * credentials and number as JSON. The reply opens Internet_bills_pay, sends the user back to Login
 * when the secret key is rejected, or shows the server message. The success, error, parse-failure
 * and network-failure paths each hide the dialog.
 */
package com.drarevel.smartpay.activities.InternetBills;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.Network.ApiService;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.progressDialog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    public class Internet_bills_inquire extends AppCompatActivity {

        Bundle bundle;
        SharedPreferences preferences;
        Toolbar toolbar;
        RequestQueue requestQueue;
        progressDialog progress;
        ApiService apiService;
        TextView title, t_credit;
        EditText govern_code, tel_num;
        /**
         * serviceID starts empty and is filled from the extras only for the two WE titles; the
         * click branches then overwrite it. amountWe keeps the manually typed amount so
         * inquiry_internet can put it in the request URL.
         */
        String titles, userID, token, credit, serviceID = "", amountWe = "";
        Button showResults;
        String phone_number;
        LinearLayout linNewWe;
        EditText txt_amountWe;
        Intent intent;
        Locale locale;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The locale must be applied before setContentView so the layout and every getString
            // comparison below resolve in the stored language.
            loadLanguage();
            setContentView(R.layout.activity_bills);
            init();
            onClick();
        }

        private void init() {
            t_credit = findViewById(R.id.creditUser_I);
            toolbar = findViewById(R.id.toolbar_internet_bill);
            title = findViewById(R.id.toolbar_title);
            govern_code = findViewById(R.id.govern_code);
            tel_num = findViewById(R.id.tel_num);
            showResults = findViewById(R.id.show_res);
            txt_amountWe = findViewById(R.id.amountWe);
            linNewWe = findViewById(R.id.linNewWe);
            assign();
        }

        private void assign() {
            // Expects the launching intent to carry a "title" extra; the whole provider dispatch
            // in onClick compares against this string.
            bundle = getIntent().getExtras();
            titles = bundle.getString("title");
            title.setText(titles);

            progress = new progressDialog(Internet_bills_inquire.this);
            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
            // Each stored value falls back to "0" when the key was never written, so a missing
            // login still produces a request body.
            token = preferences.getString("usertoken", "0");
            userID = preferences.getString("userid", "0");
            credit = preferences.getString("credit", "0");
            t_credit.setText(credit);

            // English gets a left-pointing back arrow and every other language a right-pointing
            // one, to match the reading direction.
            if (getLangCode().equals("en")) {
                toolbar.setNavigationIcon(R.drawable.left__arrow);
            } else {
                toolbar.setNavigationIcon(R.drawable.right__arrow);
            }

            // Only the two WE titles receive a serviceID from the caller; for other providers it
            // stays empty until a click branch assigns a fixed id.
            if (titles.equals(getResources().getString(R.string.newWe)) || titles.equals(getResources().getString(R.string.manualNewWe))) {
                serviceID = bundle.getString("serviceID");
            }

            // The manual amount row appears only for the manual WE title combined with service
            // 196, the one case whose branch in onClick reads txt_amountWe.
            if (titles.equals(getResources().getString(R.string.manualNewWe)) && serviceID.equals("196")) {
                linNewWe.setVisibility(View.VISIBLE);
            } else {
                linNewWe.setVisibility(View.GONE);
            }

        }

        private void onClick() {

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Returns to the provider list and asks Android to clear the activities above
                    // it, so back navigation does not stack inquiry screens.
                    Intent intent = new Intent(Internet_bills_inquire.this, Internet_bills_categories.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            showResults.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phone_number = tel_num.getText().toString();

                    // Connectivity is checked first, so no branch runs and no dialog is shown
                    // while offline.
                    if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                        // Branches are tried in order and the first match wins. Each title maps to
                        // a fixed service id, for example the orange title sends "9". A title that
                        // matches no branch and has no 195 or 196 serviceID does nothing on click.
                        if (titles.equals(getResources().getString(R.string.orange))) {
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("")) {
                                serviceID = "9";
                                progress.ShowProgressDialog(false);
                                inquiry_internet(serviceID);
                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        } else if (titles.equals(getResources().getString(R.string.etisalat))) {
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("")) {
                                progress.ShowProgressDialog(false);
                                serviceID = "2";
                                inquiry_internet(serviceID);
                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        } else if (titles.equals(getResources().getString(R.string.linkdotnet))) {
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("")) {
                                progress.ShowProgressDialog(false);
                                serviceID = "8";
                                inquiry_internet(serviceID);
                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        } else if (titles.equals(getResources().getString(R.string.tedata))) {
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("")) {
                                progress.ShowProgressDialog(false);
                                serviceID = "3";
                                inquiry_internet(serviceID);
                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        } else if (serviceID.equals("195")) {
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("")) {
                                progress.ShowProgressDialog(false);
                                serviceID = "195";
                                inquiry_internet(serviceID);
                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        } else if (titles.equals(getResources().getString(R.string.alfager))) {
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("")) {
                                progress.ShowProgressDialog(false);
                                serviceID = "211";
                                inquiry_internet(serviceID);
                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        } else if (serviceID.equals("196")) {
                            // Service 196 also needs the manual amount field filled before any
                            // request is made.
                            if (!govern_code.getText().toString().equals("") && !tel_num.getText().toString().equals("") && !txt_amountWe.getText().toString().equals("")) {
                                amountWe = txt_amountWe.getText().toString();
                                // The amount must be at least 5: "4" shows the validate5 message,
                                // while "5" or "20" goes on to the inquiry.
                                if (Integer.parseInt(amountWe) >= 5) {
                                    progress.ShowProgressDialog(false);
                                    serviceID = "196";
                                    inquiry_internet(serviceID);
                                } else {
                                    Toast.makeText(Internet_bills_inquire.this, getResources().getString(R.string.validate5), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(Internet_bills_inquire.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(Internet_bills_inquire.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

        private void inquiry_internet(final String ser) {

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            JSONObject jsonBody = new JSONObject();
            try {

                jsonBody.put("AgentId", userID);
                jsonBody.put("SecretKey", token);
                jsonBody.put("ServiceId", ser);
                // The governorate code and number are joined with a dash, so "02" and "12345678"
                // are sent as "02-12345678".
                jsonBody.put("Phone", govern_code.getText().toString() + "-" + tel_num.getText().toString());
                jsonBody.put("CustomerPhone", "");

            } catch (JSONException e) {
                e.printStackTrace();
                progress.HideProgressDialog();
                Log.e("** err Json", e.toString());
            }
            String url;

            // The WE services carry the shipping value as a query parameter
            if (titles.equals(getResources().getString(R.string.newWe)) && ser.equals("195")) {
                url = "https://billing-api.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=5";
            } else if (titles.equals(getResources().getString(R.string.manualNewWe)) && ser.equals("196")) {
                // The typed amount goes into the query unchanged, so an amount of "20" ends the
                // URL with shhipping_val=20, while service 195 always sends 5.
                url = "https://billing-api.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + amountWe;
            } else {
                url = "https://billing-api.example/api/v1/InqueryMobServices/GetInvoce";
            }


            // The JSON body is posted, and Volley runs the two lambdas below on the main thread,
            // which lets them touch views and start activities directly.
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    response -> {
                        try {
                            Log.e("** response inquiry", response.toString());
                            // Both "Response" and "Message" are read up front; if either key is
                            // missing, getString throws and the catch below hides the dialog.
                            String res = response.getString("Response");
                            String mess = response.getString("Message");
                            String name = "";
                            String noteBill = "";
                            String to = "";
                            String from = "";

                            // Only the exact string "Success" leads to the payment screen; the
                            // amounts are passed on as the strings the server returned.
                            if (res.equals("Success")) {
                                String amount = response.getString("AmountInServiceProvider");
                                String serviceCost = response.getString("ServiceCost");
                                String commission = response.getString("Commission");
                                String monthtobepaid = response.getString("EndUserPay");
                                String WillBeDeducted = response.getString("WillBeDeducted");
                                String LasttCredit = response.getString("LasttCredit");
                                Boolean BalancePayable = response.getBoolean("BalancePayable");

                                // Service 3 also returns a customer name and a payment-date note.
                                // When the note comes back as JSON null, getString yields the text
                                // "null", and the To/From period is read instead.
                                if (ser.equals("3")) {
                                    name = response.getString("CustomerName");
                                    noteBill = response.getString("NoteTheDateOfPayment");
                                    if (noteBill.equals("null")) {
                                        to = response.getString("To");
                                        from = response.getString("From");
                                    }
                                }

                                if (ser.equals("195")) {
                                    name = response.getString("CustomerName");
                                }

                                // Every extra is set even when it is empty, so the payment screen
                                // always finds the name, note and period keys.
                                Intent intent = new Intent(Internet_bills_inquire.this, Internet_bills_pay.class);
                                intent.putExtra("Amount", amount);
                                intent.putExtra("ServiceCost", serviceCost);
                                intent.putExtra("Commission", commission);
                                intent.putExtra("EndUserPay", monthtobepaid);
                                intent.putExtra("EndUserPay", monthtobepaid);
                                intent.putExtra("WillBeDeducted", WillBeDeducted);
                                intent.putExtra("LasttCredit", LasttCredit);
                                intent.putExtra("Name", name);
                                intent.putExtra("phone", tel_num.getText().toString());
                                intent.putExtra("gov", govern_code.getText().toString());
                                intent.putExtra("serviceID", ser);
                                intent.putExtra("title", titles);
                                intent.putExtra("BalancePayable", BalancePayable);
                                intent.putExtra("mobNum", "");
                                intent.putExtra("NoteTheDateOfPayment", noteBill);
                                intent.putExtra("To", to);
                                intent.putExtra("From", from);

                                // Only service 195 replies with a follow-up service id and a
                                // package list; the array is flattened to a JSON string because an
                                // Intent extra cannot hold a JSONArray.
                                if (ser.equals("195")) {
                                    String newServiceId = response.getString("NewServiceId");
                                    JSONArray packages = response.getJSONArray("Packages");
                                    intent.putExtra("NewServiceId", newServiceId);
                                    intent.putExtra("packages", packages.toString());
                                }

                                // The inquiry screen is cleared from the stack before payment, and
                                // the dialog is hidden only after the new activity has been
                                // requested.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                progress.HideProgressDialog();

                            } else if (res.equals("Error")) {
                                // A rejected secret key overwrites the stored token and id with
                                // "x" and the credit with "0", then starts Login as a fresh task
                                // so the user must sign in again.
                                if (mess.equals("Invalied SecretKey")) {
                                    preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();
                                    Intent intent = new Intent(Internet_bills_inquire.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    // Any other error message from the server is shown to the user
                                    // exactly as sent.
                                    Toast.makeText(Internet_bills_inquire.this, mess, Toast.LENGTH_LONG).show();
                                }
                                progress.HideProgressDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.HideProgressDialog();
                            Log.e("** err Json", e.toString());
                        }
                    }
                    , error -> {
                // Network failures hide the dialog first, and the toast then depends on the
                // failure type.
                progress.HideProgressDialog();
                Log.e("** err inquiry", error.toString());

                // getClass().equals matches the exact class only, so subclasses of these errors
                // get the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Internet_bills_inquire.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Internet_bills_inquire.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Internet_bills_inquire.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            });

            // Each attempt waits up to 40000 ms. Because the retry count is -1 and the backoff
            // multiplier is 0, Volley's DefaultRetryPolicy has no retry left after the first
            // attempt.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(40000,
                    -1,
                    0.0f));
            requestQueue.add(jsonObjectRequest);
        }

        private void loadLanguage() {
            // Setting both the JVM default and the resource configuration makes later string
            // lookups and formatting use the stored language.
            locale = new Locale(getLangCode());
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }

        private String getLangCode() {

            SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
            // Arabic is the default when no language has been saved in the "lang" preferences.
            return preferences.getString("key_lang", "ar");

        }

    }
