/*
 * Lists the promotions passed from UpDownStep1, and when one is tapped, posts it to GetStep2 with
 * the stored phone, agent id and token. onCreate applies the saved language; init and assign then
 * set up the helpers, credentials and toolbar icon. getIntentData reads the customer extras, and
 * setPromotion parses the promotions and attaches the adapter. The adapter calls back into
 * clikPromo, which starts the request. A "200" reply opens UpDownStep3 with the speed, limitation
 * and duration arrays plus the customer data and chosen promotion, while "503" clears credentials
 * and opens Login.
 */
package com.drarevel.smartpay.activities.InternetBills.UpDown;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.drarevel.smartpay.adapter.adapter_promotion;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Promotion;
import com.drarevel.smartpay.model.api;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's clickPromotion callback so the list can report the tapped promotion's
 * value and name to clikPromo.
 */
public class UpDownStep2 extends AppCompatActivity implements adapter_promotion.clickPromotion {
    Toolbar toolbar;
    RecyclerView recyclePremotion;
    adapter_promotion adapter_promotion;

    ArrayList<Promotion> promotionArrayList;

    Locale locale;
    SharedPreferences preferences;
    /**
     * CustomerName, AccountNumber and CustomerPhone are copied from the intent in getIntentData
     * and reused unchanged in the GetStep2 body and the extras for step 3.
     */
    String token, userID, CustomerName, AccountNumber,CustomerPhone;

    RequestQueue requestQueue;
    com.drarevel.smartpay.model.progressDialog progressDialog;
    api api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the stored language's
        // resources.
        loadLanguage();
        setContentView(R.layout.activity_up_down_step2);
        init();
        onClick();
    }

    private void init(){
        toolbar=findViewById(R.id.toolbar_upDown);
        recyclePremotion=findViewById(R.id.recyclePremotion);
        assign();
    }

    private void assign() {
        progressDialog=new progressDialog(this);
        requestQueue= Volley.newRequestQueue(this);
        api=new api(this);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
        // Called last in assign, after the toolbar is set up, so the list is built once the views
        // and credentials are ready.
        getIntentData();
    }

    private void getIntentData() {
        CustomerName=getIntent().getStringExtra("CustomerName");
        AccountNumber=getIntent().getStringExtra("AccountNumber");
        CustomerPhone=getIntent().getStringExtra("CustomerPhone");

        setPromotion();
    }
    /**
     * Turns the ArrayPromotions JSON string into Promotion objects with Key and Value, then binds
     * them to the RecyclerView; a JSONException is only printed, which leaves the list without an
     * adapter.
     */
    private void setPromotion() {
        try {
            JSONArray arrayPromotions = new JSONArray(getIntent().getStringExtra("ArrayPromotions"));
            promotionArrayList = new ArrayList<Promotion>(arrayPromotions.length());

            for (int i = 0; i < arrayPromotions.length(); i++) {
                JSONObject object = (JSONObject) arrayPromotions.get(i);
                // Index 0 is skipped, so an array of four entries yields three list items; the
                // list's capacity is still sized to the full length.
                if (i != 0) {
                    Promotion promotion = new Promotion();
                    promotion.setKey(object.getString("Key"));
                    promotion.setValue(object.getString("Value"));
                    promotionArrayList.add(promotion);
                }
            }
            // setListener sets this activity as the click target, so a tap in the list reaches
            // clikPromo.
            adapter_promotion = new adapter_promotion(promotionArrayList,this);
            adapter_promotion.setListener(this);
            recyclePremotion.setLayoutManager(new LinearLayoutManager(this));
            recyclePremotion.setAdapter(adapter_promotion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void onClick(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to UpDownStep1 with clear-top and clear-task flags; the entered phone
                // number is not carried back.
                Intent intent=new Intent(UpDownStep2.this, UpDownStep1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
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
        String value = preferences.getString("key_lang", "ar");
        return value;
    }

    /**
     * Runs only when online: it shows the progress dialog and sends GetStep2 with the tapped
     * promotion's value, while the name is only forwarded to step 3.
     */
    @Override
    public void clikPromo(String valuePromo,String valueName) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progressDialog.ShowProgressDialog(true);
            getStep2(valuePromo,valueName);
        }
        else{
            Toast.makeText(UpDownStep2.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the body from the stored customer phone, agent id, token and the chosen
     * PromotionValue, POSTs it, and routes on RequestState inside the Response object.
     */
    private void getStep2(String valuePromo,String valueName) {
        JSONObject object = new JSONObject();
        try {
            object.put("CustomerPhone", CustomerPhone);
            object.put("AgentId", userID);
            object.put("Secretkey", token);
            object.put("PromotionValue", valuePromo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/UpgradDowngrad/GetStep2", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** response step2", response.toString());

                        try {
                            JSONObject jsonObjectRespone = response.getJSONObject("Response");
                            String state = jsonObjectRespone.getString("RequestState");
                            String messageCode = jsonObjectRespone.getString("Message");

                            // On "200" the three Adsl arrays are forwarded as JSON strings,
                            // together with the customer data and both the value (valuePromotion)
                            // and name (keyPromotion) of the chosen promotion.
                            if(state.equals("200")) {
                                JSONArray array_speeds=response.getJSONArray("Adsl_Speed");
                                JSONArray array_limitations=response.getJSONArray("Adsl_Limitation");
                                JSONArray array_durations=response.getJSONArray("Adsl_Duration");
                                Intent intent=new Intent(UpDownStep2.this, UpDownStep3.class);
                                intent.putExtra("Adsl_Speed",array_speeds.toString());
                                intent.putExtra("Adsl_Limitation",array_limitations.toString());
                                intent.putExtra("Adsl_Duration",array_durations.toString());
                                intent.putExtra("CustomerName", CustomerName);
                                intent.putExtra("CustomerPhone", CustomerPhone);
                                intent.putExtra("AccountNumber", AccountNumber);
                                intent.putExtra("valuePromotion", valuePromo);
                                intent.putExtra("keyPromotion", valueName);
                                // The dialog is hidden before the next activity starts, unlike
                                // step 1, where it is hidden after startActivity.
                                progressDialog.HideProgressDialog();

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else if (state.equals("503")){
                                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent=new Intent(UpDownStep2.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                progressDialog.HideProgressDialog();
                            }else {
                                Toast.makeText(UpDownStep2.this, messageCode, Toast.LENGTH_SHORT).show();
                                progressDialog.HideProgressDialog();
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
                        Log.e("** err step2", error.toString());
                        // Exact class checks map timeouts to notConnect and server errors to
                        // err_try; anything else, including their subclasses, gets try_again.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(UpDownStep2.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(UpDownStep2.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UpDownStep2.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // this line add a time-out
        request.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0F));
        // Queued with a 40-second timeout and, with the retry count at -1, a single attempt, as in
        // step 1.
        requestQueue.add(request);
    }

}
