/*
 * Lets an agent look up the packages available for a phone number, request an invoice for one of
 * them, and then move on to a payment screen. On creation the stored language is applied, the
 * views and click handlers are wired, and the form is hidden when the stored privilege for service
 * 35 reads "false". The steps run in a fixed order. The choose-type button sends the selected
 * prefix and the phone to the packages endpoint, and its reply fills the type spinner, locks the
 * inputs and shows the add button. The add button then posts the chosen package value and the
 * formatted phone to get an invoice. A payable invoice opens AddGigatPay with its amounts, an
 * invalid-key error clears the saved credentials and returns to Login, and other errors appear as
 * toasts.
 */
package com.drarevel.smartpay.activities.GigatCharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.CustomSpinnerAdapter;
import com.drarevel.smartpay.model.Packages;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGigatEnquiry extends AppCompatActivity {
    /**
     * Raw lists that fill the two spinners before any packages are loaded; each arr_gov entry is a
     * "<digits> - <name>" string, and getNum pulls the digits out of it.
     */
    ArrayList arr_gov, arr_type;
    Spinner spinner_gov, spinner_type;
    EditText edit_phone;
    Button btn_add, btn_choose_chargeType;
    /**
     * State shared by the click handlers and the request callbacks: the choose-type button sets
     * gov and phone, and getDataPackages reads them to build its URL; Turn and serviceID are only
     * scratch values for the privilege check in onCreate.
     */
    String shippingValue, phone, userID, token, serviceID, Turn, gov;
    SharedPreferences preferences;
    // object of custom progress dialog
    progressDialog progressDialog, progressPackages;
    // object of volley
    RequestQueue requestQueue;
    //object of custom dropdown list class
    CustomSpinnerAdapter spinnerGovAdapter, spinnerTypeAdapter;
    Locale locale;
    TextView texttypeCharge;
    ImageView imgHome, imgSettings, imgNotification;
    /**
     * getDataPackages fills this list and packagesArrayList in the same order, so position i of
     * the type spinner and element i of packagesArrayList describe the same package.
     */
    ArrayList <String> arrStringPackages;
    /**
     * Stays null until a packages reply with "Success" arrives.
     */
    ArrayList <Packages> packagesArrayList;
    ScrollView add_giagt_lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the resources for the stored
        // language.
        loadLanguage();
        setContentView(R.layout.activity_add_gigat_enquiry);
        init();
        onClick();
        ArrayList<String> privileges = progressDialog.getListFromPreference();
        for (int i = 0; i < privileges.size(); i++) {
            Turn = progressDialog.getString(privileges.get(i));
            // Keeps only the digits of the key, so any key whose digits are 35 counts as this
            // service; a matching entry whose stored value is "false" hides the whole form, and
            // nothing in the loop shows it again.
            serviceID = privileges.get(i).replaceAll("[^0-9]", "");
            if (serviceID.equals("35")){
                if (Turn.equals("false")){
                    add_giagt_lin.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds the views first and then calls assign, because assign sets adapters on spinner_gov and
     * spinner_type and needs them bound.
     */
    private void init() {
        spinner_gov = findViewById(R.id.spinner_gov_gigat);
        spinner_type = findViewById(R.id.spinner_type);
        edit_phone = findViewById(R.id.tel_gigat);
        btn_add = findViewById(R.id.btn_gigat);
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        add_giagt_lin = findViewById(R.id.layoutGigat);
        btn_choose_chargeType = findViewById(R.id.choose_chargeType);
        texttypeCharge = findViewById(R.id.texttypeCharge);
        assign();
    }

    private void assign() {
        // Two separate dialogs: progressDialog covers the invoice request and progressPackages
        // covers the packages request, so each callback hides only its own dialog.
        progressDialog = new progressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        progressPackages = new progressDialog(this);
        setDataGov();
        spinnerGovAdapter = new CustomSpinnerAdapter(this, arr_gov);
        spinner_gov.setAdapter(spinnerGovAdapter);
        setDataType();
        spinnerTypeAdapter = new CustomSpinnerAdapter(this, arr_type);
        spinner_type.setAdapter(spinnerTypeAdapter);
        // takes the pref which is saved when user logined
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // get token from pref
        token = preferences.getString("usertoken", "0");
        // get user id from pref
        userID = preferences.getString("userid", "0");
    }

    private void onClick() {

        //change types of charging card depending on which name of integration chosen
        btn_choose_chargeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the prefix digits and the raw phone in the gov and phone fields before
                // the request, because getDataPackages builds its URL from these fields and takes
                // no parameters; an empty phone is not checked here.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    gov = getNum(spinner_gov.getSelectedItem().toString());
                    phone = edit_phone.getText().toString();
                    progressPackages.ShowProgressDialog(false);
                    getDataPackages();
                } else {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each of the three navigation icons starts its target screen with CLEAR_TOP and
        // CLEAR_TASK and does not call finish on this activity.
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddGigatEnquiry.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AddGigatEnquiry.this.startActivity(intent);
            }
        });


        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddGigatEnquiry.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AddGigatEnquiry.this.startActivity(intent);
            }
        });


        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddGigatEnquiry.this, Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AddGigatEnquiry.this.startActivity(intent);
            }
        });


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Only emptiness is checked; otherwise the phone text is sent as typed.
                    if (edit_phone.getText().toString().isEmpty()) {
                        Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Stays disabled until a callback enables it again, so a second tap cannot
                        // queue a duplicate invoice request.
                        btn_add.setClickable(false);
                        // display progress dialog
                        progressDialog.ShowProgressDialog(true);
                        // pick the shipping value of the selected type
                        int item = Integer.parseInt("" + spinner_type.getSelectedItemId());
                        // Uses the selected item id as an index into packagesArrayList, which
                        // relies on the adapter returning the position as the id and on
                        // getDataPackages having already filled the list.
                        shippingValue = packagesArrayList.get(item).getValue();
                        // Builds the invoice phone from a zero, the digits of the selected prefix,
                        // a dash and the typed number; for "2 - Cairo" and 1234567 this gives
                        // 02-1234567.
                        phone = "0" + AddGigatEnquiry.getNum(spinner_gov.getSelectedItem().toString()) + "-" + edit_phone.getText().toString();
                        // method to get enquiry data to pay
                        getInvoice(phone, shippingValue);
                    }
                } else {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadLanguage() {
        // Falls back to "ar" when no language was saved; the locale becomes the process default
        // and is written into the resources configuration.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }

    /**
     * Posts the agent id, the token, service 35 and the formatted phone as the JSON body, puts the
     * package value in the query string, and then branches on the Response field of the reply.
     */
    private void getInvoice(final String phone, String shippingValue) {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("AgentId", userID);
            parameters.put("SecretKey", token);
            parameters.put("ServiceId", "35");
            parameters.put("Phone", phone);
        } catch (JSONException e) {
            // If a put fails, the exception is only logged, and the request is still sent with
            // whatever fields were added.
            e.printStackTrace();
        }
        String url = "https://paygateway.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + shippingValue;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** reponse", response.toString());
                    String smartpayResponse = response.getString("Response");
                    // Only the exact strings "Success" and "Error" are handled; any other Response
                    // value, or a JSONException, leaves the dialog shown and the add button
                    // disabled.
                    if (smartpayResponse.equals("Success")) {
                        String message = response.getString("Message");
                        String amountInServiceProvider = response.getString("AmountInServiceProvider");
                        String serviceCost = response.getString("ServiceCost");
                        String commission = response.getString("Commission");
                        String endUserPay = response.getString("EndUserPay");
                        String balancePayable = String.valueOf(response.getBoolean("BalancePayable"));
                        // BalancePayable decides between going on to payment and just showing the
                        // server message; both paths hide the dialog and enable the add button
                        // again.
                        if (Boolean.valueOf(balancePayable)) {
                            Intent intent = new Intent(AddGigatEnquiry.this, AddGigatPay.class);
                            intent.putExtra("AmountInServiceProvider", amountInServiceProvider);
                            intent.putExtra("ServiceCost", serviceCost);
                            intent.putExtra("Commission", commission);
                            intent.putExtra("EndUserPay", endUserPay);
                            // Passes the formatted phone rather than the raw input, so the payment
                            // screen gets the same value that was sent for the invoice.
                            intent.putExtra("phone", phone);
                            AddGigatEnquiry.this.startActivity(intent);
                            progressDialog.HideProgressDialog();
                            btn_add.setClickable(true);
                        } else {
                            Toast.makeText(AddGigatEnquiry.this, message, Toast.LENGTH_LONG).show();
                            progressDialog.HideProgressDialog();
                            btn_add.setClickable(true);
                        }
                    } else if (smartpayResponse.equals("Error")) {
                        String message = response.getString("Message");
                        String Invalied_SecretKey = "Invalied SecretKey";
                        // Only this exact message is treated as a rejected key; any other error
                        // message is shown as a toast.
                        if (message.equals(Invalied_SecretKey)) {
                            // get shared preference
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            // clear saved credentials
                            preferences.edit().putString("usertoken", "x").apply();
                            // Overwrites the id and token with "x" and the credit with "0" instead
                            // of removing them, and each write has its own apply call.
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            // go for login page
                            Intent intent = new Intent(AddGigatEnquiry.this, Login.class);
                            // NEW_TASK together with CLEAR_TASK makes Login the root of a fresh
                            // task, so Back cannot return to this screen after the credentials are
                            // cleared.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            AddGigatEnquiry.this.startActivity(intent);
                        } else {
                            Toast.makeText(AddGigatEnquiry.this, message, Toast.LENGTH_LONG).show();
                            progressDialog.HideProgressDialog();
                            btn_add.setClickable(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport failure first enables the button and hides the dialog, then
                // picks a message by the error class: timeout, server error, or anything else.
                btn_add.setClickable(true);
                progressDialog.HideProgressDialog();
                // Compares exact classes, so a subclass of TimeoutError or ServerError gets the
                // generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                Log.e("** err", error.toString());
            }
        });
        // Sets a 40-second timeout, a negative retry count and no backoff, so Volley makes a
        // single attempt and a slow invoice reply does not cause a second post.
        request.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                -1,
                0.0F));
        requestQueue.add(request);

    }

    /**
     * Each entry is a numeric prefix, a dash and a name; getNum turns the selected entry into
     * digits for the packages query and for the invoice phone.
     */
    private void setDataGov() {
        arr_gov = new ArrayList();
        arr_gov.add("84 - " + "Fayoum");
        arr_gov.add("2 - " + "Cairo");
        arr_gov.add("18 - " + "Badrasheen");
        arr_gov.add("86 - " + "Menia");
        arr_gov.add("55 - " + "Sharkia");
        arr_gov.add("66 - " + "Port Said");
        arr_gov.add("96 - " + "Quina");
        arr_gov.add("95 - " + "Luxor");
        arr_gov.add("92 - " + "Wadi");
        arr_gov.add("69 - " + "South");
        arr_gov.add("40 - " + "Gharbia");
        arr_gov.add("3 - " + "Alex");
        arr_gov.add("13 - " + "Qaliobia");
        arr_gov.add("15 - " + "El3sher Men Ramadan");
        arr_gov.add("62 - " + "Suez");
        arr_gov.add("93 - " + "souhag");
        arr_gov.add("82 - " + "Beni Souif");
        arr_gov.add("65 - " + "Red Sea");
        arr_gov.add("50 - " + "Daqahlia");
        arr_gov.add("57 - " + "Damietta");
        arr_gov.add("47 - " + "Kafr El - Sheikh");
        arr_gov.add("88 - " + "Assiut");
        arr_gov.add("97 - " + "Aswan");
        arr_gov.add("64 - " + "Ismalia");
        arr_gov.add("46 - " + "Marsa Matrouh");
        arr_gov.add("48 - " + "Menoufia");
        arr_gov.add("68 - " + "North Sinai");
        arr_gov.add("45 - " + "Behira");
    }

    /**
     * These are initial spinner entries only; getDataPackages replaces the type adapter with
     * package names from the server, and the add button indexes packagesArrayList, not this list.
     */
    private void setDataType() {
        arr_type = new ArrayList();
        arr_type.add("Extra Quota - 20GB - 34.2");
        arr_type.add("Extra Quota - 50GB - 68.4");
        arr_type.add("Extra Quota - 100GB - 114.0");
    }

    /**
     * Removes every non-digit character and returns the remaining digits in their original order,
     * so "84 - Fayoum" gives "84".
     */
    public static String getNum(String str){
        String onlyNum=str.replaceAll("[^0-9]+","");
        return  onlyNum;
    }

    private void getDataPackages() {
        // link and parameters to get types data
        String url = "https://paygateway.example/api/InqueryServices/GetTeDataPackages/" + token + "/" + userID + "/" + gov + "/" + phone;
        // The token, user id, prefix and raw phone go into the URL path, so the choose-type click
        // must set gov and phone before this runs.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response types", response.toString());
                try {
                    // get response from api
                    String Response= response.getString("Response");
                    // On any reply other than "Success", only the server message is shown and the
                    // inputs stay editable, so the query can be run again.
                    if (Response.equals("Success")) {
                        JSONArray CardsArray = response.getJSONArray("Packages");
                        // arrlist
                        arrStringPackages = new ArrayList <String>();
                        packagesArrayList = new ArrayList <Packages>();
                        // Builds the spinner name list and the Packages list in the same loop so
                        // their indexes stay aligned.
                        for (int i = 0; i < CardsArray.length(); i++) {
                            // json array
                            JSONObject dataCards = CardsArray.getJSONObject(i);
                            // obj model
                            Packages packages = new Packages();
                            // set datacards to model
                            packages.setName(dataCards.getString("Name"));
                            packages.setValue(dataCards.getString("value"));
                            arrStringPackages.add(dataCards.getString("Name"));
                            packagesArrayList.add(packages);
                        }
                        // visible spinner type
                        spinnerTypeAdapter = new CustomSpinnerAdapter(AddGigatEnquiry.this, arrStringPackages);
                        spinner_type.setAdapter(spinnerTypeAdapter);
                        progressPackages.HideProgressDialog();
                        // Locks the phone and prefix so the invoice, which is later built from
                        // these same inputs, matches the query the packages came from.
                        edit_phone.setEnabled(false);
                        spinner_gov.setEnabled(false);
                        spinner_type.setVisibility(View.VISIBLE);
                        // visible button add to continue the process
                        btn_add.setVisibility(View.VISIBLE);
                        // hide button to prevent opening from scratch
                        btn_choose_chargeType.setVisibility(View.GONE);
                        // visible text
                        texttypeCharge.setVisibility(View.VISIBLE);
                        // hide progressdialog
                        progressPackages.HideProgressDialog();
                    } else {
                        progressPackages.HideProgressDialog();
                        // show in a toast the error message coming from api
                        Toast.makeText(AddGigatEnquiry.this, response.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is hidden; the choose-type button stays visible, so the query
                // can be started again.
                progressPackages.HideProgressDialog();
                Log.e("** err types", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    // show problem of internet message
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    // show general error message
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    // show try again message
                    Toast.makeText(AddGigatEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sets a ten-second timeout and, as with the invoice request, a single attempt with no
        // retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                -1,
                0.0F));
        requestQueue.add(jsonObjectRequest);
    }

}
