/*
 * Lets a user review an internet bill, optionally re-price it, pay it, and then print a receipt.
 * The bill figures arrive as intent extras: getIntentData shows them and decides which rows and
 * buttons appear, and for service 195 serviceCostWe can re-price a chosen amount against the
 * server. The pay button calls payBillRetrofit. On success it stores the invoice id in operationID
 * and picks an output based on the saved printer type: the built-in printer (printReciept2), a
 * paired Bluetooth printer (printProcess, then mHandler, then printReciept), or the Result screen.
 * The bill fields (Amount, TotalAmount, Commission, bill, billerName) are shared by the network
 * callbacks and the receipt printers, so each printer prints whatever the last inquiry or intent
 * left in them.
 */
package com.drarevel.smartpay.activities.InternetBills;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.drarevel.smartpay.Network.ApiService;
import com.drarevel.smartpay.Network.Service;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.adapter.adapter_packages_we;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Bills.PayBill;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Expects the launching intent to carry "title" and "serviceID" plus the bill extras read in
 * getIntentData. The NoteTheDateOfPayment extra must also be present whenever the title matches
 * R.string.tedata or the service id is "3".
 */
public class Internet_bills_pay extends AppCompatActivity {

    /**
     * Fixed Arabic labels set in init and drawn beside the values on the Bluetooth receipt.
     * printReciept2 uses only some of them and writes its other labels inline.
     */
    String serviceLabel, header,
            timeLabel, dateLabel, phoneLabel, billEndLabel, clientNameLabel, billValueLabel, totalCostLabel;
    private AlertDialog alertDialog;
    /**
     * String copies of the bill extras; serviceCostWe overwrites Amount, bill, TotalAmount and
     * Commission after a successful re-pricing, and payBillRetrofit sends them as they stand at
     * click time.
     */
    String serviceID, phone, gov, userID, token, credit, bill, billerName, To, NoteTheDateOfPayment, NewServiceId,
            Amount, ServiceCost, Commission, TotalAmount, LasttCredit, WillBeDeducted, mobNum, From, Title, centerName = "";
    /**
     * Read from the "BalancePayable" extra with default false; only true makes the pay button
     * visible initially.
     */
    Boolean BalancePayable;
    Button pay, inquiry, updateBill;
    TextView amount, name_t, bill_start, bill_end, numofmonths, Serv_cost, Comm_Cost, Total_Amount, nameCompany, lin_clientName, t_credit;
    LinearLayout lin_numMonth, lin_start;
    SharedPreferences preferences;
    General_Fun generalFun;
    Toolbar toolbar;
    Intent intent;
    public static double Commision;
    /**
     * Mobilenum mirrors the mobNum extra so both receipt printers can print the customer mobile.
     */
    public static String SenderTransaction, Mobilenum;
    private BluetoothAdapter bAdapter;
    /**
     * These parallel arrays hold at most 10 matching paired printers; printProcess stops scanning
     * at count 10 so indexes stay within bounds, and name[i] and bD[i] describe the same device.
     */
    private BluetoothDevice bDevice, bD[] = new BluetoothDevice[10];
    private String[] dialogList, address = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];
    private PrintGraphics pg;
    /**
     * Built-in printer obtained through Printer.getInstance and used only by printReciept2 and
     * printPhoto.
     */
    Printer p = Printer.getInstance();
    /**
     * operationID is filled with the invoice id on a successful payment and printed on both
     * receipts; type comes from the "printer_shared" preferences in init.
     */
    String operationID = "", type;
    progressDialog progress;
    Change_language cL = new Change_language(this);
    ApiService apiService;
    EditText textWeBill;
    LinearLayout linBill, layoutPackages;
    private RecyclerView recyclePackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language is loaded before setContentView so that inflation happens after it; init must
        // run before getIntentData, which writes into the views init looks up, and onClick comes
        // last because its listeners use those fields.
        super.onCreate(savedInstanceState);
        cL.loadLanguage();
        setContentView(R.layout.activity_bill__informations);
        init();
        getIntentData();
        onClick();

    }

    /**
     * Binds views, sets the receipt labels and reads the session values (token, user id, credit,
     * center name) from the "userinfo" preferences.
     */
    private void init() {
        pay = findViewById(R.id.paybill);
        progress = new progressDialog(this);
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel =  "رقم التليفون";
        billValueLabel = "قيمة الفاتورة";
        totalCostLabel = "اجمالي التكلفة";
        serviceLabel = "خدمة فواتير انترنت";
        header = "شركة المثال للدفع الالكترونى";
        clientNameLabel = "اسم العميل";
        billEndLabel = " نهاية الفاتورة";
        toolbar = findViewById(R.id.bill_info_toolbar);
        generalFun = new General_Fun(this);
        lin_clientName = findViewById(R.id.lin_clientName);
        lin_numMonth = findViewById(R.id.lin_numMonth);
        lin_start = findViewById(R.id.lin_billstart);
        t_credit = findViewById(R.id.creditUser_info);
        nameCompany = findViewById(R.id.nameCompany);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Missing printer preference defaults to "wireless", which routes a paid bill to
        // printReciept2.
        type = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");

        // Each value falls back to "0" when absent; the displayed credit is the stored string, not
        // a fresh balance.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        centerName = preferences.getString("userName", "0");
        t_credit.setText(credit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.billinfo);
        toolbar.setTitleTextColor(Color.WHITE);
        // English gets the left arrow and any other language code the right arrow, matching
        // reading direction.
        if (cL.getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        amount = findViewById(R.id.bill_amount);
        name_t = findViewById(R.id.client_name);
        bill_start = findViewById(R.id.bill_start);
        bill_end = findViewById(R.id.bill_end);
        numofmonths = findViewById(R.id.bill_months);
        Serv_cost = findViewById(R.id.serv_cost);
        Comm_Cost = findViewById(R.id.comm_cost);
        Total_Amount = findViewById(R.id.total_amount);

        linBill = findViewById(R.id.linBill);
        textWeBill = findViewById(R.id.textWeBill);
        layoutPackages = findViewById(R.id.layoutPackages);
        recyclePackages = findViewById(R.id.recyclePackages);
        updateBill = findViewById(R.id.updateBill);
        inquiry = findViewById(R.id.inquiry);
        // Title is read again in getIntentData from the same "title" extra; here it only labels
        // the company header.
        intent = getIntent();
        Title = intent.getStringExtra("title");
        nameCompany.setText(Title);
    }

    /**
     * Wires the back arrow, the inquiry and update buttons for re-pricing, and the pay button.
     */
    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Internet_bills_pay.this, Internet_bills_categories.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value below 5 is rejected with validate5, so entering 3 only shows a toast
                // while 5 or more starts the cost request; the text is parsed with
                // Integer.parseInt, so it must be a whole number.
                if (!textWeBill.getText().toString().isEmpty()) {
                    if (Integer.parseInt(textWeBill.getText().toString()) < 5)
                    {
                        Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.validate5), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Inquiry and input are disabled while the request runs; every response or
                        // error path in serviceCostWe except the successful re-pricing and the
                        // logout turns them back on.
                        inquiry.setEnabled(false);
                        progress.ShowProgressDialog(true);
                        textWeBill.setEnabled(false);
                        serviceCostWe(textWeBill.getText().toString());
                    }

                } else {
                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        updateBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the screen to the inquiry state, prefilled with the current Amount; pay
                // and the bill summary stay hidden until a new inquiry succeeds.
                updateBill.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                inquiry.setVisibility(View.VISIBLE);
                textWeBill.setVisibility(View.VISIBLE);
                textWeBill.setText(Amount);
                textWeBill.setEnabled(true);
                inquiry.setEnabled(true);
                amount.setVisibility(View.GONE);
                linBill.setVisibility(View.GONE);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(Internet_bills_pay.this.getApplicationContext()).isOnline()) {
                    // The pay button is disabled before the request so a second tap cannot submit
                    // the same bill twice.
                    pay.setEnabled(false);
                    progress.ShowProgressDialog(false);
                    payBillRetrofit(serviceID);
                } else {
                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the bill extras and picks a layout branch: the tedata title shows name, payment date
     * and costs; service 129 shows name and costs without the start row; service 195 also loads
     * the selectable packages and offers the update button; any other service hides the client
     * name, months, start row and name view.
     */
    private void getIntentData() {

        Amount = getIntent().getStringExtra("Amount");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        Commission = getIntent().getStringExtra("Commission");
        TotalAmount = getIntent().getStringExtra("EndUserPay");
        WillBeDeducted = getIntent().getStringExtra("WillBeDeducted");
        LasttCredit = getIntent().getStringExtra("LasttCredit");
        phone = getIntent().getStringExtra("phone");
        gov = getIntent().getStringExtra("gov");
        serviceID = getIntent().getStringExtra("serviceID");
        Title = getIntent().getStringExtra("title");
        BalancePayable = getIntent().getBooleanExtra("BalancePayable", false);
        mobNum = getIntent().getStringExtra("mobNum");
        Mobilenum = mobNum;
        NoteTheDateOfPayment = getIntent().getStringExtra("NoteTheDateOfPayment");
        To = getIntent().getStringExtra("To");
        From = getIntent().getStringExtra("From");
        if (Title.equals(getResources().getString(R.string.tedata))) {
            billerName = getIntent().getStringExtra("Name");
            name_t.setText(billerName);
            // The extra is compared with the literal text "null", so a date sent as that string
            // falls back to the To value for the bill start row.
            if (NoteTheDateOfPayment.equals("null")) {
                bill_start.setText(To);
            } else {
                bill_start.setText(NoteTheDateOfPayment);
            }
            amount.setText(Amount);
            Serv_cost.setText(ServiceCost);
            Comm_Cost.setText(Commission);
        } else {
            if (serviceID.equals("129")) {
                billerName = getIntent().getStringExtra("Name");
                name_t.setText(billerName);
                lin_start.setVisibility(View.GONE);
                amount.setText(Amount);
                Serv_cost.setText(ServiceCost);
                Comm_Cost.setText(Commission);
                Total_Amount.setText(TotalAmount);
            } else {
                if (serviceID.equals("195")) {
                    billerName = getIntent().getStringExtra("Name");
                    NewServiceId = getIntent().getStringExtra("NewServiceId");
                    try {
                        // The "packages" extra is a JSON array in string form; a parse failure is
                        // only logged, and the package layout is still made visible with no list
                        // attached.
                        JSONArray packagesJSON = new JSONArray(getIntent().getStringExtra("packages"));
                        setPackagesWe(packagesJSON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    layoutPackages.setVisibility(View.VISIBLE);
                    name_t.setText(billerName);
                    lin_start.setVisibility(View.GONE);
                    amount.setText(Amount);
                    Serv_cost.setText(ServiceCost);
                    Comm_Cost.setText(Commission);
                    Total_Amount.setText(TotalAmount);
                    updateBill.setVisibility(View.VISIBLE);
                }

                else {

                    lin_clientName.setVisibility(View.GONE);
                    lin_numMonth.setVisibility(View.GONE);
                    lin_start.setVisibility(View.GONE);
                    name_t.setVisibility(View.GONE);
                }
            }
        }


        // These assignments run after every branch, so amount, costs and total always show the
        // extras even where a branch already set them; bill is the copy the receipts print.
        bill = Amount;
        amount.setText(bill);
        Serv_cost.setText(ServiceCost);
        Comm_Cost.setText(Commission);
        Total_Amount.setText(TotalAmount);

        // Pay is offered only when the intent marked the balance payable; serviceCostWe can show
        // it again later after a successful re-pricing.
        if (!BalancePayable)
            pay.setVisibility(View.GONE);
        else pay.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the user id, the chosen amount and NewServiceId to the service-cost endpoint with the
     * session token appended to the URL. The answer is told apart by the presence of a "status"
     * field. With it, "tookeen not found" logs the user out and any other status shows a token
     * error. Without it, the JSONException branch reads the cost and commission and rebuilds the
     * bill summary.
     */
    private void serviceCostWe(String packageWe) {
        JSONObject object = new JSONObject();
        try {
            object.put("usid", userID);
            object.put("Amount", packageWe);
            object.put("ServiceID", NewServiceId);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            Log.e("** url", "https://payments.example/api/servicesapi/getserviceCost/");
            Log.e("** json", object.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://payments.example/api/servicesapi/getserviceCost/" + token, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        Log.e("** response service", response.toString());
                        // A "status" of "tookeen not found" overwrites the stored token and user
                        // id with "x" and the credit with "0", then restarts at Login with a
                        // cleared task.
                        if (response.getString("status").equals("tookeen not found")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(Internet_bills_pay.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            progress.HideProgressDialog();

                        } else {

                            progress.HideProgressDialog();
                            textWeBill.setEnabled(true);
                            inquiry.setEnabled(true);
                            Toast.makeText(Internet_bills_pay.this, "token error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // No "status" field: the response carries the service cost
                        try {
                            // The total is the service cost plus the entered amount, so Cost 2.5
                            // for amount "100" gives TotalAmount "102.5"; Commission takes the
                            // "returns" value as a double string, such as "1.0".
                            double serviceCost = response.getDouble("Cost");
                            double commission = response.getDouble("returns");
                            double totalAMount = serviceCost + Double.parseDouble(packageWe);

                            TotalAmount = totalAMount + "";
                            Amount = packageWe;
                            bill = Amount;
                            Commission = commission + "";

                            amount.setText(Amount);
                            Serv_cost.setText(serviceCost + "");
                            Comm_Cost.setText(Commission + "");
                            Total_Amount.setText(TotalAmount + "");

                            linBill.setVisibility(View.VISIBLE);
                            Log.e("** Amount", Amount);
                            Log.e("** TotalAmount", TotalAmount);
                            Log.e("** Commission", Commission);
                            inquiry.setVisibility(View.GONE);
                            updateBill.setVisibility(View.VISIBLE);
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);

                            // Credit is re-read from preferences; pay appears only when credit is
                            // strictly greater than the amount, so credit 100 with amount "100"
                            // shows notenough_credit, and an amount of "0" hides pay.
                            Double _credit = Double.parseDouble(preferences.getString("credit", "0"));

                            if (Amount.equals("0"))
                                pay.setVisibility(View.GONE);
                            else if (_credit > Double.parseDouble(Amount))
                                pay.setVisibility(View.VISIBLE);
                            else
                                Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_SHORT).show();

                            RequestQueue requestQueue = Volley.newRequestQueue(Internet_bills_pay.this);

                            JSONObject object = new JSONObject();
                            try {
                                object.put("AgentId", userID);
                                object.put("SecretKey", token);
                                object.put("ServiceId", serviceID);
                                if (serviceID.equals("127") || serviceID.equals("129"))
                                    object.put("Phone", phone);
                                else
                                    object.put("Phone", gov + "-" + phone);
                                object.put("CustomerPhone", mobNum);
                                object.put("AmountInServiceProvider", Amount);
                                object.put("ActualAmount", TotalAmount);
                                object.put("Commission", Commission);
                                if (serviceID.equals("3") || serviceID.equals("126") || serviceID.equals("125") || serviceID.equals("127") || serviceID.equals("129") || serviceID.equals("195"))
                                    object.put("CustomerName", billerName);
                                if (serviceID.equals("3")) {
                                    if (NoteTheDateOfPayment.equals("null")) {
                                        object.put("Date", To);
                                    } else {
                                        object.put("Date", NoteTheDateOfPayment);
                                    }
                                }
                            } catch (JSONException jsonError) {
                                e.printStackTrace();
                                Log.e("** err json", jsonError.toString());
                                progress.HideProgressDialog();
                            }

                            String url = "https://payments.example/api/PaymentMobServices/PayInvoice";
                            Log.e("** url pay", url);
                            progress.HideProgressDialog();
                        } catch (JSONException error) {


                            progress.HideProgressDialog();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.HideProgressDialog();
                    textWeBill.setEnabled(true);
                    inquiry.setEnabled(true);
                    Log.e("** err service", error.toString());
                    // A Volley timeout shows the notConnect message and any other error shows
                    // try_again; the inputs are re-enabled first, so the user can retry.
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                }
            });
            jsonObjectRequest.setShouldCache(false);
            // 20000 ms timeout with a retry count of -1: DefaultRetryPolicy's retry check fails on
            // the first retry, so the request is sent once and a timeout goes straight to the
            // error listener.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {

            e.printStackTrace();
            progress.HideProgressDialog();
        }
    }

    /**
     * Sends the payment through the Retrofit payBill call, using the fields from getIntentData or
     * from the last successful re-pricing. On a "Success" response it hands off to the printer
     * type chosen in init.
     */
    private void payBillRetrofit(String serviceID) {

        String Date = "";
        // A date is sent only for service "3": NoteTheDateOfPayment, or To when that extra is the
        // text "null"; every other service sends an empty string.
        if (serviceID.equals("3")) {
            if (NoteTheDateOfPayment.equals("null")) {
                Date = To;
            } else {
                Date = NoteTheDateOfPayment;
            }
        }

        String phone1 = "";
        // Services 127 and 129 send the bare phone number, and others join the prefix and the
        // number with a dash, so gov "02" and phone "1234567" become "02-1234567".
        if (serviceID.equals("127")||serviceID.equals("129"))
            phone1 = phone;
        else
            phone1 = gov + "-" + phone;
        Call<PayBill> call = Service.getService().creatRetrofite().payBill(userID, token, serviceID, phone1, mobNum, Amount, TotalAmount, Commission, billerName, Date);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, retrofit2.Response<PayBill> response) {

                progress.HideProgressDialog();
                // The progress dialog is hidden before any branch; an unsuccessful HTTP status or
                // an empty body both end in pleaseTryagain.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String resp = response.body().getResponse();
                        // Only the exact text "Success" counts as paid; the invoice id is kept in
                        // operationID for the receipt before printing starts.
                        if (resp.equals("Success")) {
                            operationID = response.body().getInvoiceId();
                            progress.HideProgressDialog();
                            Toast.makeText(Internet_bills_pay.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                            if(type.equals("wireless")){
                                printReciept2();
                            }
                            else if(type.equals("bluetooth")) {
                                // A device without an adapter and an adapter that is switched off
                                // both end in the enableBlutooth toast and no receipt; only an
                                // enabled adapter goes on to printProcess.
                                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (defaultAdapter == null) {
                                    Log.e("** ","no support");
                                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else {
                                    if (!defaultAdapter.isEnabled()) {
                                        Log.e("** ","not enable");
                                        Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                    } else {
                                        printProcess();
                                    }
                                }
                            }
                            else if(type.equals("mobile")){

                                Intent intent = new Intent(Internet_bills_pay.this, Result.class);
                                intent.putExtra("keyR", "4");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }

                        } else {
                            if (resp.equals("Error")) {
                                String message = response.body().getMessage();
                                // "Invalied SecretKey" is matched exactly and clears the session
                                // the same way as in serviceCostWe; any other error message is
                                // shown as is.
                                if (message.equals("Invalied SecretKey")) {
                                    preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();
                                    Intent intent = new Intent(Internet_bills_pay.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(Internet_bills_pay.this, message, Toast.LENGTH_SHORT).show();
                                    progress.HideProgressDialog();
                                }
                            }
                        }
                    } else {
                        progress.HideProgressDialog();
                        Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progress.HideProgressDialog();
                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                Log.e("** err pay", t.toString());
                progress.HideProgressDialog();
                // A socket timeout gets the notConnect message; other failures get a generic
                // message.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Internet_bills_pay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

            }
        });
    }

    // Receives the Bluetooth printer's connection status codes
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        // Each code arrives from BluetoothPrinter through setHandler in printProcess, and each
        // toast shows the connection stage.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(Internet_bills_pay.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;

                // On connect the receipt is drawn and sent at once, and 10000 ms later the
                // connection is closed and every EditText in the window is cleared through
                // findEdits.
                case 101:
                    try {
                        Toast.makeText(Internet_bills_pay.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        printReciept();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception ex) {
                        Infodialog("خطأ :" + ex.getMessage());
                        progress.HideProgressDialog();
                    }
                    break;
                // A failed connection shows the error dialog and closes this activity.
                case 102:
                    Toast.makeText(Internet_bills_pay.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(Internet_bills_pay.this);
                    finish();
                    break;
                // Losing the connection after printing moves to the Result screen with keyR "4",
                // the same target the mobile printer type uses.
                case 103:
                    Toast.makeText(Internet_bills_pay.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Internet_bills_pay.this, Result.class);
                    intent.putExtra("keyR", "4");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progress.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Lists paired Bluetooth devices whose names contain "POS" or "Razy" and lets the user pick
     * one; the connection result is reported to mHandler, not returned here.
     */
    public void printProcess() {
        progress.ShowProgressDialog(false);
        int count = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            // address is written for every paired device but count advances only on a name match,
            // so a later device overwrites the entry of a skipped one; an exception, for example
            // from a device name call, ends the scan with the devices found so far.
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                address[count] = bDevice.getAddress();
                if (bt.getName().trim().contains("POS") || bt.getName().trim().contains("Razy")) {
                    name[count] = bDevice.getName();
                    bD[count] = bDevice;
                    count++;
                }
                if (count == 10)
                    break;
            }
        } catch (Exception err) {
            progress.HideProgressDialog();
        }
        // With no matching printer an info dialog explains it and nothing is connected.
        if (count == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
            return;
        } else {
            // dialogList is trimmed to count entries, so the index the user picks is also the
            // index into name and bD.
            dialogList = new String[count];
            for (int i = 0; i < (count); i++)
                dialogList[i] = name[i];
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // Dismissing the chooser only hides the progress dialog; no printer object is created.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progress.HideProgressDialog();
                }
            });
            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (name[which].contains("POS") || name[which].contains("Razy")) {
                            mPrinter = new BluetoothPrinter(bD[which]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            // The printer is set up as type TIII with GBK encoding and the
                            // activity's handler before openConnection, so the status messages can
                            // reach mHandler.
                            mPrinter.openConnection();
                        }
                    } catch (Exception ex) {
                        progress.HideProgressDialog();
                        Toast.makeText(Internet_bills_pay.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Shows a message that must be acknowledged; the button cancels the dialog and then calls
     * progress.Diaolg_erro.
     */
    public void Infodialog(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strMessage);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                progress.Diaolg_erro(Internet_bills_pay.this);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth-first and empties the text of every EditText it reaches, nested
     * layouts included.
     */
    public void findEdits(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup)
                findEdits((ViewGroup) view);
            else if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setText("");
            }
        }
    }

    /**
     * Draws the receipt onto a 576-wide canvas and sends it to the connected Bluetooth printer as
     * images. It does nothing but return "success" when mPrinter is null.
     */
    public String printReciept() {

        String date = generalFun.GetCurrentDate();
        String Time = generalFun.GetCurrentTime();

        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int centerX = pg.getWidth() / 2;

            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            // If getWidth returns 576, centerX is 288, and a 200-wide logo gives x = (288 - 100) /
            // 2 = 94.
            int centerX_App_logo = (centerX - d.getIntrinsicWidth() / 2) / 2;
            int centerY_App_logo = d.getIntrinsicHeight() / 2;
            centerY_App_logo += 15;
            pg.drawImage(centerX_App_logo, 0, this, R.drawable.smart_blutooth);
            // Text starts below the logo: a 160-high logo gives 80 + 15 + 105 = 200 for the first
            // line.
            int yAXIS = centerY_App_logo + 105;
            pg.initPaint2();
            pg.drawText(110, yAXIS, header);
            yAXIS += 50;

            pg.initPaint2();
            pg.drawText(100, yAXIS, serviceLabel);
            yAXIS += 35;

            pg.drawText(110, yAXIS, Title);
            yAXIS += 50;

            pg.initPaint();
            pg.initPaint3();
            pg.drawText(5, yAXIS, billerName);
            pg.initPaint();
            yAXIS += 40;

            pg.drawText(5, yAXIS, gov + phone);
            pg.drawText(260, yAXIS, phoneLabel);

            // The mobile number line is drawn for every title except the tedata one, adding 35 to
            // the height only in that case.
            if (!Title.equals(getResources().getString(R.string.tedata))) {
                yAXIS += 35;
                pg.drawText(5, yAXIS, Mobilenum);
                pg.drawText(260, yAXIS, "رقم الموبايل");
            }

            yAXIS += 35;
            pg.drawText(5, yAXIS, bill + "");
            pg.drawText(260, yAXIS, billValueLabel);

            yAXIS += 35;
            pg.drawText(5, yAXIS, TotalAmount + "");
            pg.drawText(250, yAXIS, totalCostLabel);

            yAXIS += 35;
            pg.drawText(5, yAXIS, NoteTheDateOfPayment);
            pg.drawText(280, yAXIS, billEndLabel);

            yAXIS += 35;
            pg.drawText(5, yAXIS, operationID);
            pg.drawText(285, yAXIS, "رقم العملية");
            yAXIS += 50;

            pg.drawText(0, yAXIS, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            yAXIS += 35;

            pg.initPaint();
            pg.drawText(5, yAXIS, Time);
            pg.drawText(325, yAXIS, timeLabel);

            yAXIS += 35;
            pg.drawText(5, yAXIS, date);
            pg.drawText(320, yAXIS, dateLabel);
            yAXIS += 35;

            pg.drawText(5, yAXIS, centerName);
            pg.drawText(250, yAXIS, "اسم المركز : ");

            yAXIS += 35;
            pg.drawText(0, yAXIS, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            yAXIS += 35;
            pg.drawText(150, yAXIS, "خدمة العملاء");

            // Flush the canvas to the printer when it is full and start a new one
            yAXIS += 35;
            // Once the cursor reaches 410 the filled canvas is printed and a fresh canvas is
            // started with its first line at 35, so the remaining lines print as a further image.
            if (yAXIS >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                yAXIS = 35;
            }
            pg.drawText(125, yAXIS, "01000000000");

            yAXIS += 35;
            if (yAXIS >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                yAXIS = 35;
            }
            pg.drawText(90, yAXIS, "http://payments.example");

            yAXIS += 35;
            pg.drawText(100, yAXIS, "");
            yAXIS += 35;
            pg.drawText(100, yAXIS, "");
            yAXIS += 35;
            pg.drawText(100, yAXIS, "");
            // Prints the last canvas, including the three empty lines that add space at the end.
            mPrinter.printImage(pg.getCanvasImage());

        }
        return "success";
    }

    /**
     * Prints through the built-in printer after checking its paper status. Status 0 and 2 show the
     * error dialog and return without moving on, and status 1 with good voltage prints the receipt
     * as text. A failed voltage check returns "Low baterry" without moving on. Any other status, a
     * finished print or a caught exception ends on the Result screen.
     */
    private String printReciept2() {

        try{
            switch (p.getPaperStatus()) {
                case 0:
                    progress.Diaolg_erro(Internet_bills_pay.this);
                    return "No paper";
                case 1:
                    if(p.voltageCheck()) {
                        String date = generalFun.GetCurrentDate();
                        String Time = generalFun.GetCurrentTime();

                        printPhoto(R.drawable.smart_machine);

                        p.printText("        " + serviceLabel, true);

                    p.printText("         " + Title, true);

                    if (serviceID.equals("3")) {
                        // Only service "3" prints the customer name: text judged Arabic by
                        // isProbablyArabic is printed as is, and any other name goes through
                        // generalFun.reverse first.
                        if (General_Fun.isProbablyArabic(billerName)) {
                            p.printText(billerName, true);
                        }
                        else {
                            p.printText(generalFun.reverse(billerName), true);
                        }
                    }

                    // As in printReciept, the mobile number line is left out for the tedata title.
                    if (!Title.equals(getResources().getString(R.string.tedata))) {
                        p.printText("رقم الموبايل : " + Mobilenum, true);
                    }
                    p.printText(" رقم التليفون : " + gov + phone, true);


                        if (serviceID.equals("3")) {
                        p.printText(" رقم التليفون : " + phone, true);
                    } else {
                        p.printText(" رقم التليفون : " + gov + phone, true);
                    }
                    p.printText(" قيمة الفاتورة : " + bill, true);
                    p.printText(" اجمالي التكلفة : " + TotalAmount, true);

                    p.printText("-------------------------------", true);
                    p.printText("رقم العملية : " + operationID, true);
                    p.printText("الوقت" + "                       " + Time, true);
                    p.printText("التاريخ" + "                 " + date, true);

                    p.printText("اسم المركز : " + centerName, true);

                    p.printText("-------------------------------", true);
                    p.printText("             خدمة العملاء", true);
                    p.printText("           " + generalFun.reverse("01000000000"), true);
                    p.printText("         " + generalFun.reverse("http://payments.example"), true);
                    p.printText("", true);
                    p.printText("", true);
                    p.printText("", true);
                    // Leaves the switch after printing so control reaches the Result screen below.
                    break;
                    }else{
                        return "Low baterry";
                    }
                case 2:
                    progress.Diaolg_erro(Internet_bills_pay.this);
                    return "Printing error";
            }

        }catch (Exception err)
        {
            Log.e("**err",err.toString());
            progress.Diaolg_erro(Internet_bills_pay.this);
        }
        // Also reached after a caught exception, so an error in printing still moves on to Result
        // with keyR "4".
        Intent intent = new Intent(Internet_bills_pay.this, Result.class);
        intent.putExtra("keyR", "4");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return "success";
    }
    /**
     * Returns true only when the last character of the text is in the Arabic block, because each
     * character replaces the previous result; empty text gives false.
     */
    public static boolean textContainsArabic(String text) {
        Boolean re = false;
        char[] textChar = text.toCharArray();

        for (char aTextChar : textChar)
            re = Character.UnicodeBlock.of(aTextChar) == Character.UnicodeBlock.ARABIC;
        return re;
    }

    /**
     * Turns a drawable resource into printer bytes with Utils.decodeBitmap and sends them with the
     * bitmap's width and height; a resource that cannot be decoded is only logged.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                p.printImage(command, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    /**
     * Fills the package list for service 195 from a JSON array of strings and shows it through
     * adapter_packages_we in a vertical list.
     */
    private void setPackagesWe(JSONArray resultsArray) {
        ArrayList<String> packages = new ArrayList<>();
        for (int i = 0; i < resultsArray.length(); i++) {
            try {
                // Each element is cast to String; an index that throws JSONException is logged and
                // skipped, so the list may be shorter than the array.
                packages.add((String) resultsArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter_packages_we adapter = new adapter_packages_we(packages, this);
        recyclePackages.setLayoutManager(new LinearLayoutManager(this));
        recyclePackages.setAdapter(adapter);
    }
}
