/*
 * Runs a mobile airtime top-up screen: the user picks one of four networks, enters an 11-digit
 * number and an amount, and the activity gets a quote from a billing server, pays it and prints a
 * receipt. Tapping a network tab sets network_ID and ServiceID, which every later step reads. The
 * execute card validates the input, asks for confirmation in dialogAttention when the prefix does
 * not match the network, then calls getinvoce. A successful quote fills valueCharge, TotalAmount
 * and Commision and shows a dialog whose button calls pay. A successful payment stores operationID
 * and calls print, which routes by the saved printer type to the built-in printer, to a paired
 * Bluetooth printer driven through mHandler, or straight to the Result screen.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
 * Keeps the whole flow's state in fields rather than passing it between calls. The network tab,
 * the quote response and the payment response must arrive in that order for the receipt to show
 * matching values.
 */
public class AirChargeTypes extends AppCompatActivity {
    ImageView imgHome, imgNotification, imgSettings,imgCompany,imgContact;
    EditText editTextCredit, editTextPhone;
    TextView textViewEtisalt, textViewOrange, textViewVod,textViewWe;
    /**
     * Selected network, from 1 to 4. It picks the expected number prefix, the dialog and receipt
     * wording, and the colour scheme. It starts at 1 to match the default ServiceID.
     */
    int network_ID = 1;
    CardView cardExecute;
    /**
     * Service id sent in both server calls. Each tab pairs it with network_ID (1→7, 2→37, 3→39,
     * 4→38), and the default 7 pairs with network 1.
     */
    String ServiceID = "7";
    String[] Numbers;
    static final int PICK_CONTACT = 0;
    /**
     * Holds the amount the user typed until the quote arrives. getinvoce then replaces it with the
     * server's AmountInServiceProvider, and pay and both receipts use the replaced value.
     */
    String valueCharge;
    String numberPhone;
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    /**
     * Up to ten paired devices whose names matched in printProcess. The indexes line up with name,
     * so picking list position i opens bD[i].
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] address = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];
    /**
     * Labels for the device picker, copied from the first i entries of name so the list has no
     * null slots.
     */
    private String[] dialogList;
    private AlertDialog alertDialog;
    Dialog myDialog;
    TextView dialogTypeCh,dialogNumCharge;
    EditText dialogReEquiredCh,dialogCreditCh;
    LinearLayout dialogLinNumCh;
    CardView dialogExecutecharge;
    General_Fun generalFun;
    /**
     * Built-in printer handle used by printReciept2 and printPhoto, fetched once when the activity
     * object is created.
     */
    Printer p = Printer.getInstance();
    Priniting printing;
    String type;
    String serviceLabel;
    progressDialog progess;
    String centerName;
    /**
     * Set from the quote response. TotalAmount is what the dialog shows as the required amount and
     * what pay sends as ActualAmount.
     */
    String ServiceCost, Commision, TotalAmount;
    String header,dateLabel,timeLabel,phoneLabel,chargeValueLabel,totalCostLabel;
    private PrintGraphics pg;

    /**
     * Field queue created in assign. The network tabs stop this one, while getinvoce and pay each
     * build and use their own local queue.
     */
    RequestQueue requestQueue;

    SharedPreferences preferences;
    /**
     * Credentials read in assign and sent as AgentId and SecretKey. Each falls back to "0" when
     * the preferences have no entry.
     */
    String token, userID;
    public static String PID = "";

    /**
     * Inflates the layout first, because init looks up every view by id and onclick attaches
     * listeners to those views.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_charge_types);
        init();
        onclick();
    }

    /**
     * Binds the screen's views. assign must come after the lookups because it may recolour the
     * tabs and fill the phone field.
     */
    private void init() {
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        textViewEtisalt = findViewById(R.id.typeEtislat);
        textViewOrange = findViewById(R.id.typeOrange);
        textViewVod = findViewById(R.id.typeVod);
        textViewWe = findViewById(R.id.type_we);
        editTextCredit = findViewById(R.id.creditValue);
        editTextPhone = findViewById(R.id.phoneValue);
        imgCompany = findViewById(R.id.imgCompany);
        imgContact = findViewById(R.id.imgContact);
        cardExecute = findViewById(R.id.executeAirchatge);

        assign();
    }

