/*
 * Collects a governorate code and a phone number and posts them, with the stored agent id and
 * token, to GetStep1. On success it opens UpDownStep2 with the customer name, account number and a
 * promotions list. onCreate applies the saved language before inflating; init and assign then find
 * views, create the progress dialog, request queue and api helper, read credentials and request
 * the credit display. The submit button stays disabled while a request is in flight. A 503 state
 * clears the stored credentials and sends the user to Login.
 */
package com.drarevel.smartpay.activities.InternetBills.UpDown;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_categories;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.api;
import com.drarevel.smartpay.model.progressDialog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDownStep1 extends AppCompatActivity {
    EditText editText_gov,editText_tele;
    Button btn_showRes;
    Toolbar toolbar;
    TextView textView_credit;

    Locale locale;
    SharedPreferences preferences;
    /**
     * Credentials come from the userinfo preferences; valuePhone is the combined string that is
     * sent to the server and forwarded to step 2.
     */
    String token, userID,valueTele,valueGov,valuePhone;

    RequestQueue requestQueue;
    com.drarevel.smartpay.model.progressDialog progressDialog;
    api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated with resources for the stored
        // language.
        loadLanguage();
        setContentView(R.layout.activity_up_down_step1);
        init();
        onClick();
    }

    private void init(){
        toolbar=findViewById(R.id.toolbarUp);

        editText_gov=findViewById(R.id.govern_codeUp);
        editText_tele=findViewById(R.id.tel_numUp);
        btn_showRes=findViewById(R.id.show_resUp);
        textView_credit=findViewById(R.id.creditUser_I);
        assign();
    }

    private void assign() {
        progressDialog = new progressDialog(this);
        requestQueue = Volley.newRequestQueue(this);
        api=new api(this);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Missing entries fall back to "0", which is still sent to the server as is.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // Credit is requested only when AppStatus reports a connection; api.getCredit is given the
        // text view to fill in.
        if(AppStatus.getInstance(getApplicationContext()).isOnline())
            api.getCredit(userID,token,textView_credit);

        // Arabic, which is also the default when no language is stored, gets the right-pointing
        // arrow; other languages get the left-pointing one.
        if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
    }

    private void onClick(){
        btn_showRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Both fields must be non-empty; whitespace-only text passes this check
                    // because it is not trimmed.
                    if(!editText_gov.getText().toString().isEmpty()&&!editText_tele.getText().toString().isEmpty()) {
                        // Disabled before the request so repeated taps cannot queue duplicates; it
                        // is re-enabled only in the branch for states other than 200 and 503, and
                        // in the error listener.
                        btn_showRes.setClickable(false);
                        progressDialog.ShowProgressDialog(false);
                        valueGov = editText_gov.getText().toString();
                        valueTele = editText_tele.getText().toString();
                        // For example, governorate "2" and number "3456789" give "2-3456789", the
                        // CustomerPhone sent to GetStep1.
                        valuePhone=valueGov+"-"+valueTele;
                        getStep1( valuePhone);
                    }
                    else
                        Toast.makeText(UpDownStep1.this, getResources().getString(R.string.fill_all_f),Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(UpDownStep1.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }



            }
        });

        // Navigates to Internet_bills_categories with clear-top and clear-task flags instead of
        // simply finishing this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UpDownStep1.this, Internet_bills_categories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    /**
     * Builds the JSON body from the combined phone plus the stored agent id and token, POSTs it,
     * and routes on the RequestState string inside the reply's Response object.
     */
    private void getStep1(String valuePhone) {
        JSONObject object = new JSONObject();
        try {
            object.put("CustomerPhone", valuePhone);
            object.put("AgentId", userID);
            object.put("Secretkey", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/UpgradDowngrad/GetStep1", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** response step1", response.toString());

                        try {
                            // Status is nested: RequestState and Message come from the Response
                            // object, while the customer fields sit at the top level of the reply.
                            JSONObject jsonObjectRespone = response.getJSONObject("Response");
                            String state = jsonObjectRespone.getString("RequestState");
                            String messageCode = jsonObjectRespone.getString("Message");

                                // On "200" the promotions array is forwarded as its JSON string,
                                // since intent extras here are strings; UpDownStep2 parses it back
                                // into a JSONArray.
                                if(state.equals("200")) {
                                    String customerName=response.getString("CustomerName");
                                    String AccountNu=response.getString("AccountNumber");
                                    JSONArray arrayPromotions=response.getJSONArray("Promotions");
                                    Intent intent=new Intent(UpDownStep1.this,UpDownStep2.class);
                                    intent.putExtra("CustomerName",customerName);
                                    intent.putExtra("CustomerPhone",valuePhone);
                                    intent.putExtra("AccountNumber",AccountNu);
                                    intent.putExtra("ArrayPromotions",arrayPromotions.toString());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    progressDialog.HideProgressDialog();
                                }else if (state.equals("503")){
                                    preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();
                                    Intent intent=new Intent(UpDownStep1.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    progressDialog.HideProgressDialog();
                                }else {
                                    Toast.makeText(UpDownStep1.this, messageCode, Toast.LENGTH_SHORT).show();
                                    progressDialog.HideProgressDialog();
                                    btn_showRes.setClickable(true);
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.HideProgressDialog();
                        btn_showRes.setClickable(true);
                        Log.e("** err inquiry", error.toString());
                        // The class is compared exactly, so subclasses of TimeoutError or
                        // ServerError fall through to the generic try_again message.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(UpDownStep1.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(UpDownStep1.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UpDownStep1.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // this line add a time-out
        request.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0F));
        // With a 40-second timeout and a retry count of -1, Volley's DefaultRetryPolicy makes a
        // single attempt: its first retry raises the count to 1, which is above -1, so the error
        // is delivered instead of a retry.
        requestQueue.add(request);
    }


    /**
     * Sets both the JVM default locale and this activity's resource configuration, so the inflated
     * layout and later getString calls use the stored language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Reads key_lang from the lang preferences, defaulting to "ar" when nothing has been stored.
     */
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String value = preferences.getString("key_lang", "ar");
        return value;
    }
}
