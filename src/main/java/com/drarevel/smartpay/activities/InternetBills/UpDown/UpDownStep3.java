package com.drarevel.smartpay.activities.InternetBills.UpDown;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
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
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.CustomSpinnerAdapter;
import com.drarevel.smartpay.model.Promotion;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third UpDown step. The agent picks the speed, limitation and duration that step 2 fetched for
 * the chosen promotion, and the change is sent.
 */
public class UpDownStep3 extends AppCompatActivity {
    Toolbar toolbar;
    TextView textName, textPhone, textAccount, textPromotion;
    Spinner spinner_speed, spinner_limitation, spinner_duration;
    Button btn_change;

    ArrayList<Promotion> speeds, limitations, durations;

    Locale locale;
    SharedPreferences preferences;
    String token, userID, CustomerName, CustomerPhone, AccountNumber, valuePromotion, keyPromotion;

    RequestQueue requestQueue;
    progressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_up_down_step3);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_upDown3);
        textName = findViewById(R.id.text_customerName);
        textPhone = findViewById(R.id.text_customerPhone);
        textAccount = findViewById(R.id.text_accountNumber);
        textPromotion = findViewById(R.id.text_promotion);
        spinner_speed = findViewById(R.id.spinner_speed);
        spinner_limitation = findViewById(R.id.spinner_limitation);
        spinner_duration = findViewById(R.id.spinner_duration);
        btn_change = findViewById(R.id.btn_change);
        assign();
    }

    private void assign() {
        progressDialog = new progressDialog(this);
        requestQueue = Volley.newRequestQueue(this);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }

        CustomerName = getIntent().getStringExtra("CustomerName");
        CustomerPhone = getIntent().getStringExtra("CustomerPhone");
        AccountNumber = getIntent().getStringExtra("AccountNumber");
        valuePromotion = getIntent().getStringExtra("valuePromotion");
        keyPromotion = getIntent().getStringExtra("keyPromotion");
        textName.setText(CustomerName);
        textPhone.setText(CustomerPhone);
        textAccount.setText(AccountNumber);
        textPromotion.setText(keyPromotion);

        speeds = setSpinner(spinner_speed, getIntent().getStringExtra("Adsl_Speed"));
        limitations = setSpinner(spinner_limitation, getIntent().getStringExtra("Adsl_Limitation"));
        durations = setSpinner(spinner_duration, getIntent().getStringExtra("Adsl_Duration"));
    }

    // lists the Keys of a {Key, Value} array in the spinner; the Values are what is sent
    private ArrayList<Promotion> setSpinner(Spinner spinner, String json) {
        ArrayList<Promotion> list = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Promotion promotion = new Promotion();
                promotion.setKey(object.getString("Key"));
                promotion.setValue(object.getString("Value"));
                list.add(promotion);
                keys.add(promotion.getKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinner.setAdapter(new CustomSpinnerAdapter(this, keys));
        return list;
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 2 needs the promotions of step 1, so back starts the lookup again
                Intent intent = new Intent(UpDownStep3.this, UpDownStep1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    btn_change.setClickable(false);
                    progressDialog.ShowProgressDialog(false);
                    getStep3(speeds.get(spinner_speed.getSelectedItemPosition()).getValue(),
                            limitations.get(spinner_limitation.getSelectedItemPosition()).getValue(),
                            durations.get(spinner_duration.getSelectedItemPosition()).getValue());
                } else {
                    Toast.makeText(UpDownStep3.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getStep3(String speed, String limitation, String duration) {
        JSONObject object = new JSONObject();
        try {
            object.put("CustomerPhone", CustomerPhone);
            object.put("AgentId", userID);
            object.put("Secretkey", token);
            object.put("PromotionValue", valuePromotion);
            object.put("Speed", speed);
            object.put("Limitation", limitation);
            object.put("Duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/UpgradDowngrad/GetStep3", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** response step3", response.toString());
                        try {
                            JSONObject jsonObjectRespone = response.getJSONObject("Response");
                            String state = jsonObjectRespone.getString("RequestState");
                            String messageCode = jsonObjectRespone.getString("Message");

                            if (state.equals("200")) {
                                Toast.makeText(UpDownStep3.this, messageCode, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(UpDownStep3.this, Result.class);
                                intent.putExtra("keyR", "4");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                progressDialog.HideProgressDialog();
                            } else if (state.equals("503")) {
                                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent = new Intent(UpDownStep3.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(UpDownStep3.this, messageCode, Toast.LENGTH_SHORT).show();
                                progressDialog.HideProgressDialog();
                                btn_change.setClickable(true);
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
                        btn_change.setClickable(true);
                        Log.e("** err step3", error.toString());
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(UpDownStep3.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(UpDownStep3.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UpDownStep3.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0F));
        requestQueue.add(request);
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }
}
