/*
 * Takes a customer number (and, for services other than 129, an area code) and posts it with the
 * agent's stored id and secret key to the GetInvoce inquiry. On success it hands the returned
 * amounts and customer name to Internet_bills_pay. The serviceID field drives all three stages:
 * whether the area-code field is shown, how the Phone value is built, and what the pay step
 * receives. A subclass changes the service by assigning serviceID in its constructor, which runs
 * before onCreate, so init and inquiry already see the new value. A secret-key rejection wipes the
 * stored session and sends the agent to Login.
 */
package com.drarevel.smartpay.activities.InternetBills;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.progressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vodafone DSL (129) bill inquiry: the customer's number, GetInvoce for the service, then
 * Internet_bills_pay. InternetOrangeDSL is the same screen for service 31, where the area code is
 * asked too (the pay step sends gov-number for every service but 127/129).
 */
public class InquiryVodafoneDsl extends AppCompatActivity {
    Toolbar toolbar;
    TextView title, t_credit;
    EditText govern_code, tel_num;
    Button showResults;
    SharedPreferences preferences;
    progressDialog progress;
    /**
     * serviceID defaults to "129"; a subclass constructor overwrites it before any lifecycle
     * method reads it.
     */
    String titles, userID, token, credit, serviceID = "129";
    Change_language cL = new Change_language(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cL.loadLanguage();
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

        titles = getIntent().getStringExtra("title");
        title.setText(titles);
        progress = new progressDialog(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Agent id, secret key and credit come from the "userinfo" preferences, each defaulting to
        // "0" when absent; the credit shown is the stored value, not a fresh one.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        t_credit.setText(credit);

        // Any language code other than "en" gets the right-pointing back arrow.
        if (cL.getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        // Service 129 needs only the number, so the area-code field is hidden; it then stays
        // empty, and the "gov" extra sent on success is "".
        if (serviceID.equals("129")) {
            govern_code.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the internet-bill category list instead of returning to the previous
                // screen.
                Intent intent = new Intent(InquiryVodafoneDsl.this, Internet_bills_categories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        showResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first; the inputs are validated only when the device is
                // online.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The number is always required; the area code is required only when the
                    // service is not 129, which matches the field's visibility set in init.
                    if (tel_num.getText().toString().equals("") || (!serviceID.equals("129") && govern_code.getText().toString().equals(""))) {
                        Toast.makeText(InquiryVodafoneDsl.this, R.string.fill_all_f, Toast.LENGTH_SHORT).show();
                    } else {
                        // Both the response and the error callback hide this dialog again.
                        progress.ShowProgressDialog(false);
                        inquiry();
                    }
                } else {
                    Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void inquiry() {
        // Each inquiry builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("ServiceId", serviceID);
            // For 129 the Phone is the bare number. Otherwise the area code and number are joined
            // with a dash, e.g. area "2" and number "12345678" give "2-12345678".
            if (serviceID.equals("129"))
                jsonBody.put("Phone", tel_num.getText().toString());
            else
                jsonBody.put("Phone", govern_code.getText().toString() + "-" + tel_num.getText().toString());
            // CustomerPhone is sent empty for these bills.
            jsonBody.put("CustomerPhone", "");
        } catch (JSONException e) {
            // A put failure only prints the trace; the request is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://billing-api.example/api/v1/InqueryMobServices/GetInvoce", jsonBody,
                response -> {
                    try {
                        Log.e("** response inquiry", response.toString());
                        // Response and Message are both read before branching, so a reply missing
                        // either key lands in the catch below: no message appears and only the
                        // dialog closes.
                        String res = response.getString("Response");
                        String mess = response.getString("Message");
                        if (res.equals("Success")) {
                            // On success every amount, the BalancePayable flag and the customer
                            // name are read from the reply, and if any key is missing the catch
                            // skips navigation. The entered number, area code, service id and
                            // title travel on too, so the pay step can rebuild the same phone
                            // value.
                            Intent intent = new Intent(InquiryVodafoneDsl.this, Internet_bills_pay.class);
                            intent.putExtra("Amount", response.getString("AmountInServiceProvider"));
                            intent.putExtra("ServiceCost", response.getString("ServiceCost"));
                            intent.putExtra("Commission", response.getString("Commission"));
                            intent.putExtra("EndUserPay", response.getString("EndUserPay"));
                            intent.putExtra("WillBeDeducted", response.getString("WillBeDeducted"));
                            intent.putExtra("LasttCredit", response.getString("LasttCredit"));
                            intent.putExtra("BalancePayable", response.getBoolean("BalancePayable"));
                            intent.putExtra("Name", response.getString("CustomerName"));
                            intent.putExtra("phone", tel_num.getText().toString());
                            intent.putExtra("gov", govern_code.getText().toString());
                            intent.putExtra("serviceID", serviceID);
                            intent.putExtra("title", titles);
                            // mobNum and NoteTheDateOfPayment are passed empty for DSL bills.
                            intent.putExtra("mobNum", "");
                            intent.putExtra("NoteTheDateOfPayment", "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else if (mess.equals("Invalied SecretKey")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(InquiryVodafoneDsl.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // Any other failure shows the server's message as it came.
                            Toast.makeText(InquiryVodafoneDsl.this, mess, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs after the try/catch, so the dialog closes whether parsing
                    // succeeded, failed or navigated away.
                    progress.HideProgressDialog();
                }, error -> {
            progress.HideProgressDialog();
            Log.e("** err inquiry", error.toString());
            // Errors are matched by exact class, so subclasses of TimeoutError or ServerError fall
            // through to the generic try-again message.
            if (error.getClass().equals(TimeoutError.class)) {
                Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
            } else if (error.getClass().equals(ServerError.class)) {
                Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(InquiryVodafoneDsl.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // This sets a 40-second timeout with a retry count of -1 and no backoff. Volley makes a
        // single attempt and reports the first timeout to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(40000, -1, 0.0f));
        requestQueue.add(jsonObjectRequest);
    }
}
