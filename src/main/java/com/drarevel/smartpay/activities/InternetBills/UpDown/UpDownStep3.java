/*
 * Shows the customer and promotion that earlier UpDown steps chose and fills three spinners from
 * JSON arrays passed in the intent. On Change it requests the promotion's invoice from GetInvoce
 * as service 34. The promotion's value rides in the query string, while the body carries the agent
 * id, the secret key and the customer phone. The selected speed, limitation and duration keys only
 * build the pay screen's title and are never sent to the server. A successful reply opens
 * GeneralFacilitiesPay with the amounts, and a rejected secret key clears the session and opens
 * Login.
 */
package com.drarevel.smartpay.activities.InternetBills.UpDown;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.CustomSpinnerAdapter;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third UpDown step. The agent picks the speed, limitation and duration that step 2 fetched for
 * the chosen promotion; its invoice (service 34, the promotion's value) is then paid in GeneralFacilitiesPay.
 */
public class UpDownStep3 extends AppCompatActivity {
    Toolbar toolbar;
    TextView textName, textPhone, textAccount, textPromotion;
    Spinner spinner_speed, spinner_limitation, spinner_duration;
    Button btn_change;

    Change_language cL = new Change_language(this);
    SharedPreferences preferences;
    /**
     * The customer and promotion fields are set once in assign from the intent and read again when
     * the invoice request and the pay intent are built.
     */
    String token, userID, CustomerName, CustomerPhone, AccountNumber, valuePromotion, keyPromotion;

    /**
     * There is one queue per screen, created in assign and reused by every Change press.
     */
    RequestQueue requestQueue;
    progressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cL.loadLanguage();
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
        // Credentials come from the "userinfo" preferences, with "0" when absent.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // Only "ar" gets the right-pointing back arrow; every other language code gets the left
        // one.
        if (cL.getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }

        // These extras are read without defaults. keyPromotion is what the agent sees, and
        // valuePromotion is what the invoice request carries.
        CustomerName = getIntent().getStringExtra("CustomerName");
        CustomerPhone = getIntent().getStringExtra("CustomerPhone");
        AccountNumber = getIntent().getStringExtra("AccountNumber");
        valuePromotion = getIntent().getStringExtra("valuePromotion");
        keyPromotion = getIntent().getStringExtra("keyPromotion");
        textName.setText(CustomerName);
        textPhone.setText(CustomerPhone);
        textAccount.setText(AccountNumber);
        textPromotion.setText(keyPromotion);

        // Step 2 supplies the three lists as JSON strings. Only each entry's Key is shown, so the
        // Values are not used on this screen.
        setSpinner(spinner_speed, getIntent().getStringExtra("Adsl_Speed"));
        setSpinner(spinner_limitation, getIntent().getStringExtra("Adsl_Limitation"));
        setSpinner(spinner_duration, getIntent().getStringExtra("Adsl_Duration"));
    }

    // lists the Keys of a {Key, Value} array in the spinner
    private void setSpinner(Spinner spinner, String json) {
        ArrayList<String> keys = new ArrayList<>();
        try {
            // If the string is not a JSON array, the catch leaves keys empty and the spinner gets
            // an empty adapter. An entry without "Key" stops the loop and keeps only the keys
            // before it, e.g. [{"Key":"A"},{"Value":"x"}] yields just "A".
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                keys.add(array.getJSONObject(i).getString("Key"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinner.setAdapter(new CustomSpinnerAdapter(this, keys));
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
                    // Disabling the button before the request stops a second invoice request while
                    // one is in flight; both listeners make it clickable again. When the device is
                    // offline the button stays enabled.
                    btn_change.setClickable(false);
                    progressDialog.ShowProgressDialog(false);
                    // The label joins the three selections with " / ", e.g. speed "S", limitation
                    // "L" and duration "D" give "S / L / D". An empty spinner has no selected
                    // item, which Java string concatenation writes as "null".
                    getInvoice(spinner_speed.getSelectedItem() + " / " + spinner_limitation.getSelectedItem()
                            + " / " + spinner_duration.getSelectedItem());
                } else {
                    Toast.makeText(UpDownStep3.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // the invoice of the chosen promotion (service 34), then the shared pay step
    private void getInvoice(final String options) {
        JSONObject object = new JSONObject();
        try {
            object.put("AgentId", userID);
            object.put("SecretKey", token);
            object.put("ServiceId", "34");
            // Phone is the customer phone from the intent, sent as received.
            object.put("Phone", CustomerPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The promotion value is appended as the shhipping_val query parameter exactly as received
        // from the intent.
        String url = "https://payments.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + valuePromotion;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** response step3", response.toString());
                        // The dialog and button are restored before parsing, so a malformed reply
                        // still leaves the screen usable.
                        progressDialog.HideProgressDialog();
                        btn_change.setClickable(true);
                        try {
                            // Both Response and Message must be present; a missing key here, or
                            // any missing amount below, ends in the catch with no message shown.
                            String res = response.getString("Response");
                            String msg = response.getString("Message");
                            if (res.equals("Success")) {
                                // No clear flags are set, so this step stays beneath the pay
                                // screen. The amounts, the payable flag and the customer go to
                                // GeneralFacilitiesPay. The title becomes "<promotion key> :
                                // <options>", and billsID is fixed to "34", the same ServiceId the
                                // request sent.
                                Intent intent = new Intent(UpDownStep3.this, GeneralFacilitiesPay.class);
                                intent.putExtra("AmountInServiceProvider", response.getString("AmountInServiceProvider"));
                                intent.putExtra("Commission", response.getString("Commission"));
                                intent.putExtra("EndUserPay", response.getString("EndUserPay"));
                                intent.putExtra("CustomerName", CustomerName);
                                intent.putExtra("ServiceCost", response.getString("ServiceCost"));
                                intent.putExtra("BalancePayable", response.getBoolean("BalancePayable"));
                                intent.putExtra("number", CustomerPhone);
                                intent.putExtra("title", keyPromotion + " : " + options);
                                intent.putExtra("billsID", "34");
                                startActivity(intent);
                            } else if (msg.equals("Invalied SecretKey")) {
                                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent = new Intent(UpDownStep3.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                // Other failures show the server's message briefly.
                                Toast.makeText(UpDownStep3.this, msg, Toast.LENGTH_SHORT).show();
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
                        // These are exact-class checks: a timeout shows notConnect, a ServerError
                        // shows err_try, and anything else, including subclasses of those two,
                        // shows try_again.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(UpDownStep3.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(UpDownStep3.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UpDownStep3.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // This sets a 40-second timeout. The retry count of -1 makes Volley report the first
        // timeout without retrying, so one Change press sends at most one request.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0F));
        requestQueue.add(request);
    }
}