    /**
     * Loads the credentials, the centre name and the printer type (defaulting to wireless) and
     * sets the receipt labels. It also restores the network when the screen is opened with a phone
     * number.
     */
    private void assign() {
        requestQueue = Volley.newRequestQueue(this);
        generalFun = new General_Fun(this);
        progess = new progressDialog(this);
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");

        header = "المثال للدفع الالكترونى";
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel = "رقم التليفون";
        chargeValueLabel = "قيمة الشحن";
        totalCostLabel = "اجمالي التكلفة";
        serviceLabel = " خدمة شحن هوا";
        printing = new Priniting();
        SharedPreferences pref = getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        // Decides the path taken in print: wireless uses the built-in printer, bluetooth a paired
        // device, and mobile skips printing.
        type = pref.getString("printerType", "wireless");

        // A phoneN extra brings back a chosen number. The network to restore is read from
        // pref_type_charge under key, where values 1 to 4 reproduce a tab tap and any other value
        // keeps the defaults with no tab highlighted.
        String ph = getIntent().getStringExtra("phoneN");
        if (ph != null) {
            Log.e("** ph", ph);
            int typeCh = getSharedPreferences("pref_type_charge", Context.MODE_PRIVATE).getInt("key", 0);
            if (typeCh == 1) {
                textViewVod.setBackgroundColor(getResources().getColor(R.color.solidRed));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                imgContact.setImageResource(R.drawable.contact_red);
                imgCompany.setImageResource(R.drawable.vodicon);
                editTextPhone.setHint("اكتب رقم فودافون هنا");
                ServiceID="7";
                network_ID = 1;
            } else if (typeCh == 2) {
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                imgContact.setImageResource(R.drawable.contact_orange);
                imgCompany.setImageResource(R.drawable.orangeicon);
                editTextPhone.setHint("اكتب رقم اورانج هنا");
                ServiceID="37";
                network_ID = 2;
            }
            else if (typeCh == 3){
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                imgContact.setImageResource(R.drawable.contact_green);
                imgCompany.setImageResource(R.drawable.etislaticon);
                editTextPhone.setHint("اكتب رقم اتصالات هنا");
                ServiceID="39";
                network_ID = 3;
            }else if (typeCh == 4){
                textViewWe.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidPurple));
                imgContact.setImageResource(R.drawable.contact_puple);
                imgCompany.setImageResource(R.drawable.weicon);
                editTextPhone.setHint("اكتب رقم وى هنا");
                ServiceID="38";
                network_ID = 4;
            }
            // Unlike a tab tap, this branch fills in the number instead of clearing it and does
            // not touch the amount field.
            editTextPhone.setText(ph);
        }
    }
    /**
     * Wires up the toolbar icons, the contact picker, the four network tabs and the execute card.
     */
    private void onclick() {

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTypes.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permission_showContact();


            }
        });


        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTypes.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AirChargeTypes.this, Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        // Each tab highlights itself in its network colour, resets the other three, and sets the
        // matching contact icon, logo and hint. It clears both inputs so that a number typed for
        // one network is not sent with another network's ServiceID.
        textViewVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewVod.setBackgroundColor(getResources().getColor(R.color.solidRed));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                imgContact.setImageResource(R.drawable.contact_red);
                imgCompany.setImageResource(R.drawable.vodicon);
                editTextPhone.setHint("اكتب رقم فودافون هنا");
                ServiceID="7";
                network_ID = 1;
                editTextPhone.setText("");
                editTextCredit.setText("");


            }
        });
        textViewOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                imgContact.setImageResource(R.drawable.contact_orange);
                imgCompany.setImageResource(R.drawable.orangeicon);
                editTextPhone.setHint("اكتب رقم اورانج هنا");
                ServiceID="37";
                network_ID = 2;
                requestQueue.stop();
                editTextPhone.setText("");
                editTextCredit.setText("");
            }
        });
        textViewEtisalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                imgContact.setImageResource(R.drawable.contact_green);
                imgCompany.setImageResource(R.drawable.etislaticon);
                editTextPhone.setHint("اكتب رقم اتصالات هنا");
                ServiceID="39";
                network_ID = 3;
                requestQueue.stop();
                editTextPhone.setText("");
                editTextCredit.setText("");
            }
        });
        textViewWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewWe.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                cardExecute.setCardBackgroundColor(getResources().getColor(R.color.solidPurple));
                imgContact.setImageResource(R.drawable.contact_puple);
                imgCompany.setImageResource(R.drawable.weicon);
                editTextPhone.setHint("اكتب رقم وى هنا");
                ServiceID="38";
                network_ID = 4;

                requestQueue.stop();

                editTextPhone.setText("");
                editTextCredit.setText("");
            }
        });
        // Checks run in order and stop at the first failure: online, both fields filled, number
        // exactly 11 characters, amount from 5 to 200 inclusive. An amount of 4 or 201 is
        // rejected; 5 and 200 pass.
        cardExecute.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (editTextCredit.getText().toString().equals("") || editTextPhone.getText().toString().equals("")) {

                        Toast.makeText(AirChargeTypes.this, "" + getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else if (editTextPhone.getText().toString().length() != 11) {
                        Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();

                    } else if (Integer.parseInt(editTextCredit.getText().toString()) < 5 || Integer.parseInt(editTextCredit.getText().toString()) > 200) {
                        Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.check_valueCharge), Toast.LENGTH_LONG).show();

                    } else {
                        // Stored in fields because dialogAttention's yes button and pay read them
                        // later.
                        valueCharge = editTextCredit.getText().toString();
                        numberPhone = editTextPhone.getText().toString();
                        // ask for confirmation when the number prefix does not match the chosen network
                        if ((network_ID == 1 && !(numberPhone.startsWith("010")))||(network_ID == 2 && !(numberPhone.startsWith("012")))||(network_ID == 3 && !(numberPhone.startsWith("011")))||
                        (network_ID == 4 && !(numberPhone.startsWith("015")))){
                        // On this path getinvoce runs from the dialog's yes button instead of
                        // here. For example, network_ID 2 with a number starting 010 lacks 012, so
                        // the dialog opens.
                        dialogAttention();

                        } else{
                            // The progress stays up until a response or error handler hides it.
                            progess.ShowProgressDialog(false);
                            getinvoce(valueCharge, ServiceID);
                              }

                    }
                } else {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Opens add_contact with the current network_ID once READ_CONTACTS is granted. Otherwise it
     * requests the permission with code 500, and onRequestPermissionsResult answers by opening the
     * same screen.
     */
    private void permission_showContact() {
        if (ContextCompat.checkSelfPermission(AirChargeTypes.this
                , Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(AirChargeTypes.this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(AirChargeTypes.this
                        , new String[]{Manifest.permission.READ_CONTACTS}, 500);
            }

        } else {

            Log.e("** permision", "aa 3");
            Intent i = new Intent(AirChargeTypes.this, add_contact.class);
            i.putExtra("key", network_ID);
            startActivity(i);
        }

    }
    /**
     * Asks the server for a quote. The body carries the credentials and serviceID, and the amount
     * travels as the shhipping_val query parameter. On success it builds the confirmation dialog,
     * whose button calls pay with the same serviceID.
     */
    private void getinvoce(final String value, final String serviceID) {

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject object = new JSONObject();
        try {
            object.put("AgentId", userID);
            object.put("SecretKey", token);
            object.put("ServiceId", serviceID);

        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST,
                "https://billing.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + value, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Response names the outcome. Only Success and Error are handled, each
                            // by exact string match.
                            String status = response.getString("Response");

                            if (status.equals("Success")) {
                                String message = response.getString("Message");
                                // Overwrites the user's amount with the server's figure, which the
                                // dialog, pay and the receipts then use.
                                valueCharge = response.getString("AmountInServiceProvider");
                                ServiceCost = response.getString("ServiceCost");
                                Commision = response.getString("Commission");
                                TotalAmount = response.getString("EndUserPay");
                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean. That lands in the catch below, which hides the
                                // progress.
                                Boolean BalancePayable = response.getBoolean("BalancePayable");
                                // Builds a new dialog for each quote and keeps it in myDialog,
                                // which the No button in print later cancels.
                                myDialog = new Dialog(AirChargeTypes.this);
                                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                myDialog.setContentView(R.layout.dialog_charge);
                                dialogCreditCh = myDialog.findViewById(R.id.dialogCreditCh);
                                dialogExecutecharge = myDialog.findViewById(R.id.dialogExecutecharge);
                                dialogLinNumCh = myDialog.findViewById(R.id.dialogLinNumCh);
                                dialogNumCharge = myDialog.findViewById(R.id.dialogNumCharge);
                                dialogTypeCh = myDialog.findViewById(R.id.dialogTypeCh);
                                dialogReEquiredCh = myDialog.findViewById(R.id.dialogReEquiredCh);
                                // Colours and title follow network_ID. A value outside 1 to 4
                                // leaves the layout's defaults.
                                if (network_ID==1){
                                    dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidRed));
                                    dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                                    dialogTypeCh.setText("شحن فودافون");
                                    dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidRed));
                                    dialogCreditCh.setTextColor(getResources().getColor(R.color.solidRed));


                                }else if (network_ID==2){
                                    dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                                    dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                                    dialogTypeCh.setText("شحن اورنج");
                                    dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidOrange));
                                    dialogCreditCh.setTextColor(getResources().getColor(R.color.solidOrange));

                                }else if (network_ID==3) {
                                    dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                                    dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                                    dialogTypeCh.setText("شحن اتصالات");
                                    dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidGreeen));
                                    dialogCreditCh.setTextColor(getResources().getColor(R.color.solidGreeen));
                                }else if (network_ID==4) {
                                    dialogLinNumCh.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                                    dialogExecutecharge.setCardBackgroundColor(getResources().getColor(R.color.solidPurple));
                                    dialogTypeCh.setText("شحن وى");
                                    dialogReEquiredCh.setTextColor(getResources().getColor(R.color.solidPurple));
                                    dialogCreditCh.setTextColor(getResources().getColor(R.color.solidPurple));
                                }
                                dialogNumCharge.setText(editTextPhone.getText().toString());
                                dialogCreditCh.setText(valueCharge+"");
                                dialogReEquiredCh.setText(TotalAmount+"");
                                myDialog.show();
                                // When the balance cannot cover the quote, the dialog still shows
                                // the figures but hides its execute card, so pay cannot be reached
                                // from this quote.
                                if (!BalancePayable) {
                                    dialogExecutecharge.setVisibility(View.GONE);
                                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_LONG).show();
                                }
                                // Checks connectivity again at tap time. When online, the dialog
                                // closes and the progress stays up until pay's handlers hide it.
                                dialogExecutecharge.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                            dialogCreditCh.setEnabled(false);
                                            progess.ShowProgressDialog(false);
                                            myDialog.dismiss();
                                            pay(serviceID);
                                        } else {
                                            Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // Hidden after the dialog is shown, so the quote figures take the
                                // spinner's place.
                                progess.HideProgressDialog();


                            } else if (status.equals("Error")) {
                                // Any error message other than the one below is shown as-is in a
                                // toast.
                                String message = response.getString("Message");
                                // The match is exact. Setting token and
                                // id to "x" and credit to "0" forces a fresh login before the next
                                // request.
                                if (message.equals("Invalied SecretKey")) {
                                    preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();

                                    Intent myintent = new Intent(AirChargeTypes.this, com.drarevel.smartpay.Login.class);
                                    startActivity(myintent);
                                } else {
                                    Toast.makeText(AirChargeTypes.this, message, Toast.LENGTH_SHORT).show();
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
                // Errors are matched by exact class. A timeout and a server error each get their
                // own message; any other type, including subclasses of those two, gets the generic
                // retry text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(com.android.volley.ServerError.class)) {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });


        // 20 000 ms timeout with a zero backoff multiplier. With a negative retry count, Volley
        // has no attempt left after the first one, so a slow server ends in the timeout branch.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                -1,
                0.0F));


        requestQueue.add(getRequest);
    }
    /**
     * Invoice id from a successful pay, printed on both receipt layouts. It stays empty until the
     * first payment succeeds.
     */
    String operationID="";
    /**
     * Submits the payment using the figures stored by getinvoce, so it depends on a prior
     * successful quote. CustomerPhone is sent empty and ServiceCost is not sent.
     */
    private void pay(String serviceId) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject object = new JSONObject();
        try {
            object.put("AgentId", userID);
            object.put("SecretKey", token);
            object.put("ServiceId", serviceId);
            object.put("Phone", numberPhone);
            object.put("CustomerPhone", "");
            object.put("AmountInServiceProvider", valueCharge);
            object.put("ActualAmount", TotalAmount);
            object.put("Commission", Commision);

        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
        }
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST,
                "https://billing.example/api/PaymentMobServices/PayInvoice", object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("Response");

                            if (status.equals("Success")) {
                                String message = response.getString("Message");
                                // Stored before print so that whichever receipt path runs can
                                // include it.
                                operationID =response.getString("InvoiceId");
                                progess.HideProgressDialog();
                                Toast.makeText(AirChargeTypes.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                                print();

                            } else if (status.equals("Error")) {
                                String message = response.getString("Message");
                                // Same credential reset as in getinvoce. Here Login is started
                                // with NEW_TASK plus CLEAR_TASK, so this screen does not stay
                                // behind it.
                                if (message.equals("Invalied SecretKey")) {
                                    preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();

                                    Intent myintent = new Intent(AirChargeTypes.this, Login.class);
                                    myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(myintent);

                                } else {
                                    Toast.makeText(AirChargeTypes.this, message, Toast.LENGTH_SHORT).show();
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
                Log.e("** err pay", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(com.android.volley.ServerError.class)) {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }

            }
        });

        // Same policy as the quote but with a 50 000 ms timeout, giving the payment longer before
        // the timeout branch runs.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                -1,
                0.0F));

        requestQueue.add(getRequest);
    }

    /**
     * Asks whether to print. Yes routes on type: wireless prints at once, bluetooth needs an
     * enabled adapter and then a device pick, and mobile goes straight to Result. No cancels the
     * quote dialog and clears both inputs for the next top-up.
     */
    private void print() {

        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(AirChargeTypes.this)
                .setMessage(getResources().getString(R.string.donePrint))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type.equals("wireless")) {
                            printReciept2();


                        } else if (type.equals("bluetooth")) {
                            // A null default adapter means the device has no Bluetooth. Both that
                            // case and a disabled adapter show the same enable message, but only
                            // the disabled case goes on to Result.
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (bluetoothAdapter == null) {
                                Log.e("** ", "no support");
                                Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();

                            } else {

                                if (!bluetoothAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(AirChargeTypes.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();

                                    // Result gets keyR "1" and the network as typeR, the same
                                    // extras the wireless and mobile paths send.
                                    Intent resultD = new Intent(AirChargeTypes.this, Result.class);
                                    resultD.putExtra("keyR", "1");
                                    resultD.putExtra("typeR",network_ID);
                                    resultD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(resultD);

                                } else {
                                    printProcess();


                                }
                            }
                        } else if (type.equals("mobile")) {
                            Intent resultD = new Intent(AirChargeTypes.this, Result.class);
                            resultD.putExtra("keyR", "1");
                            resultD.putExtra("typeR",network_ID);
                            resultD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(resultD);
                        }

                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        myDialog.cancel();
                        editTextPhone.setText("");
                        editTextCredit.setText("");

                    }
                }).show();


        // The buttons exist only after show(), so the styling has to follow it; getButton returns
        // null before then.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        // Both buttons share one params object, which gives them wrap-content size and 10-pixel
        // side margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 10, 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);
    }



    /**
     * Collects bonded devices whose trimmed name contains one of two marker substrings, up to ten,
     * and offers them in a list. Picking one opens a BluetoothPrinter; the receipt itself is
     * printed later by mHandler on message 101.
     */
    public void printProcess() {
        progess.ShowProgressDialog(false);
        // i counts only matches, so it is both the next free slot in name and bD and the final
        // list length.
        int i = 0;

        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                address[i] = bt.getAddress();
                if ((bt.getName().trim().contains("POS")) || (bt.getName().trim().contains("Razy"))) {

                    name[i] = bt.getName();
                    bD[i] = bt;
                    i++;
                }
                // Stops at ten matches because the slot arrays hold ten entries.
                if (i == 10) {
                    break;
                }


            }
        } catch (Exception e) {
            // A failure while reading devices shows the error dialog, and the matches found so far
            // are still used below.
            progess.Diaolg_erro(this);

        }
        // With no match, an info dialog explains, and the progress is hidden here because no pick
        // will follow.
        if (i == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progess.HideProgressDialog();
        } else {
            dialogList = new String[i];
            for (int j = 0; j < i; j++) {
                dialogList[j] = name[j];
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(AirChargeTypes.this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // Dismissing the list without a pick hides the progress started at the top.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progess.HideProgressDialog();

                }
            });

            // The click index i is the list position. It equals the slot in name and bD because
            // dialogList was copied from them in order.
            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // Checks the name again before connecting. The list holds only matching
                        // names, so this passes for every entry.
                        if ((name[i].contains("POS")) || (name[i].contains("Razy"))) {
                            mPrinter = new BluetoothPrinter(bD[i]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            // Type, encoding and handler are set before openConnection, so the
                            // connection messages reach mHandler.
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();
                        }
                    } catch (Exception e) {
                        progess.Diaolg_erro(AirChargeTypes.this);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Receives the Bluetooth printer's status codes on the main thread. 100 means connecting; 101
     * means connected and starts printing; 102 means the connection failed and finishes the
     * activity; 103 means the connection dropped and opens Result.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(AirChargeTypes.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;

                // Prints the canvas receipt and, 10 s later (posted, the main thread stays free),
                // closes the connection and then clears every EditText on screen.
                case 101:
                    try {

                        Toast.makeText(AirChargeTypes.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        printReciept();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                findEdits((ViewGroup) AirChargeTypes.this.getWindow().getDecorView());
                            }
                        }, 10000);

                    } catch (Exception ex) {
                        // An exception from printing shows its message in a dialog and hides the
                        // progress. If printReciept threw, the delayed close above was never
                        // scheduled.
                        Infodialog("خطأ :" + ex.getMessage());
                        progess.HideProgressDialog();
                    }
                    break;

                case 102:
                    Toast.makeText(AirChargeTypes.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // finish() only schedules the close, so the progress hide and the error dialog
                    // below still run.
                    finish();
                    progess.HideProgressDialog();
                    progess.Diaolg_erro(AirChargeTypes.this);
                    break;

                case 103:
                    Toast.makeText(AirChargeTypes.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Unlike the other Result launches, this one passes no typeR extra and no
                    // clear flags.
                    Intent resultD = new Intent(AirChargeTypes.this, Result.class);
                    resultD.putExtra("keyR", "1");
                    startActivity(resultD);
                    progess.HideProgressDialog();

                    break;


                default:
                    break;
            }
        }
    };

    /**
     * Blocking message dialog: back and outside touches cannot cancel it, and its button closes it
     * and then shows the shared error dialog. It replaces whatever alertDialog held before.
     */
    public void Infodialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AirChargeTypes.this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                progess.Diaolg_erro(AirChargeTypes.this);
            }
        });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth first and empties every EditText it finds, including those inside
     * nested layouts. Views of other types are skipped.
     */
    public void findEdits(ViewGroup v) {
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {

            View child = v.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText("");
            } else if (child instanceof ViewGroup) {
                // RECURSE
                findEdits((ViewGroup) child);
            }
        }
    }


    /**
     * Draws the Bluetooth receipt onto a 576-pixel-wide canvas and sends it as one image. When
     * mPrinter is null nothing is drawn or sent, yet the method still returns "success".
     */
    public String printReciept() {
        // The locals date and time are the current values, while dateLabel and timeLabel are the
        // printed labels.
        String date = generalFun.GetCurrentDate();
        String time = generalFun.GetCurrentTime();
        // Stays empty when network_ID is outside 1 to 4, which leaves a blank title line on the
        // receipt.
        String typeNetwork="";
        if (network_ID == 1) {
            typeNetwork="شحن هوا فودافون";
        } else if (network_ID == 2) {
            typeNetwork="شحن هوا أورنج";
        } else if (network_ID == 3) {
            typeNetwork="شحن هوا اتصالات";
        } else if (network_ID == 4) {
            typeNetwork="شحن هوا وي";
        }
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            // Half the canvas width, 288 for a 576 canvas.
            int widthPiece = pg.getWidth() / 2;
            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            // Logo placement: for a 200×200 drawable, x2 = (288 − 100) / 2 = 94, and the first
            // text baseline is y2 = 105 + 100 + 15 = 220.
            int x2 = (widthPiece - d.getIntrinsicWidth() / 2) / 2;
            int y2 = 105+((d.getIntrinsicHeight()/2)+15);
            // The logo is drawn at the top edge while text starts at y2, which is why y2 depends
            // on the image height.
            pg.drawImage(x2, 0, this, R.drawable.smart_blutooth);
            pg.initPaint2();
            pg.drawText(110, y2, header);
            y2 += 50;
            pg.initPaint2();
            pg.drawText(120, y2, ""+typeNetwork);
            y2 += 50;
            // Each detail row puts the value at x 5 and its label at x 250 to 325, then moves y2
            // down by 35. The two title lines above move it by 50.
            pg.initPaint();
            pg.drawText(5, y2, numberPhone);
            pg.drawText(260, y2, phoneLabel);
            y2 += 35;
            pg.drawText(5, y2, valueCharge + "");
            pg.drawText(260, y2, chargeValueLabel);
            y2 += 35;
            pg.drawText(5, y2, TotalAmount + "");
            pg.drawText(250, y2, totalCostLabel);
            y2 += 35;
            pg.drawText(5, y2, operationID);
            pg.drawText(285, y2, "رقم العملية");
            y2 += 35;
            pg.drawText(0, y2, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y2 += 35;
            pg.initPaint();
            pg.drawText(5, y2, time);
            pg.drawText(325, y2, timeLabel);
            y2 += 35;
            pg.drawText(5, y2, date);
            pg.drawText(320, y2, dateLabel);
            y2 += 35;
            pg.drawText(5, y2, centerName);
            pg.drawText(250, y2, "اسم المركز : ");
            y2 += 35;
            pg.drawText(0, y2, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y2 += 35;
            pg.drawText(155, y2, "خدمة العملاء");
            y2 += 35;
            pg.drawText(125, y2, "01000000000");
            y2 += 35;
            pg.drawText(90, y2, "http://billing.example");
            y2 += 35;
            pg.drawText(100, y2, "");
            y2 += 35;
            pg.drawText(100, y2, "");
            y2 += 35;
            pg.drawText(100, y2, "");
            // The whole receipt goes out as one bitmap once all drawing is done.
            mPrinter.printImage(pg.getCanvasImage());
       }
        return "success";
    }

    /**
     * Prints the receipt as text lines on the built-in printer, but only when paper is present and
     * the voltage check passes. A low battery returns without printing or moving on. No paper or a
     * printer error shows the error dialog and returns.
     */
    public String printReciept2() {
        try {
            // paper status: 0 = no paper, 1 = paper present, 2 = printer error
            switch (p.getPaperStatus()) {
                case 1:

                    if (p.voltageCheck()) {
                        String date = generalFun.GetCurrentDate();
                        String time = generalFun.GetCurrentTime();
                        String typeNetwork = "";
                        if (network_ID == 1) {
                            typeNetwork = "شحن هوا فودافون";
                        } else if (network_ID == 2) {
                            typeNetwork = "شحن هوا أورنج";
                        } else if (network_ID == 3) {
                            typeNetwork = "شحن هوا اتصالات";
                        } else if (network_ID == 4) {
                            typeNetwork = "شحن هوا وي";
                        }
                        printPhoto(R.drawable.smart_machine);
                        p.printText("         "+typeNetwork, true);
                        p.printText("رقم التليفون : " +numberPhone, true);
                        p.printText("قيمة الشحن : " + valueCharge, true);
                        p.printText("اجمالي التكلفة : " + TotalAmount, true);
                        p.printText("رقم العملية : " + operationID, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                        " + time, true);
                        p.printText("التاريخ                  " + date, true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // The contact number and the address go through generalFun.reverse before
                        // printing, unlike the other lines.
                        p.printText("           " +generalFun.reverse( "01000000000"), true);
                        p.printText("         " + generalFun.reverse("http://billing.example"),true);
                        p.printText("",true);
                        p.printText("",true);
                        p.printText("",true);

                        // Leaves the switch so that the code below opens Result.
                        break;
                    } else {
                        return "Low baterry";
                    }

                case 0:
                    progess.Diaolg_erro(this);
                    return "No paper";
                case 2:
                    progess.Diaolg_erro(this);

                    return "Printing error";
            }
        } catch (Exception e) {
            // An exception also ends at the Result screen below, after the error dialog has been
            // started.
            progess.Diaolg_erro(this);
            Log.e("**err", e.toString());

        }

        // Reached after a successful print, after an exception, or when the paper status is a
        // value other than 0, 1 or 2.
        Intent resultD = new Intent(this, Result.class);
        resultD.putExtra("keyR", "1");
        resultD.putExtra("typeR",network_ID);
        resultD.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(resultD);
        return "success";

    }

    /**
     * Decodes a drawable resource, converts it with Utils.decodeBitmap into printer command bytes,
     * and prints them with the bitmap's width and height. A missing resource or any exception is
     * only logged.
     */
    public void printPhoto(int img) {

        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), img);
            if (mBitmap != null) {
                byte[] command = Utils.decodeBitmap(mBitmap);
                int h = mBitmap.getHeight();
                int w = mBitmap.getWidth();
                p.printImage(command, w, h);

            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();

            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Handles only code 500, the contacts permission request. A grant opens add_contact with the
     * current network_ID, the same as the granted path in permission_showContact.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 500:
                Log.e("** permision", "aa 4");

                // An empty grantResults array counts as refused.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(AirChargeTypes.this, add_contact.class);
                    i.putExtra("key", network_ID);
                    startActivity(i);

                } else {
                    Log.e("** permision", "can't take it");
                }
                return;
        }
    }
    /**
     * Confirmation shown when the number's prefix does not match the selected network. Yes
     * requests the quote with the stored amount and ServiceID; no closes the dialog and leaves the
     * inputs for editing.
     */
    private void dialogAttention(){
        // Create custom dialog object
        final Dialog dialog = new Dialog(AirChargeTypes.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so the layout's own shape shows instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_attention);

        dialog.show();

        Button yes=dialog.findViewById(R.id.yesContinue);
        Button no=dialog.findViewById(R.id.noContinue);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
                progess.ShowProgressDialog(false);
                 getinvoce(valueCharge, ServiceID);

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
            }
        });
    }

}
