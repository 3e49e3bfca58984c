/*
 * Runs a prepaid airtime top-up for one of three mobile networks and then prints a receipt for it.
 * The user picks a network tab, which sets ServiceID and network_ID, types a phone number and an
 * amount, and taps execute. getinvoce() then asks the server for the cost and shows a confirmation
 * dialog whose button calls pay(). After a successful payment, print() reads the printerType
 * preference and either prints on the built-in printer through the Printer singleton, or lets the
 * user pick a paired Bluetooth printer whose connection events arrive in mHandler, or goes
 * straight to the Result screen. The fields numberPhone, valueCharge, Commision and TotalAmount
 * carry the transaction between these steps: the execute click and the invoice response fill them,
 * and pay() and both receipt builders read them.
 */
package com.drarevel.smartpay.activities.AirCharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.drarevel.smartpay.activities.Priniting;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in instance fields. UI callbacks and Volley responses read and write
 * those fields, and Volley delivers its responses on the main thread.
 */
public class ChargeTotalCategory extends AppCompatActivity {
    ImageView imgHome, imgNotification, imgSettings, imgCompany,imgContact;
    TextView textViewEtisalt, textViewOrange, textViewVod;
    EditText editTextCredit, editTextPhone, dialogCreditCh, dialogReEquiredCh;
    /**
     * Service id sent to the server. The default "26" matches network 1, the tab shown at start.
     * Each tab handler and setCompanyData() set it together with network_ID, so the pairs stay
     * fixed: 26 with 1, 40 with 2, 41 with 3.
     */
    String ServiceID = "26";
    LinearLayout dialogLinNumCh;
    Dialog myDialog;
    TextView dialogTypeCh, dialogNumCharge;
    CardView dialogExecutecharge, cardExecute;
    RequestQueue requestQueue;
    progressDialog progess;
    SharedPreferences preferences;
    /**
     * Read in assign() from the userinfo preferences, with "0" as the fallback when a key is
     * missing. token and userID go into every request body, and centerName is printed on both
     * receipt layouts.
     */
    String token, userID,centerName;
    General_Fun generalFun;
    /**
     * header, dateLabel, timeLabel, phoneLabel, chargeValueLabel and totalCostLabel hold printed
     * labels, not values.
     */
    String header, dateLabel, timeLabel, phoneLabel, chargeValueLabel, totalCostLabel;
    /**
     * numberPhone is copied from the phone field on execute. valueCharge first holds the typed
     * amount and is then replaced by the server's AmountInServiceProvider. Commision and
     * TotalAmount come from the invoice response, and pay() sends them back.
     */
    String numberPhone, valueCharge, ServiceCost, Commision, TotalAmount, serviceLabel;
    /**
     * 1 (Vodafone, the tab shown at start) until a tab is tapped or setCompanyData() applies a
     * stored index.
     */
    int network_ID = 1;
    Priniting printing;
    /**
     * Printer mode, read in assign() from printer_shared/printerType with "wireless" as the
     * default. print() compares it against "wireless", "bluetooth" and "mobile"; with any other
     * value, the yes button only closes the dialog.
     */
    String type;
    /////for mobile
    private AlertDialog alertDialog;
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    /**
     * Arrays filled in step by printProcess(): index k of bD and name describes the same matching
     * paired device. They hold 10 entries, which matches the loop's stop at n == 10.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] address = new String[10];
    /**
     * Set when a printer is picked in printProcess(). printReciept() and the delayed close in
     * mHandler both check it for null before use.
     */
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];
    private String[] dialogList;
    /**
     * Built-in printer driver, used only on the wireless path through printReciept2() and
     * printPhoto().
     */
    Printer p = Printer.getInstance();
    /**
     * Canvas builder for the Bluetooth receipt. A new one is created on every printReciept() call
     * that has a printer.
     */
    private PrintGraphics pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_total_category);
        // The layout must be set before init() looks up views. init() ends in assign() and
        // setCompanyData(), which restyle those views, so all of it runs before onclick() attaches
        // the listeners.
        init();
        onclick();
    }

    /**
     * Binds the views first and only then calls assign(). assign() needs these fields set, because
     * setCompanyData() changes their colours, icons and text.
     */
    private void init() {
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        textViewEtisalt = findViewById(R.id.typeEtislat);
        textViewOrange = findViewById(R.id.typeOrange);
        textViewVod = findViewById(R.id.typeVod);
        editTextCredit = findViewById(R.id.creditValue);
        editTextPhone = findViewById(R.id.phoneValue);
        imgCompany = findViewById(R.id.imgCompany);
        imgContact=findViewById(R.id.imgContact);
        cardExecute=findViewById(R.id.executeAirchatge);
        assign();
    }

    private void assign() {
        generalFun = new General_Fun(this);
        progess = new progressDialog(this);
        // Session values stored at login. The invalid-key branches in getinvoce() and pay()
        // overwrite usertoken and userid in this same preference file with "x".
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName=preferences.getString("userName","0");
        /////get text air charge
        header = "المثال للدفع الالكترونى";
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel = "رقم التليفون";
        chargeValueLabel = "قيمة الشحن";
        totalCostLabel = "اجمالي التكلفة";
        serviceLabel = " خدمة شحن هوا";
        printing = new Priniting();
        type = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");
        requestQueue = Volley.newRequestQueue(this);
        // Runs last in assign(), after every view and preference it touches has been loaded.
        setCompanyData();
    }
    /**
     * Runs only when the intent carries phoneN. The stored index 1–3 reproduces the matching tab's
     * styling and ids, while any other index keeps the defaults.
     */
    private void setCompanyData() {
        // phoneN is the only trigger. Without it the activity keeps its starting tab 1 state and
        // an empty phone field.
        String ph = getIntent().getStringExtra("phoneN");
        if (ph != null) {
            Log.e("** ph", ph);
            SharedPreferences s = getSharedPreferences("pref_type_charge", MODE_PRIVATE);
            // Defaults to 0 when the key is missing. 0 matches no branch, so styling, ServiceID
            // and network_ID stay as they are while the phone field is still filled below.
            int index = s.getInt("key", 0);
            if (index == 1) {
                textViewVod.setBackgroundColor(getResources().getColor(R.color.solidRed));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                imgContact.setImageResource(R.drawable.contact_red);
                imgCompany.setImageResource(R.drawable.vodicon);
                editTextPhone.setHint("اكتب رقم فودافون هنا");
                ServiceID = "26";
                 network_ID = 1;

            } else if (index == 2) {
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                imgContact.setImageResource(R.drawable.contact_orange);

                imgCompany.setImageResource(R.drawable.orangeicon);

                editTextPhone.setHint("اكتب رقم اورانج هنا");

                ServiceID = "40";
                network_ID = 2;

            } else if (index == 3) {
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                imgContact.setImageResource(R.drawable.contact_green);
                imgCompany.setImageResource(R.drawable.etislaticon);
                editTextPhone.setHint("اكتب رقم اتصالات هنا");
                ServiceID = "41";
                network_ID = 3;
            }
            // Applied after the branch for every stored index, so an unmatched index still shows
            // the passed number.
            editTextPhone.setText(ph + "");

        }
    }
    /**
     * Attaches click handlers to the three navigation icons, the contact icon, the three network
     * tabs and the execute card.
     */
    private void onclick() {
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChargeTotalCategory.this, MainSettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permission_showContact();
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChargeTotalCategory.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChargeTotalCategory.this, Notifications.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        // Each tab handler sets the same group: the tab and execute-card colours, the contact and
        // company icons, the phone hint, and the ServiceID/network_ID pair. It then clears both
        // inputs, so nothing typed under one network remains after a switch.
        textViewVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewVod.setBackgroundColor(getResources().getColor(R.color.solidRed));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                imgContact.setImageResource(R.drawable.contact_red);
                imgCompany.setImageResource(R.drawable.vodicon);
                editTextPhone.setHint("اكتب رقم فودافون هنا");
                ServiceID = "26";
                network_ID = 1;
                editTextPhone.setText("");
                editTextCredit.setText("");
            }
        });
        textViewOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                imgContact.setImageResource(R.drawable.contact_orange);

                imgCompany.setImageResource(R.drawable.orangeicon);

                editTextPhone.setHint("اكتب رقم اورانج هنا");

                ServiceID = "40";
                network_ID = 2;
                // Stops the activity's field queue. getinvoce() and pay() send their requests
                // through queues they create themselves.
                requestQueue.stop();
                editTextPhone.setText("");
                editTextCredit.setText("");
            }
        });
        textViewEtisalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                imgContact.setImageResource(R.drawable.contact_green);
                imgCompany.setImageResource(R.drawable.etislaticon);
                editTextPhone.setHint("اكتب رقم اتصالات هنا");

                ServiceID = "41";
                network_ID = 3;
                requestQueue.stop();

                editTextPhone.setText("");
                editTextCredit.setText("");
            }
        });
        cardExecute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first. When offline, only a toast is shown and no
                // validation or request runs.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The empty check comes before the length and range checks, so
                    // Integer.parseInt below only receives a non-empty amount.
                    if (editTextCredit.getText().toString().equals("") || editTextPhone.getText().toString().equals("")) {
                        Toast.makeText(ChargeTotalCategory.this, "" + ChargeTotalCategory.this.getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if (editTextPhone.getText().toString().length() != 11) {
                        // Reached when the phone text is not exactly 11 characters. For example, a
                        // 10-digit number is rejected here before any network call.
                        Toast.makeText(ChargeTotalCategory.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(editTextCredit.getText().toString()) < 5 || Integer.parseInt(editTextCredit.getText().toString()) > 200) {
                        // The amount must lie between 5 and 200 inclusive. "5" and "200" pass; "4"
                        // and "201" show this toast.
                        Toast.makeText(ChargeTotalCategory.this, getResources().getString(R.string.check_valueCharge), Toast.LENGTH_LONG).show();
                    } else {
                        // The values are captured at the moment of the click. The progress dialog
                        // opened next is closed by getinvoce()'s response or error callbacks.
                        valueCharge = editTextCredit.getText().toString();
                        numberPhone=editTextPhone.getText().toString();
                        progess.ShowProgressDialog(false);
                        Log.e("** service id",ServiceID+"");
                        getinvoce(valueCharge, ServiceID);
                    }
                } else {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Opens the add_contact screen only when READ_CONTACTS is already granted, passing network_ID
     * as key and this class's name as screen. Otherwise it requests the permission with code 500,
     * which onRequestPermissionsResult() handles. When the platform says a rationale should be
     * shown, it does nothing.
     */
    private void permission_showContact(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
            } else {
                int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 500;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else {
            Log.e("** permision", "aa 3");
            Intent i = new Intent(ChargeTotalCategory.this, add_contact.class);
            i.putExtra("key", network_ID);
            i.putExtra("screen", ChargeTotalCategory.class.getName());
            startActivity(i);

        }
    }
    /**
     * Asks the server what the top-up costs before any money moves. Credentials and service id go
     * in the JSON body and the amount in the shhipping_val query parameter. On Success, the
     * returned figures fill the shared fields and a confirmation dialog is shown. The serviceID
     * parameter is captured by the dialog button's listener, so pay() gets the id that was current
     * when the invoice was requested.
     */
    private void getinvoce(String shhippingval, String serviceID) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject o = new JSONObject();
        try {
            o.put("AgentId", userID);
            o.put("SecretKey", token);
            o.put("ServiceId", serviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
        }

        JsonObjectRequest json = new JsonObjectRequest(Request.Method.POST, "https://paycenter.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + shhippingval, o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // The code handles "Success" and "Error". Any other value does nothing here,
                    // and a missing key throws JSONException, which the catch at the end handles.
                    String type = response.getString("Response");
                    if (type.equals("Success")) {
                        final String message = response.getString("Message");
                        // Replaces the typed amount with the server's figure. From here on, the
                        // dialog, pay() and both receipts use the server's value.
                        valueCharge = response.getString("AmountInServiceProvider");
                        ServiceCost = response.getString("ServiceCost");
                        Commision = response.getString("Commission");
                        TotalAmount = response.getString("EndUserPay");

                        // getBoolean throws JSONException when the key is missing. The dialog is
                        // then skipped and the catch hides the progress.
                        Boolean balancePayable = response.getBoolean("BalancePayable");
                        // A fresh dialog is built for every successful invoice and kept in
                        // myDialog. print()'s no button later cancels it.
                        myDialog = new Dialog(ChargeTotalCategory.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.dialog_charge);
                        dialogCreditCh = myDialog.findViewById(R.id.dialogCreditCh);
                        dialogExecutecharge = myDialog.findViewById(R.id.dialogExecutecharge);
                        dialogLinNumCh = myDialog.findViewById(R.id.dialogLinNumCh);
                        dialogNumCharge = myDialog.findViewById(R.id.dialogNumCharge);
                        dialogTypeCh = myDialog.findViewById(R.id.dialogTypeCh);
                        dialogReEquiredCh = myDialog.findViewById(R.id.dialogReEquiredCh);

                        // Colours and title follow network_ID. Values 1 to 3 match the tabs, 4 has
                        // its own purple style, and any other value keeps the layout's own
                        // styling.
                        if (network_ID == 1) {
                            dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidRed));
                            dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                            dialogTypeCh.setText("شحن فودافون");
                            dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidRed));
                            dialogCreditCh.setTextColor(getResources().getColor(R.color.solidRed));

                        } else if (network_ID == 2) {
                            dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                            dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                            dialogTypeCh.setText("شحن اورنج");
                            dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidOrange));
                            dialogCreditCh.setTextColor(getResources().getColor(R.color.solidOrange));

                        } else if (network_ID == 3) {
                            dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                            dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                            dialogTypeCh.setText("شحن اتصالات");
                            dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidGreeen));
                            dialogCreditCh.setTextColor(getResources().getColor(R.color.solidGreeen));

                        } else if (network_ID == 4) {
                            dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                            dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidPurple));
                            dialogTypeCh.setText("شحن وى");
                            dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidPurple));
                            dialogCreditCh.setTextColor(getResources().getColor(R.color.solidPurple));

                        }
                        // Shows the live phone field, while pay() sends numberPhone captured on
                        // the execute click. Both hold the same text unless the field changes in
                        // between.
                        dialogNumCharge.setText(editTextPhone.getText().toString());
                        dialogCreditCh.setText(valueCharge + "");
                        dialogReEquiredCh.setText(TotalAmount + "");

                        myDialog.show();
                        // The dialog is already visible when the button is hidden. With
                        // BalancePayable false, the user sees the amounts and a toast but has no
                        // button to pay.
                        if (balancePayable == false) {
                            dialogExecutecharge.setVisibility(View.GONE);
                            Toast.makeText(ChargeTotalCategory.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_LONG).show();
                        }
                        dialogExecutecharge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Connectivity is checked again before paying. The dialog is
                                // dismissed before pay() starts, so its button cannot be pressed a
                                // second time while the request runs.
                                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                    dialogCreditCh.setEnabled(false);
                                    progess.ShowProgressDialog(false);
                                    myDialog.dismiss();
                                    pay(serviceID);
                                } else {
                                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        // The progress is hidden only after the dialog is fully set up and shown.
                        progess.HideProgressDialog();
                    } else if (type.equals("Error")) {
                        final String message = response.getString("Message");
                        // Matched exactly. Any other message text
                        // falls through to the toast branch.
                        if (message.equals("Invalied SecretKey")) {
                            // Replaces the stored session with "x" ids and a zero credit, then
                            // opens Login on top of this activity without finishing it.
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent s = new Intent(ChargeTotalCategory.this, Login.class);
                            startActivity(s);
                        } else {
                            Toast.makeText(ChargeTotalCategory.this, message, Toast.LENGTH_SHORT).show();
                            progess.HideProgressDialog();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                // The class comparison is exact: only a TimeoutError or a ServerError instance
                // gets its specific message. Every other VolleyError type, such as a connection
                // failure, gets the generic try_again toast.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 20 000 ms per attempt. With a retry count of -1, Volley's DefaultRetryPolicy allows no
        // retry, and the 0 backoff multiplier keeps the timeout fixed.
        json.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, -1, 0f));
        requestQueue.add(json);
    }
    /**
     * Carries out the payment with the figures stored by the execute click and getinvoce(). It is
     * only called from the invoice dialog's button, so a Success invoice always comes before it.
     * On Success it hides the progress, shows a toast and moves on to print().
     */
    private void pay(String serviceID) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject o = new JSONObject();
        try {
            o.put("AgentId", userID);
            o.put("SecretKey", token);
            o.put("ServiceId", serviceID);
            o.put("Phone", numberPhone);
            // CustomerPhone is always sent as an empty string. The number being charged goes in
            // Phone.
            o.put("CustomerPhone", "");
            // AmountInServiceProvider and Commission echo the invoice response. ActualAmount
            // carries the invoice's EndUserPay total.
            o.put("AmountInServiceProvider", valueCharge);
            o.put("ActualAmount", TotalAmount);
            o.put("Commission", Commision);
        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
        }
        JsonObjectRequest v = new JsonObjectRequest(Request.Method.POST, "https://paycenter.example/api/PaymentMobServices/PayInvoice", o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String  type = response.getString("Response");
                    if (type.equals("Success") ) {
                        final String  message = response.getString("Message");
                        progess.HideProgressDialog();
                        Toast.makeText(ChargeTotalCategory.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                        // print() only runs after a Success payment, so the print prompt appears
                        // only for a completed charge.
                        print();
                    }
                    else if (type.equals("Error") ) {
                        final String  message = response.getString("Message");
                        // Same session reset as the invoice branch, but this Login launch adds
                        // NEW_TASK and CLEAR_TASK alongside CLEAR_TOP.
                        if(message.equals("Invalied SecretKey")){
                            preferences =getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken","x").apply();
                            preferences.edit().putString("userid","x").apply();
                            preferences.edit().putString("credit","0").apply();
                            Intent s =new Intent(ChargeTotalCategory.this, Login.class);
                            s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(s);
                        }
                        else{
                            Toast.makeText(ChargeTotalCategory.this, message, Toast.LENGTH_SHORT).show();
                            progess.HideProgressDialog();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                Log.e("** err pay",error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeTotalCategory.this, ChargeTotalCategory.this.getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 50 000 ms timeout (5000 × 10) with the same no-retry, fixed-timeout policy as the
        // invoice request. Volley does not re-send a slow payment on its own.
        v.setRetryPolicy(new DefaultRetryPolicy(5000 * 10, -1, 0f));
        requestQueue.add(v);
    }
    /**
     * Handler passed to the Bluetooth printer in printProcess(); each of the codes 100 to 103
     * shows a toast. 101 draws and prints the receipt, 102 finishes the activity, and 103 opens
     * Result. The handler is created as a field, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(ChargeTotalCategory.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {
                        Toast.makeText(ChargeTotalCategory.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // The receipt is drawn only once the connection is reported open.
                        // 10 s later the connection is closed and every input on screen is
                        // cleared.
                        printReciept();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check is needed because this runs 10 000 ms after the print
                                // call.
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                // Starts at the window's root view, so every EditText on screen is
                                // cleared, including the phone and amount fields.
                                findEdits((ViewGroup) getWindow().getDecorView().getRootView());
                            }
                        }, 10000);
                    } catch (Exception e) {
                        // An exception from printReciept() lands here before postDelayed is
                        // reached. In that case the error text is shown and the delayed close and
                        // clearing never run.
                        Infodialog("خطأ :" + e.getMessage());
                        progess.HideProgressDialog();
                    }
                    break;
                case 102:
                    Toast.makeText(ChargeTotalCategory.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // finish() does not stop this method, so hiding the progress and the error
                    // dialog call still run afterwards.
                    finish();
                    progess.HideProgressDialog();
                    progess.Diaolg_erro(ChargeTotalCategory.this);
                    break;
                case 103:
                    Toast.makeText(ChargeTotalCategory.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // A dropped connection still leads to the Result screen with keyR "1". Unlike
                    // the other Result launches in this class, no typeR is added here.
                    Intent i = new Intent(ChargeTotalCategory.this, Result.class);
                    i.putExtra("keyR", "1");
                    startActivity(i);
                    progess.HideProgressDialog();
                    break;
            }
        }
    };
    /**
     * Asks whether to print a receipt after a successful payment. Yes dispatches on type: wireless
     * prints at once through printReciept2(), bluetooth checks the adapter before printProcess(),
     * and mobile opens Result directly. No cancels the invoice dialog and clears both inputs for
     * the next top-up.
     */
    private void print() {

        androidx.appcompat.app.AlertDialog alertx = new androidx.appcompat.app.AlertDialog.Builder(ChargeTotalCategory.this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            // A null adapter means the device has no Bluetooth. That case only
                            // shows a toast and stays here, while a disabled adapter shows a toast
                            // and still opens Result.
                            if (bluetoothAdapter == null) {
                                Log.e("** ", "no support");
                                Toast.makeText(ChargeTotalCategory.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                            } else if (!bluetoothAdapter.isEnabled()) {
                                Log.e("** ", "not enable");
                                Toast.makeText(ChargeTotalCategory.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                Intent i = new Intent(ChargeTotalCategory.this, Result.class);
                                i.putExtra("keyR", "1");
                                i.putExtra("typeR", network_ID);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                printProcess();
                            }
                        } else if (type.equals("mobile")) {
                            Intent i = new Intent(ChargeTotalCategory.this, Result.class);
                            i.putExtra("keyR", "1");
                            i.putExtra("typeR", network_ID);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        myDialog.cancel();
                        editTextPhone.setText("");
                        editTextCredit.setText("");
                    }
                })
                .show();


        // getButton only returns the buttons after show() has built the dialog, so all button
        // styling comes after the builder's show() call.
        alertx.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertx.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));

        alertx.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertx.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so these are 10 px on each side, not dp.
        params.setMargins(10, 0, 10, 0);

        alertx.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(params);
        alertx.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(params);
    }

    ///for mobile printer
    public void printProcess() {
        // Collects bonded Bluetooth devices whose name contains POS or Razy, up to 10, and lets
        // the user pick one. Picking opens a connection whose events go to mHandler, which prints
        // the receipt. The progress shown here stays up until a handler case, a cancel of the
        // picker, or the no-device path hides it.
        progess.ShowProgressDialog(false);
        int n = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            // Only already paired devices are listed; no discovery scan is started here.
            Set<BluetoothDevice> devices = bAdapter.getBondedDevices();
            for (BluetoothDevice bluetoothDevice : devices) {
                bDevice = bluetoothDevice;
                address[n] = bDevice.getAddress();
                // Example: paired devices named "POS-1", "Headset" and "Razy 2" give n = 2, with
                // name[0] = "POS-1" and name[1] = "Razy 2".
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[n] = bDevice.getName();
                    bD[n] = bDevice;
                    n++;
                }
                // Stopping at 10 keeps n within the arrays' length of 10.
                if (n == 10) {
                    break;
                }
            }
        } catch (Exception e) {
            // After a failure the method still goes on with however many devices matched before
            // it.
            progess.Diaolg_erro(this);
        }
        // With no match, an info dialog says so and the progress is hidden. No printer is opened
        // and mHandler gets no events.
        if (n == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progess.HideProgressDialog();
            return;
        }
        // Sized to exactly n, so the picker lists only matched devices and no empty rows.
        dialogList = new String[n];
        for (int k = 0; k < n; k++)
            dialogList[k] = name[k];
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pairedDevices));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progess.HideProgressDialog();
            }
        });
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            // item is the tapped row, which is also the index into name and bD, because all three
            // were filled in the same order.
            public void onClick(DialogInterface dialog, int item) {

                try {
                    // Repeats the name filter used when building the list, so every listed device
                    // passes it.
                    if (name[item].contains("POS") || name[item].contains("Razy")) {
                        mPrinter = new BluetoothPrinter(bD[item]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        // The print type, encoding and handler are set before openConnection().
                        // Opening the connection is what leads to the events handled in mHandler.
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();

                    }
                } catch (Exception e) {
                    progess.Diaolg_erro(ChargeTotalCategory.this);
                }

            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Shows a message the user cannot dismiss by tapping outside. Its only button closes it and
     * then calls progess.Diaolg_erro. The dialog is stored in the same alertDialog field as the
     * printer picker.
     */
    public void Infodialog(String note) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(note);
        builder.setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        progess.Diaolg_erro(ChargeTotalCategory.this);
                    }
                });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Depth-first walk over root. Each ViewGroup child is searched recursively, and each EditText
     * leaf has its text cleared. Example: a LinearLayout holding a CardView that wraps an EditText
     * is walked two levels down and that field is emptied.
     */
    public void findEdits(ViewGroup root) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                findEdits((ViewGroup) child);
            } else {
                if (child instanceof EditText) {
                    ((EditText) child).setText("");
                }
            }
        }
    }
    /**
     * Draws the receipt on a 576-wide canvas and sends it as one image to the connected Bluetooth
     * printer. Nothing is drawn when mPrinter is null, and "success" is returned either way;
     * mHandler ignores the return value. The y coordinate c grows by fixed steps: 105 after the
     * logo, 50 after each title line and 35 after each later row. Each value sits at the left with
     * its label further right.
     */
    public String printReciept() {
        // The locals date and time are the current values, while dateLabel and timeLabel are the
        // printed labels.
        String date = generalFun.GetCurrentDate();
        String time = generalFun.GetCurrentTime();
        // Networks 1 to 3 pick a title line. Any other id leaves it empty, and an empty string is
        // drawn in its place.
        String nwName = "";
        if (network_ID == 1) {
            nwName = "شحن هوا فودافون جملة";
        } else if (network_ID == 2) {
            nwName = "شحن هوا أورنج جملة";
        } else if (network_ID == 3) {
            nwName = "شحن هوا اتصالات جملة";
        }
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();

            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            int width = d.getIntrinsicWidth();
            int widthX = 0;
            // Worked example, if the canvas is 576 wide and the logo 200: 576/2 − 200/2 = 188,
            // which is halved to 94 as the logo's x.
            widthX = (pg.getWidth() / 2) - (width / 2);
            widthX = widthX / 2;
            // The integer division happens before the conversion to float. An intrinsic height of
            // 151 gives h = 75.0 and c = 90, then c = 195 for the header after the +105 below.
            float h = d.getIntrinsicHeight() / 2;
            int c = (int) h + 15;
            pg.drawImage(widthX, 0, ChargeTotalCategory.this, R.drawable.smart_blutooth);

            c = c + 105;
            pg.initPaint2();
            pg.drawText(110, c, header);
            c = c + 50;
            pg.initPaint2();
            pg.drawText(120, c, nwName);
            c = c + 50;
            pg.initPaint();
            pg.drawText(5, c, numberPhone);
            pg.drawText(260, c, phoneLabel);
            c = c + 35;
            pg.drawText(5, c, valueCharge + "");
            pg.drawText(260, c, chargeValueLabel);
            c = c + 35;
            pg.drawText(5, c, TotalAmount + "");
            pg.drawText(250, c, totalCostLabel);
            c = c + 35;
            String line = "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";
            // The dashed line separates the amounts from the time, date and center block, and the
            // same line is drawn again below that block.
            pg.drawText(0, c, line);
            c = c + 35;
            pg.initPaint();
            pg.drawText(5, c, time);
            pg.drawText(325, c, timeLabel);
            c = c + 35;
            pg.drawText(5, c, date);
            pg.drawText(320, c, dateLabel);
            c = c + 35;
            pg.drawText(5, c, centerName);
            pg.drawText(250, c, "اسم المركز : ");
            c = c + 35;
            pg.drawText(0, c, line);
            c = c + 35;
            pg.drawText(155, c, "خدمة العملاء");
            c = c + 35;
            pg.drawText(125, c, "01234567890");
            c = c + 35;
            pg.drawText(90, c, "http://paycenter.example");
            c=c+35;
            // blank lines to feed the paper
            pg.drawText(100, c, "");
            c=c+35;
            pg.drawText(100, c, "");
            c=c+35;
            pg.drawText(100, c, "");

            // The whole canvas goes to the printer in a single printImage call, after every row
            // has been drawn.
            mPrinter.printImage(pg.getCanvasImage());


        }
        return "success";
    }
    /**
     * Prints line by line on the built-in printer after checking the paper status and the voltage.
     * A finished print, an exception or an unlisted status all end by opening Result. The status 0
     * return ("No paper"), the status 2 return ("Printing error") and the low-voltage return leave
     * the user on this screen. print() discards the returned text.
     */
    public String printReciept2() {
        String msg = "success";
        try {
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    progess.Diaolg_erro(this);
                    return "No paper";
                case 1:
                    boolean voltage = p.voltageCheck();
                    if (voltage) {
                        String date = generalFun.GetCurrentDate();
                        String time = generalFun.GetCurrentTime();
                        String nwName = "";
                        if (network_ID == 1) {
                            nwName = "شحن هوا فودافون جملة";
                        } else if (network_ID == 2) {
                            nwName = "شحن هوا أورنج جملة";
                        } else if (network_ID == 3) {
                            nwName = "شحن هوا اتصالات جملة";
                        }
                        // The logo is printed first through printPhoto(), and the text rows follow
                        // in order.
                        printPhoto(R.drawable.smart_machine);
                        // Leading spaces move the title and footer lines to the right. The dashed
                        // rules are 32 characters long.
                        p.printText("         " + nwName, true);
                        p.printText(phoneLabel + " : " + numberPhone, true);
                        p.printText(chargeValueLabel + " : " + valueCharge, true);
                        p.printText(totalCostLabel + " : " + TotalAmount, true);
                        p.printText("--------------------------------", true);
                        // The time and date rows use literal label text padded with spaces, not
                        // timeLabel and dateLabel.
                        p.printText("الوقت" + "                        " + time, true);
                        p.printText("التاريخ" + "                  " + date, true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("--------------------------------", true);
                        p.printText("             " + "خدمة العملاء", true);
                        // Only these two lines go through generalFun.reverse; the other lines are printed
                        // as given.
                        p.printText("           " + generalFun.reverse("01234567890"), true);
                        p.printText("         " + generalFun.reverse("http://paycenter.example"), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    } else {
                        msg = "Low baterry";
                        return msg;
                    }
                    break;
                case 2:
                    progess.Diaolg_erro(this);
                    msg = "Printing error";
                    return msg;
            }
        } catch (Exception e) {
            progess.Diaolg_erro(this);
            Log.e("**err", e.toString());
        }

        // typeR passes network_ID on to Result, and CLEAR_TOP/CLEAR_TASK are added as in print()'s
        // Result launches.
        Intent i = new Intent(ChargeTotalCategory.this, Result.class);
        i.putExtra("keyR", "1");
        i.putExtra("typeR", network_ID);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        return msg;
    }

    /**
     * Decodes a drawable into a Bitmap, converts it to printer bytes with Utils.decodeBitmap, and
     * prints it at the bitmap's own width and height. A null decode or any exception is only
     * logged, so the text rows after the logo still print.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (null != bmp) {
                byte[] data = Utils.decodeBitmap(bmp);
                int nWidth = bmp.getWidth();
                int nheight = bmp.getHeight();
                p.printImage(data, nWidth, nheight);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Handles request code 500 from permission_showContact(). A grant opens the contact screen
     * with the same extras as the already-granted path. A denial, or an empty result such as from
     * an interrupted request, is only logged. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 500: {
                Log.e("** permision", "aa 4");

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted: open the contact picker
                    Intent i = new Intent(ChargeTotalCategory.this, add_contact.class);
                    i.putExtra("key", network_ID);
                    i.putExtra("screen", ChargeTotalCategory.class.getName());
                    startActivity(i);
                } else {
                    Log.e("** permision", "can't take it");
                }
                return;
            }
        }
    }

}
