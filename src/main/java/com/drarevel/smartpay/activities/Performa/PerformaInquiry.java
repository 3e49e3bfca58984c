/*
 * Collects gov and phone values and posts them, together with the saved agent credentials, to the
 * pending-proforma endpoint. On success it opens PerformaPay with the invoice and package details
 * from the reply. onCreate applies the saved locale and inflates the layout; init and assign then
 * set up the Volley queue, progress dialog and credentials, and may hide the form for service 60.
 * onClick afterwards wires the navigation icons and the inquiry button. The button validates the
 * input, stores it in txt_gov and txt_tele, and calls enquiry, which reads those fields to build
 * the request.
 */
package com.drarevel.smartpay.activities.Performa;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformaInquiry extends AppCompatActivity {
    EditText edit_gov,edit_tele;
    Button btn_enq;
    Locale locale;
    progressDialog progressDialog;
    RequestQueue requestQueue;
    SharedPreferences preferences;
    /**
     * Turn and serviceID hold the last privilege entry checked in assign; txt_gov and txt_tele
     * hold the values captured on the button tap, which enquiry sends.
     */
    String token,userID,txt_gov,txt_tele,serviceID,Turn;
    ImageView imgHome,imgSettings,imgNotification;
    CardView cardOfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_performa_inquiry);
        init();
        onClick();
    }

    private void init(){
        edit_gov = findViewById(R.id.gov_performa);
        edit_tele = findViewById(R.id.tele_performa);
        btn_enq = findViewById(R.id.enq_performa);
        cardOfView = findViewById(R.id.cardOfView);
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        assign();
    }
    private void assign(){
        requestQueue = Volley.newRequestQueue(this);
        progressDialog= new progressDialog(this);
        preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
        // Without saved credentials, both token and user id are "0"; they are sent as SecretKey
        // and AgentId.
        token = preferences.getString("usertoken","0");
        userID = preferences.getString("userid","0");

        // Hide the inquiry card when service 60 is switched off in the user's privileges
        ArrayList<String> serviceList = getListFromPreference();
        // Every stored privilege entry is checked, not just the first match.
        for (int i =0;i<serviceList.size();i++){
            Turn = progressDialog.getString(serviceList.get(i));
            // Stripping all non-digits means any entry whose digits are exactly 60 matches. For
            // example, "a60" and "6-0" both reduce to "60", while "600" does not.
            serviceID = serviceList.get(i).replaceAll("[^0-9]","");
            if (serviceID.equals("60")){
                // Only the exact string "false" hides the card; any other value leaves it visible,
                // and nothing here shows it again once hidden.
                if (Turn.equals("false")) {
                    cardOfView.setVisibility(View.GONE);
                }
            }
        }



    }
    private void onClick(){
        // Each navigation icon opens its screen with CLEAR_TOP, so an existing instance in the
        // task comes forward and the activities above it close.
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(PerformaInquiry.this, MainSettings.class);
                settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(settings);
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(PerformaInquiry.this, Home.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notify = new Intent(PerformaInquiry.this, Notifications.class);
                notify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(notify);
            }
        });


        btn_enq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The online check runs first, so a tap while offline shows the connection message
                // without validating the fields.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    // Only empty fields are rejected; whitespace-only input passes and is sent as
                    // it is.
                    if (edit_gov.getText().toString().isEmpty() || edit_tele.getText().toString().isEmpty()){
                        Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }else{
                        // Disabling the button before the request stops further taps from queueing
                        // duplicate inquiries while one is pending.
                        btn_enq.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        txt_gov = edit_gov.getText().toString();
                        txt_tele = edit_tele.getText().toString();
                        enquiry();

                    }
                }else{
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadLanguage() {
        String lang = getLangCode();
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }
    private String getLangCode(){
        SharedPreferences sp = getSharedPreferences("lang", Context.MODE_PRIVATE);
        String lang = sp.getString("key_lang", "ar");
        return lang;
    }

    private void enquiry(){
        // Builds the request body. A put failure is only printed, and the request is still sent
        // with whatever keys were added.
        JSONObject object = new JSONObject();
        try {
            object.put("Phone",txt_tele);
            object.put("Gov",txt_gov);
            object.put("SecretKey",token);
            object.put("AgentId",userID);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The reply carries "Response". "Done" means InvoiceDetails and CustomerDetails are
        // present; "Error" means Message explains why.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/DisterMob/GetPendingProforma", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    Log.e("** res",response.toString());

                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and re-enables the button.
                    String res = response.getString("Response");
                    if (res.equals("Done")){
                        JSONObject invoice = response.getJSONObject("InvoiceDetails");
                        String payServ =  invoice.getString("AmountInServiceProvider");
                        String serviceCost =  invoice.getString("ServiceCost");
                        String commission =  invoice.getString("Commission");
                        String endUserPay =  invoice.getString("EndUserPay");
                        Boolean balance =  invoice.getBoolean("BalancePayable");

                        JSONArray customerDetails = response.getJSONArray("CustomerDetails");
                        // Only the first customer entry is used. An empty array makes get(0) throw
                        // JSONException, which the same catch handles.
                        JSONObject customerAr = (JSONObject) customerDetails.get(0);
                        String invoiceTotal = customerAr.getString("packagenetamount");
                        String packadgename = customerAr.getString("packadgename");
                        String packadgeid = customerAr.getString("packadgeid");
                        String proformanumber = customerAr.getString("proformanumber");
                        String proformadate = customerAr.getString("proformadate");

                        // Every value goes in as a string extra except BalancePayable, which is a
                        // Boolean. PerformaPay must read the same keys with the same types.
                        Intent send = new Intent(PerformaInquiry.this,PerformaPay.class);
                        send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        send.putExtra("AmountInServiceProvider",payServ);
                        send.putExtra("ServiceCost",serviceCost);
                        send.putExtra("Commission",commission);
                        send.putExtra("EndUserPay",endUserPay);
                        send.putExtra("BalancePayable",balance);
                        send.putExtra("gov",txt_gov);
                        send.putExtra("phone",txt_tele);
                        send.putExtra("packagenetamount",invoiceTotal);
                        send.putExtra("packadgename",packadgename);
                        send.putExtra("packadgeid",packadgeid);
                        send.putExtra("proformanumber",proformanumber);
                        send.putExtra("proformadate",proformadate);
                        startActivity(send);

                        progressDialog.HideProgressDialog();

                    }else if (res.equals("Error")){
                        String mess = response.getString("Message");
                        // This exact message text means the key was rejected. The saved token and
                        // id are overwritten with "x" and credit with "0", and then Login starts.
                        if (mess.equals("Invalied SecretKey")){
                            preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent login = new Intent(PerformaInquiry.this, Login.class);
                            // NEW_TASK with CLEAR_TASK replaces the whole task with Login, so Back
                            // does not return to this screen.
                            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(login);

                        }else{
                            // Any other error message is shown exactly as the server sent it.
                            Toast.makeText(PerformaInquiry.this, mess, Toast.LENGTH_LONG).show();
                            progressDialog.HideProgressDialog();
                            btn_enq.setClickable(true);
                        }
                    }

                }catch (JSONException e){
                    // Parse failures, including missing keys and an empty CustomerDetails array,
                    // hide the dialog and restore the button.
                    e.printStackTrace();
                    Log.e("** err json",e.toString());
                    progressDialog.HideProgressDialog();
                    btn_enq.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err",error.toString());
                progressDialog.HideProgressDialog();
                btn_enq.setClickable(true);
                // Compares exact classes: TimeoutError gets the connection message, ServerError
                // gets the retry message, and every other error, including subclasses of either,
                // gets the generic one.
                if (error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (error.getClass().equals(ServerError.class)){
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(PerformaInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sets a 60000 ms timeout. With max retries at -1, Volley makes no retry, and the 0.0
        // backoff multiplier leaves the timeout unchanged.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000,-1,0.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads the privilege set saved in "pref_privilage". When none is stored it returns an empty
     * list, so assign's loop does nothing and the card stays visible. The list order follows the
     * set's iteration order, which Set does not define.
     */
    public ArrayList<String> getListFromPreference() {
        SharedPreferences mPrefs = getSharedPreferences("pref_privilage", MODE_PRIVATE);
        Set<String> mainListSet = mPrefs.getStringSet("arr_priviliage", null);
        ArrayList<String> mapList = new ArrayList<>();
        if (mainListSet != null) {
            mapList = new ArrayList<>(mainListSet);
        }
        return mapList;
    }
}
