/*
 * Takes the phone or account number for one company, posts an invoice enquiry, and on success
 * opens GeneralFacilitiesPay with the returned amounts. assign reads the company ID and title,
 * plus the category ID and name, from the intent extras; the user ID and token come from the
 * "userinfo" preferences. Tapping the button checks connectivity and a non-empty input, locks the
 * form and shows the progress dialog. It then calls getInvoice, whose callbacks unlock the form
 * again. A reply of "Error" with the invalid-key message clears the stored credentials and opens
 * Login; other failures are shown as toasts.
 */
package com.drarevel.smartpay.activities.GeneralFacilities;

import android.content.Context;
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
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.progressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralFacilitiesEnquiry extends AppCompatActivity {

    Toolbar toolbar;
    TextView textView_title;
    Locale locale;
    EditText edit_num;
    Button btn_enquiry;
    String serviceName;

    /**
     * The queue is created once in assign and reused for every enquiry made from this screen.
     */
    RequestQueue requestQueue;
    progressDialog progressDialog;
    SharedPreferences preferences;
    /**
     * serviceId is the company chosen on the previous screen, while billsID is its category.
     */
    String token, userID, serviceId = "";
    private String billsID = "";
    private String billsName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so inflated text uses it.
        loadLanguage();
        setContentView(R.layout.activity_general_facilities_enquiry);
        init();
        onClick();

    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The companies screen reads billsID and billsName in its assign, so both are
                // passed back to rebuild the same list.
                Intent intent = new Intent(GeneralFacilitiesEnquiry.this, GeneralFacilitiesCompanies.class);
                intent.putExtra("billsID", billsID);
                intent.putExtra("billsName", billsName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the empty-input test, so an offline tap only gets
                // the connection toast.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

                        if (edit_num.getText().toString().isEmpty()) {
                            Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                        } else {
                            // The input and button stay locked until a response arrives, so only
                            // one enquiry is in flight at a time. They are unlocked on success, on
                            // a shown error, on an unreadable reply and on network failure, but not
                            // after a logout.
                            edit_num.setEnabled(false);
                            btn_enquiry.setClickable(false);
                            progressDialog.ShowProgressDialog(true);

                            // getInvoice only queues the request and returns, so the lock is
                            // lifted later from the response callbacks.
                            getInvoice(edit_num.getText().toString(),serviceId);

                        }

                } else {

                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_electricityBills_enquiry);
        edit_num = findViewById(R.id.num_elect);
        btn_enquiry = findViewById(R.id.enquiry_elect);
        textView_title = findViewById(R.id.title_elct);
        // assign sets textView_title and the toolbar icon, so it must follow these lookups.
        assign();
    }

    private void assign() {
        requestQueue = Volley.newRequestQueue(this);
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        progressDialog = new progressDialog(this);

        serviceName = getIntent().getStringExtra("title");
        // The extra is read under the key "serviceID", but it is sent on to the pay screen as
        // "serviceId".
        serviceId = getIntent().getStringExtra("serviceID");
        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        textView_title.setText(serviceName);

        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        Log.e("** service id", serviceId);
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences sh = getSharedPreferences("lang", MODE_PRIVATE);
        return sh.getString("key_lang", "ar");
    }

    private void getInvoice(String mobileNumber, String ServiceId) {

        // In the body, AgentId is the user ID, SecretKey the stored token, ServiceId the category
        // ID (billsID) and Phone the typed number.
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("AgentId", userID);
            jsonObject1.put("SecretKey", token);
            jsonObject1.put("ServiceId", billsID);
            jsonObject1.put("Phone", mobileNumber);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
            Log.e("** err json", e.toString());
        }

        // The company's service ID travels as the shhipping_val query parameter, e.g. company "17"
        // gives "...GetInvoce?shhipping_val=17".
        String url = "https://billing.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + ServiceId;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("** response", response.toString());
                try {
                    String res = response.getString("Response");
                    // Both "Response" and "Message" must be present; if either is missing, the
                    // catch below unlocks the form and no toast is shown.
                    String msg = response.getString("Message");


                    if (res.equals("Success")) {


                        // All six fields are required on success; a missing one jumps to the
                        // catch, so the pay screen does not open.
                        String AmountInServiceProvider = response.getString("AmountInServiceProvider");
                        String Commission = response.getString("Commission");
                        String EndUserPay = response.getString("EndUserPay");
                        String CustomerName = response.getString("CustomerName");
                        String ServiceCost = response.getString("ServiceCost");
                        Boolean BalancePayable = response.getBoolean("BalancePayable");

                        // The typed number, the title and both IDs are forwarded with the amounts,
                        // so the pay screen gets the whole enquiry context.
                        Intent intent = new Intent(GeneralFacilitiesEnquiry.this, GeneralFacilitiesPay.class);
                        intent.putExtra("AmountInServiceProvider", AmountInServiceProvider);
                        intent.putExtra("Commission", Commission);
                        intent.putExtra("EndUserPay", EndUserPay);
                        intent.putExtra("CustomerName", CustomerName);
                        intent.putExtra("ServiceCost", ServiceCost);
                        intent.putExtra("BalancePayable", BalancePayable);
                        intent.putExtra("number", mobileNumber);
                        intent.putExtra("title", serviceName);
                        intent.putExtra("serviceId", ServiceId);
                        intent.putExtra("billsID", billsID);
                        intent.putExtra("billsName", billsName);
                        startActivity(intent);

                        // The form is unlocked after the pay screen starts, so it is usable if the
                        // user comes back.
                        progressDialog.HideProgressDialog();
                        edit_num.setEnabled(true);
                        btn_enquiry.setClickable(true);


                    } else if (res.equals("Error")) {

                        // an invalid secret key logs the user out
                        if (msg.equals("Invalied SecretKey")) {
                            // The message must match exactly; any other
                            // Error message is shown as a toast.
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            // Token and user ID are overwritten with "x" and credit with "0"
                            // rather than removed, and each edit is applied separately.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();

                            Intent intent = new Intent(GeneralFacilitiesEnquiry.this, Login.class);
                            // Login is started without intent flags, and this activity is not
                            // finished.
                            startActivity(intent);
                            progressDialog.HideProgressDialog();

                        } else {
                            Toast.makeText(GeneralFacilitiesEnquiry.this, msg, Toast.LENGTH_LONG).show();
                            progressDialog.HideProgressDialog();
                            edit_num.setEnabled(true);
                            btn_enquiry.setClickable(true);
                        }
                    } else {

                        // Any Response value other than "Success" or "Error" also shows the server
                        // message.
                        Toast.makeText(GeneralFacilitiesEnquiry.this, msg, Toast.LENGTH_LONG).show();
                        progressDialog.HideProgressDialog();
                        edit_num.setEnabled(true);
                        btn_enquiry.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json", e.toString());
                    progressDialog.HideProgressDialog();
                    edit_num.setEnabled(true);
                    btn_enquiry.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("** err", error.toString());

                // The form is unlocked before the error type is examined, so every network failure
                // leaves it usable.
                edit_num.setEnabled(true);
                btn_enquiry.setClickable(true);
                progressDialog.HideProgressDialog();
                // Exact class comparison means a subclass of TimeoutError or ServerError falls
                // through to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GeneralFacilitiesEnquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });


        // The timeout is 50000 ms and the retry limit is -1. After the first timeout Volley's
        // retry count becomes 1, and 1 <= -1 is false, so the POST is never resent and the error
        // listener runs. The 0.0 multiplier would keep the timeout at 50 s anyway.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                -1, 0.0F));
        requestQueue.add(jsonObjectRequest);

    }

}
