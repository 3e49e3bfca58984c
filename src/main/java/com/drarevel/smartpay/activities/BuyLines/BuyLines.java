/*
 * Lets an agent order a new mobile line for a customer. assign reads the stored user id and token
 * and the company code passed in the key_card extra; when the device is online, getLines then
 * fetches the available numbers along with the price, commission, service cost and end-user
 * amount. It fills the spinner and shows the request button only if BalancePayable is true.
 * Tapping the button with the three customer fields filled records the chosen number id and opens
 * a confirmation dialog with those amounts, and confirming posts the order through requestLine,
 * which returns to Home on success. Both requests reset the stored credentials when the server
 * reports an invalid secret key.
 */
package com.drarevel.smartpay.activities.BuyLines;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.CustomSpinnerAdapter;
import com.drarevel.smartpay.model.LineData;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyLines extends AppCompatActivity {

    /**
     * Read from userinfo in assign, defaulting to "0"; both go into the getLines URL path and the
     * requestLine body.
     */
    String token, userID;
    SharedPreferences preferences;
    /**
     * arrListLineData and arrayStingLineData are filled in step from the same Data array, so index
     * i in the spinner's string list and in the model list refer to the same line.
     */
    ArrayList<LineData> arrListLineData;
    ArrayList<String> arrayStingLineData;
    RequestQueue requestQueue;
    LinearLayout linProgress;
    Button btnReqLine, btnDone, btnCancel;
    Locale locale;
    CardView cardLines;
    EditText editClientName, editNationalNum, editSerial;
    Spinner spinnerLines;
    CustomSpinnerAdapter customSpinnerAdapter;
    /**
     * Id of the line chosen when the request button was tapped; it is sent as NumberId.
     */
    String selectedNumberID = "";
    private String company;
    Toolbar toolbar;
    progressDialog progressDialog;


    Dialog dialog;
    TextView textEndPay, textPrice, textServiceCost, txtCommission;
    /**
     * Amounts kept, as the server sent them, from the last successful getLines response and shown
     * unchanged in the confirmation dialog.
     */
    String Price, EndUserPay, ServiceCost, Commission;

    /**
     * Boxed flag from the same response; true makes btnReqLine visible.
     */
    Boolean BalancePayable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_lines);
        init();
        onClick();
    }

    private void init() {
        editClientName = findViewById(R.id.clientName);
        editNationalNum = findViewById(R.id.nationalID);
        editSerial = findViewById(R.id.serial);
        spinnerLines = findViewById(R.id.spinnerLines);
        btnReqLine = findViewById(R.id.btnReqLine);
        toolbar = findViewById(R.id.toolbar_buyLines);
        linProgress = findViewById(R.id.linProgress);
        cardLines = findViewById(R.id.cardLines);
        assign();
    }

    private void assign() {

        // English gets a left-pointing back arrow; every other code, including the default "ar",
        // gets a right-pointing one.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // Company code from the key_card extra; it becomes the last path segment of the getLines
        // URL.
        company = getIntent().getStringExtra("key_card");

        // One queue carries both getLines and requestLine.
        requestQueue = Volley.newRequestQueue(this);
        // Created once here so that the confirm button in detailsDialog and the listeners in
        // requestLine share the same progress dialog.
        progressDialog = new progressDialog(this);

        // When offline, only a toast is shown and no request is sent.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            getLines();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }
    }

    private void onClick() {

        // Checks run in order: connectivity first, then the three fields; only after both pass is
        // the number recorded and the dialog shown.
        btnReqLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Each field needs at least one character; whitespace alone passes.
                    if (!editClientName.getText().toString().isEmpty() &&
                            !editNationalNum.getText().toString().isEmpty() &&
                            !editSerial.getText().toString().isEmpty()) {
                        // The spinner's selected item id is turned into an int and used as an
                        // index into arrListLineData, which relies on CustomSpinnerAdapter
                        // returning the position as the id.
                        selectedNumberID = arrListLineData.get(Integer.parseInt("" + spinnerLines.getSelectedItemId())).getId();
                        detailsDialog();
                    } else {
                        Toast.makeText(BuyLines.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation starts CategoryBuyLines with the clearing flags rather than just
                // finishing this screen.
                Intent intent2 = new Intent(BuyLines.this, CategoryBuyLines.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
            }
        });
    }

    private void getLines() {

        // User id, token and company are joined as path segments of a GET request.
        String urlRequest = "https://service.example/api/InqueryMobServices/GetNewLineMobileNumbers/" + userID + "/" + token + "/" + company;

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, urlRequest, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.e("** res", response.toString());
                                    // Response and Message are both read before any branching, so
                                    // a reply missing either one goes to the JSONException
                                    // handler, which only logs it.
                                    String res = response.getString("Response");
                                    String msg = response.getString("Message");

                                    if (res.equals("Success")) {
                                        // The pricing fields are read only on success; if any one
                                        // is missing, the call throws before the line list is
                                        // built.
                                        Price = response.getString("Price");
                                        Commission = response.getString("Commission");
                                        EndUserPay = response.getString("EndUserPay");
                                        BalancePayable = response.getBoolean("BalancePayable");
                                        ServiceCost = response.getString("ServiceCost");

                                        JSONArray jsonArray = response.getJSONArray("Data");
                                        arrayStingLineData = new ArrayList<>();
                                        arrListLineData = new ArrayList<>();
                                        // An empty Data array hides the lines card and the
                                        // progress area and tells the user no lines are available.
                                        if (jsonArray.length() == 0) {
                                            cardLines.setVisibility(View.GONE);
                                            linProgress.setVisibility(View.GONE);
                                            Toast.makeText(BuyLines.this, getResources().getString(R.string.noLines),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            // Each entry yields a LineData model and its Number
                                            // string at the same index of the two lists.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                LineData model_lineData = new LineData();
                                                model_lineData.setId(jsonObject.getString("Id"));
                                                model_lineData.setCompanyType(jsonObject.getString("CompanyType"));
                                                model_lineData.setNumber(jsonObject.getString("Number"));
                                                arrListLineData.add(model_lineData);
                                                arrayStingLineData.add(jsonObject.getString("Number"));
                                            }
                                            customSpinnerAdapter = new CustomSpinnerAdapter(BuyLines.this, arrayStingLineData);
                                            spinnerLines.setAdapter(customSpinnerAdapter);
                                            linProgress.setVisibility(View.GONE);
                                            // The request button appears only when the server
                                            // reports that the balance can pay.
                                            if (BalancePayable) {
                                                btnReqLine.setVisibility(View.VISIBLE);
                                            } else {
                                                btnReqLine.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (msg.contains("Invalied SecretKey")) {
                                        // The invalid-key message is matched by substring exactly
                                        // as the server sends it. The stored token and user id are
                                        // overwritten with "x" and credit with "0", and no message
                                        // is shown to the user.
                                        linProgress.setVisibility(View.GONE);
                                        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                        preferences.edit().putString("usertoken", "x").apply();
                                        preferences.edit().putString("userid", "x").apply();
                                        preferences.edit().putString("credit", "0").apply();
                                    } else {
                                        // Any other failure shows the server's Message text as it
                                        // is.
                                        linProgress.setVisibility(View.GONE);
                                        Toast.makeText(BuyLines.this, msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("** err try", response.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** err", error.toString());
                        // A failed fetch hides both the progress area and the lines card.
                        linProgress.setVisibility(View.GONE);
                        cardLines.setVisibility(View.GONE);
                        // Error classes are compared exactly, so a subclass of TimeoutError or
                        // ServerError falls through to the generic message.
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(BuyLines.this,
                                    getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(BuyLines.this,
                                    getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BuyLines.this,
                                    getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // 10-second timeout, a retry count of -1 and no backoff: Volley's retry check fails after
        // the first attempt, so a timeout is reported at once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                -1, 0.0F));

        requestQueue.add(jsonObjectRequest);

    }

    //change Locale of Resource according to AppLang
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    //get AppLang Code
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String key_lang = preferences.getString("key_lang", "ar");
        return key_lang;
    }

    /**
     * Builds a fresh untitled dialog on every call; the amounts it shows come from the last
     * successful getLines call.
     */
    private void detailsDialog() {
        dialog = new Dialog(BuyLines.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_financial_transaction);

        textEndPay = dialog.findViewById(R.id.total_fin);
        textPrice = dialog.findViewById(R.id.fin_amount);
        txtCommission = dialog.findViewById(R.id.fin_commision);
        textServiceCost = dialog.findViewById(R.id.fin_service);
        btnDone = dialog.findViewById(R.id.yes_fin);
        btnCancel = dialog.findViewById(R.id.no_fin);

        textPrice.setText(Price);
        textEndPay.setText(EndUserPay);
        textServiceCost.setText(ServiceCost);
        txtCommission.setText(Commission);

        // Cancel closes only the dialog; the form fields and selectedNumberID stay as they are.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The progress dialog is shown before the request, and every branch of
                    // requestLine's listeners, including the error and JSONException paths, hides
                    // it again.
                    progressDialog.ShowProgressDialog(false);
                    requestLine();
                } else {
                    Toast.makeText(BuyLines.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }


    private void requestLine() {

        // The body combines the stored credentials, the chosen number id and the three text fields
        // as typed; a JSONException here is only logged, and the request is still sent.
        JSONObject postdata = new JSONObject();
        try {
            postdata.put("NumberId", selectedNumberID);
            postdata.put("AgentId", userID);
            postdata.put("SecretKey", token);
            postdata.put("CustomerName", editClientName.getText().toString());
            postdata.put("NationalNumber", editNationalNum.getText().toString());
            postdata.put("SerialNumber", editSerial.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlOrderMobNum = "https://service.example/api/PaymentMobServices/OrderMobileNumber";
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, urlOrderMobNum, postdata,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    Log.e("** res", response.toString());
                                    String res = response.getString("Response");
                                    String msg = response.getString("Message");

                                    // On success a confirmation toast is shown and the user is
                                    // sent to Home with the stack-clearing flags.
                                    if (res.equals("Success")) {

                                        Toast.makeText(BuyLines.this, getResources().getString(R.string.paiddone), Toast.LENGTH_LONG).show();
                                        Intent intent2 = new Intent(BuyLines.this, Home.class);
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent2);
                                        progressDialog.HideProgressDialog();
                                    } else if (msg.contains("Invalied SecretKey")) {
                                        linProgress.setVisibility(View.GONE);
                                        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                        preferences.edit().putString("usertoken", "x").apply();
                                        preferences.edit().putString("userid", "x").apply();
                                        preferences.edit().putString("credit", "0").apply();
                                        progressDialog.HideProgressDialog();
                                    } else {
                                        // A server rejection shows its Message text; the
                                        // confirmation dialog is not dismissed.
                                        linProgress.setVisibility(View.GONE);
                                        Toast.makeText(BuyLines.this, msg, Toast.LENGTH_LONG).show();
                                        progressDialog.HideProgressDialog();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.HideProgressDialog();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** err ", error.toString());
                        progressDialog.HideProgressDialog();
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(BuyLines.this,
                                    getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(BuyLines.this,
                                    getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BuyLines.this,
                                    getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // 20-second timeout, again with no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                -1, 0.0F));

        requestQueue.add(jsonObjectRequest);

    }

}
