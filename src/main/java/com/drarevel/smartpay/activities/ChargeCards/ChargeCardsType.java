/*
 * Sells prepaid charge cards and prints or shows their codes. Tapping one of four network tabs
 * sets ServiceID and network_ID, then getServiceProviderId fetches a provider id and chains into
 * getNewCards, which fills a two-column card grid. Tapping a card calls getPosition, which runs
 * getinvoce; its confirm dialog calls payUsingCType or payWithoutCType with the count picked in
 * the spinner. A successful payment fills arrayListCounter, and the printer type saved in
 * preferences then decides how the codes are output: the built-in printer, a paired Bluetooth
 * printer driven through mHandler, or an on-screen dialog. The fields code, CRSN, amount,
 * totalAmount and operationID are shared by every step and are overwritten per card, so the
 * invoice must arrive before paying and each card must be copied into them before it is printed.
 */
package com.drarevel.smartpay.activities.ChargeCards;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Priniting;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.adapter.adapter_cards;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.CardCounter;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.ChargeCardModel;
import com.drarevel.smartpay.model.ChargeCards.CardCollection;
import com.drarevel.smartpay.model.ChargeCards.PayCards;
import com.drarevel.smartpay.model.CustomSpinnerAdapter;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements adapter_cards.InterfacePositionCard so that the card grid adapter reports a tapped
 * card back through getPosition, which starts the invoice and payment flow.
 */
public class ChargeCardsType extends AppCompatActivity implements adapter_cards.InterfacePositionCard {
    TextView textViewEtisalt, textViewWe, textViewOrange, textViewVod, dialogTypeCard, textDialogCode;
    RecyclerView recyclerViewCards;
    ImageView imgHome, imgSettings, imgNotification;
    SharedPreferences preferences;
    RequestQueue requestQueue;
    String token, userID;
    String ServiceID;
    Dialog dialogPrint;
    LinearLayout progressCards, linCode;
    adapter_cards adapter_cards;
    /**
     * amount, cost, returns and totalAmount are filled by getinvoce and sent by both pay calls.
     * code, CRSN and operationID hold whichever card is being shown or printed at that moment and
     * are overwritten once per card while printing.
     */
    String ServiceProviderId, typeService = "", centerName, cType, amount, cost, totalAmount, operationID, CRSN = "", code = "", dateLabel, timeLabel,
            chargeCodeLabel, cardValueLabel, totalCostLabel, cardServiceLabel, header, returns, countNum;
    /**
     * Holds each card's "Value" in the same order as the grid, but only for the provider types
     * that pay with a cType. The confirm button reads it at value_ID, so its order has to match
     * the adapter positions.
     */
    ArrayList arr_type;
    ArrayList<String> values;
    Spinner spinnerNum;
    General_Fun generalFun;
    Dialog myDialog;
    CardView yes, btnDialogBack;
    TextView txt_bill, txt_totalCost;
    /**
     * network_ID (1 to 4) picks the colours, dialog labels and receipt text. value_ID is the grid
     * position of the last tapped card.
     */
    int network_ID, value_ID;
    /**
     * Built-in printer instance used by printReciept2 and printPhoto for the "wireless" printer
     * type.
     */
    Printer p = Printer.getInstance();
    Priniting printing;
    EditText editDialogSerial, editDialogValue, editDialogTotal;
    progressDialog progress, progressPrint;
    ApiService apiRetrofit;
    private String[] dialogList;
    private AlertDialog.Builder alert;
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    /**
     * bD, address and name are parallel arrays of ten slots that printProcess fills; it stops at
     * ten matches, which keeps the writes inside these bounds.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] address = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];
    private AlertDialog alertDialog;
    private PrintGraphics pg;
    /**
     * Printer mode read from the "printer_shared" preferences, defaulting to "wireless". After a
     * payment it is compared with "wireless", "bluetooth" and "mobile"; any other value prints
     * nothing and shows no codes.
     */
    String type;
    Change_language cL = new Change_language(this);
    /**
     * Each tab switch resets keyCardType to "", and getPosition refuses an empty key, so no
     * invoice can be requested for a card of the previously selected network.
     */
    String keyCardType = "", valueCardType;
    ArrayList<ChargeCardModel> modelArrayList;
    /**
     * After a payment the first element is the main card from the top level of the response,
     * followed by each CardCollection entry whose Response is "Success".
     */
    ArrayList<CardCounter> arrayListCounter;
    TextView textViewError;
    Double valueCard;
    /**
     * Position in arrayListCounter that printReciept2 prints next. Each successful payment resets
     * it to 0.
     */
    int index = 0;

    /**
     * Receives connection status messages from the BluetoothPrinter that printProcess registers
     * through setHandler. It is created in a field initializer of the activity, so it is bound to
     * the thread that builds the activity, and its handling code may touch views.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: // connecting to the printer
                    Toast.makeText(ChargeCardsType.this,
                            "\u062c\u0627\u0631\u064a \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0637\u0627\u0628\u0639\u0629",
                            Toast.LENGTH_LONG).show();
                    break;
                case 101: // printer connected
                    try {
                        Toast.makeText(ChargeCardsType.this,
                                "\u062a\u0645 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0637\u0627\u0628\u0639\u0629 ",
                                Toast.LENGTH_LONG).show();
                        Log.e("** print","done1");

                        // Each card is copied into the shared fields before printReciept is
                        // called, because printReciept draws only from those fields. With three
                        // cards, three canvas images are sent, one after another.
                        for (int i=0;i<arrayListCounter.size();i++){
                            code = arrayListCounter.get(i).getChargeCode();
                            CRSN = arrayListCounter.get(i).getCardSerial();
                            amount = arrayListCounter.get(i).getTotalAmount();
                            operationID = arrayListCounter.get(i).getOperationID();
                            printReciept();
                        }
                        // The connection is closed 10000 ms after the loop rather than right after
                        // the last printImage call. When the delay ends, every EditText in the
                        // window is also cleared.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                // Passing the decor view makes findEdits reach every EditText in
                                // the activity's window.
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);

                    } catch (Exception e) {
                        // The Infodialog button also opens Diaolg_erro, so the user sees that
                        // dialog after dismissing this message.
                        Infodialog("خطأ :" + e.getMessage());
                        progress.HideProgressDialog();
                    }
                    break;
                case 102: // printer not connected
                    Toast.makeText(ChargeCardsType.this,
                            "\u0641\u0634\u0644 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0637\u0627\u0628\u0639\u0629",
                            Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(ChargeCardsType.this);
                    // arrayListCounter was already filled by the payment before printProcess ran,
                    // so the dialog can list every purchased code even though nothing was printed.
                    printDialogMobile(); // the paid codes, on top of the print error
                    break;
                case 103: // connection lost
                    Toast.makeText(ChargeCardsType.this,
                            "\u0627\u0646\u0642\u0637\u0639 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0637\u0627\u0628\u0639\u0629",
                            Toast.LENGTH_LONG).show();
                    // Opens Result with keyR "2" but no typeR extra, unlike the other Result
                    // launches in this class.
                    Intent i = new Intent(ChargeCardsType.this,Result.class);
                    i.putExtra("keyR","2");
                    startActivity(i);
                    progress.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * init binds the views and may already start the first network request; the click listeners
     * are attached afterwards by onclick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_cards_type);
        init();
        onclick();
    }

    private void init() {
        textViewEtisalt = findViewById(R.id.typeEtislat);
        textViewOrange = findViewById(R.id.typeOrange);
        textViewVod = findViewById(R.id.typeVod);
        textViewWe = findViewById(R.id.type_we);
        recyclerViewCards = findViewById(R.id.recycle_cards);
        progressCards = findViewById(R.id.progressCards);
        imgHome = findViewById(R.id.iconHome);
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        spinnerNum = findViewById(R.id.spinnerNumCards);
        // Runs after every view is bound, because the request callbacks that assign can start use
        // progressCards.
        assign();
    }

    private void assign() {
        requestQueue = Volley.newRequestQueue(this);
        progress = new progressDialog(this);
        generalFun = new General_Fun(this);
        printing = new Priniting();
        apiRetrofit = Service.getService().creatRetrofite();
        progressPrint = new progressDialog(this);
        // token and userID default to "0" when nothing is stored. Both go into every URL path, the
        // invoice body and the pay calls.
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        centerName = preferences.getString("userName", "0");
        dateLabel = "\u0627\u0644\u062a\u0627\u0631\u064a\u062e";
        timeLabel = "\u0627\u0644\u0648\u0642\u062a";
        chargeCodeLabel = "\u0643\u0648\u062f \u0627\u0644\u0634\u062d\u0646";
        cardValueLabel = "\u0642\u064a\u0645\u0629 \u0627\u0644\u0643\u0627\u0631\u062a";
        totalCostLabel = "\u0627\u062c\u0645\u0627\u0644\u064a \u0627\u0644\u062a\u0643\u0644\u0641\u0629";
        cardServiceLabel = "\u062e\u062f\u0645\u0629 \u0643\u0631\u0648\u062a \u0627\u0644\u0634\u062d\u0646";
        header = "Example Pay";
        arr_type = new ArrayList<>();
        // This local variable shadows the field, which keeps pointing to "userinfo".
        SharedPreferences preferences = getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        type = preferences.getString("printerType", "wireless");
        // When the device is online at start, the first tab's state (ServiceID "10", network_ID 1)
        // is selected and its cards are loaded without a tap. The tab's highlight colour is not
        // changed here. When offline, the grid stays empty until a tab is tapped.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            network_ID = 1;
            ServiceID = "10";
            getServiceProviderId();
        }
        // Runs whether or not the device is online, so the count spinner is always ready.
        setSpinnerNum();
    }

    /**
     * Offers the counts "1" to "5" as strings. getinvoce later reads the selected one into
     * countNum, and the pay calls parse it with Integer.parseInt.
     */
    private void setSpinnerNum() {
        // This local list shadows the values field, which getNewCards fills with card keys.
        ArrayList<String> values = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            values.add(i + "");
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, values);
        spinnerNum.setAdapter(adapter);
    }

    /**
     * Each network tab gives itself its own colour, gives the other three the toolbar colour, sets
     * its ServiceID and network_ID pair, clears keyCardType, shows the loading bar and reloads the
     * cards.
     */
    private void onclick() {
        textViewVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewVod.setBackgroundColor(getResources().getColor(R.color.solidRed));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                ServiceID = "10";
                keyCardType = "";
                network_ID = 1;
                progressCards.setVisibility(View.VISIBLE);
                getServiceProviderId();
            }
        });
        textViewOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.solidOrange));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                ServiceID = "42";
                keyCardType = "";
                network_ID = 2;
                // Stops the dispatchers of the current queue before getServiceProviderId builds a
                // new one.
                requestQueue.stop();
                progressCards.setVisibility(View.VISIBLE);
                getServiceProviderId();
            }
        });
        textViewEtisalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
                textViewWe.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                ServiceID = "43";
                keyCardType = "";
                network_ID = 3;
                requestQueue.stop();
                progressCards.setVisibility(View.VISIBLE);
                getServiceProviderId();
            }
        });
        textViewWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewWe.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                textViewEtisalt.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewOrange.setBackgroundColor(getResources().getColor(R.color.toolbar));
                textViewVod.setBackgroundColor(getResources().getColor(R.color.toolbar));
                ServiceID = "44";
                keyCardType = "";
                network_ID = 4;
                requestQueue.stop();
                progressCards.setVisibility(View.VISIBLE);
                getServiceProviderId();
            }
        });
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsType.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsType.this, MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeCardsType.this, Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh queue on every call and stores it in the field, so the getNewCards request
     * that follows goes onto the same queue. On "Success" it saves ServiceProviderId and chains
     * into getNewCards. Any other Response hides the loading bar and shows the server's Message.
     */
    private void getServiceProviderId() {
        requestQueue = Volley.newRequestQueue(this);
        String url = "https://payments.example/api/InqueryMobServices/GetNewOption/" + token + "/" + userID + "/" + ServiceID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both keys are read before branching. If either is missing, a JSONException
                    // is thrown, and the catch hides the loading bar without a toast.
                    String key = response.getString("Response");
                    String Message = response.getString("Message");
                    if (key.equals("Success")) {
                        JSONObject dataObj = response.getJSONObject("Data");
                        ServiceProviderId = dataObj.getString("ServiceProviderId");
                        getNewCards(ServiceProviderId);
                    } else {
                        progressCards.setVisibility(View.GONE);
                        Toast.makeText(ChargeCardsType.this, Message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressCards.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err serviceProvider", error.toString());
                progressCards.setVisibility(View.GONE);
                // The error class is compared exactly rather than with instanceof, so subclasses
                // of TimeoutError or ServerError get the generic try_again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads the ServiceID field when the request is built, so the card list matches the tab that
     * started this chain. The "Type" in the response decides whether the card values are kept for
     * a cType payment.
     */
    private void getNewCards(String serviceProviderId) {
        String url = "https://payments.example/api/InqueryMobServices/GetNewCard/" +
                token + "/" + userID + "/" + ServiceID + "/" + serviceProviderId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String key = response.getString("Response");
                    int color = 0;
                    if (key.equals("Success")) {
                        typeService = response.getString("Type");
                        JSONArray jArray = response.getJSONArray("CardList");
                        modelArrayList = new ArrayList<>();
                        arr_type = new ArrayList<>();
                        // For these five types, each card's "Value" is kept both in the model and
                        // in arr_type. For any other type the model value is "" and arr_type stays
                        // empty, and getinvoce then calls payWithoutCType.
                        if (typeService.equals("Cp") || typeService.equals("Momken") || typeService.equals("Masary") || typeService.equals("BEE") || typeService.equals("smart")) {
                            ArrayList<String> values = new ArrayList<>();
                            for (int m = 0; m < jArray.length(); m++) {
                                ChargeCardModel model = new ChargeCardModel();
                                JSONObject jobj = jArray.getJSONObject(m);
                                model.setKey(jobj.getString("Key"));
                                model.setValue(jobj.getString("Value"));
                                values.add(jobj.getString("Key"));
                                arr_type.add(jobj.getString("Value"));
                                modelArrayList.add(model);
                            }
                            // The values field now holds the card keys, in the same order as
                            // modelArrayList.
                            ChargeCardsType.this.values = values;

                        } else {
                            ArrayList<String> values = new ArrayList<>();
                            for (int m = 0; m < jArray.length(); m++) {
                                ChargeCardModel model = new ChargeCardModel();
                                JSONObject jobj = jArray.getJSONObject(m);
                                model.setKey(jobj.getString("Key"));
                                model.setValue("");
                                values.add(jobj.getString("Key"));
                                modelArrayList.add(model);
                            }
                            ChargeCardsType.this.values = values;

                        }
                        // The grid colour follows ServiceID. An id outside the four shown leaves
                        // the colour at 0.
                        if (ServiceID.equals("10")) {
                            color = getResources().getColor(R.color.solidRed);
                        } else if (ServiceID.equals("42")) {
                            color = getResources().getColor(R.color.solidOrange);
                        } else if (ServiceID.equals("43")) {
                            color = getResources().getColor(R.color.solidGreeen);
                        } else if (ServiceID.equals("44")) {
                            color = getResources().getColor(R.color.solidPurple);
                        }
                        // The adapter receives this activity as its callback, so a tap on a card
                        // ends up in getPosition.
                        adapter_cards = new adapter_cards(modelArrayList, ChargeCardsType.this, color);
                        // Two columns, scrolling vertically.
                        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                        manager.setOrientation(RecyclerView.VERTICAL);
                        recyclerViewCards.setLayoutManager(manager);
                        recyclerViewCards.setAdapter(adapter_cards);
                        progressCards.setVisibility(View.GONE);

                    } else if (key.equals("Error")) {
                        String Message = response.getString("Message");
                        if (Message.equals("Invalied SecretKey")) {
                            progressCards.setVisibility(View.GONE);
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(ChargeCardsType.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChargeCardsType.this, Message, Toast.LENGTH_SHORT).show();
                            progressCards.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressCards.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err cards", error.toString());
                progressCards.setVisibility(View.GONE);
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Asks the server to price the chosen card. shipping_val is the card value as text from
     * getPosition, and the agent credentials and ServiceId go in the POST body. On success it
     * stores the amounts that the pay calls send and shows a confirm dialog coloured for the
     * current network.
     */
    public void getinvoce(String shipping_val, String serviceID) {
        // Uses its own queue rather than the requestQueue field, so a later tab switch that stops
        // requestQueue does not stop this request.
        RequestQueue invouceQueue = Volley.newRequestQueue(this);
        JSONObject data = new JSONObject();
        try {
            data.put("AgentId", userID);
            data.put("SecretKey", token);
            data.put("ServiceId", serviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
        }
        // The card value travels in the query string; the credentials travel in the JSON body
        // built above.
        String ulr = "https://payments.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + shipping_val;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ulr, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String key = response.getString("Response");
                    if (key.equals("Success")) {
                        String Message = response.getString("Message");
                        // These four fields must be set before payUsingCType or payWithoutCType
                        // run, since both send them unchanged.
                        amount = response.getString("AmountInServiceProvider");
                        cost = response.getString("ServiceCost");
                        returns = response.getString("Commission");
                        totalAmount = response.getString("EndUserPay");
                        // When this is false, the confirm button is hidden below, so the dialog
                        // can only be dismissed.
                        Boolean balance = response.getBoolean("BalancePayable");

                        myDialog = new Dialog(ChargeCardsType.this);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.diaolg_aircharge);
                        yes = myDialog.findViewById(R.id.yes);
                        txt_bill = myDialog.findViewById(R.id.passport_bill);
                        txt_totalCost = myDialog.findViewById(R.id.passport_totalCost);
                        dialogTypeCard = myDialog.findViewById(R.id.dialogTypeCard);
                        // Colours and the card label follow network_ID.
                        if (network_ID == 1) {
                            yes.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
                            dialogTypeCard.setText("كارت فودافون");
                            txt_bill.setTextColor(getResources().getColor(R.color.solidRed));
                            txt_totalCost.setTextColor(getResources().getColor(R.color.solidRed));
                        } else if (network_ID == 2) {
                            yes.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
                            dialogTypeCard.setText("كارت اورنج");
                            txt_bill.setTextColor(getResources().getColor(R.color.solidOrange));
                            txt_totalCost.setTextColor(getResources().getColor(R.color.solidOrange));
                        } else if (network_ID == 3) {
                            yes.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
                            dialogTypeCard.setText("كارت اتصالات");
                            txt_bill.setTextColor(getResources().getColor(R.color.solidGreeen));
                            txt_totalCost.setTextColor(getResources().getColor(R.color.solidGreeen));
                        } else if (network_ID == 4) {
                            yes.setCardBackgroundColor(getResources().getColor(R.color.solidPurple));
                            dialogTypeCard.setText("\u0643\u0627\u0631\u062a \u0648\u0649");
                            txt_bill.setTextColor(getResources().getColor(R.color.solidPurple));
                            txt_totalCost.setTextColor(getResources().getColor(R.color.solidPurple));
                        }
                        txt_bill.setText("" + amount);
                        txt_totalCost.setText("" + totalAmount);
                        myDialog.show();
                        if (!balance) {
                            yes.setVisibility(View.GONE);
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_SHORT).show();
                        }
                        // The count is read when the dialog opens, not when the user confirms.
                        countNum = spinnerNum.getSelectedItem().toString();
                        Log.e("** c", countNum);
                        Log.e("** type print", type);
                        // Checks the connection again at confirm time. It disables the button so a
                        // second tap cannot send a second payment, and it keeps the progress
                        // dialog up until the pay callback hides it.
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                                    yes.setEnabled(false);
                                    progress.ShowProgressDialog(false);
                                    myDialog.dismiss();
                                    if (typeService.equals("Cp") || typeService.equals("BEE")
                                            || typeService.equals("Momken") || typeService.equals("Masary") || typeService.equals("smart")) {
                                        // For these types arr_type was filled in grid order, so
                                        // the tapped position value_ID gives that card's Value.
                                        // For example, a tap on the third card sends arr_type[2].
                                        cType = arr_type.get(value_ID).toString();
                                        payUsingCType();
                                    } else {
                                        payWithoutCType();
                                    }
                                } else {
                                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Hides the progress dialog that getPosition showed before the invoice
                        // request.
                        progress.HideProgressDialog();
                    } else if (key.equals("Error")) {
                        String Message = response.getString("Message");
                        // Clears the same stored credentials as getNewCards before opening Login.
                        if (Message.equals("Invalied SecretKey")) {
                            preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(ChargeCardsType.this, Login.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChargeCardsType.this, Message, Toast.LENGTH_SHORT).show();
                            progress.HideProgressDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err ", error.toString());
                progress.HideProgressDialog();
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // 20000 ms timeout, a maxNumRetries of -1 and no backoff. After the first failure the
        // retry count becomes 1, which is greater than -1, so Volley does not send the request
        // again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
        invouceQueue.add(jsonObjectRequest);
    }

    /**
     * Pays with the card's cType plus the invoice amounts and the spinner count. The Retrofit
     * callback runs on the main thread, so it updates the views directly. On "Success" it builds
     * arrayListCounter and then hands the cards to the printer chosen by type.
     */
    private void payUsingCType() {
        apiRetrofit.payCardCtype(cType, userID, token, ServiceID, "", amount, totalAmount, returns, Integer.parseInt(countNum))
                .enqueue(new retrofit2.Callback<PayCards>() {
                    @Override
                    public void onResponse(Call<PayCards> call, retrofit2.Response<PayCards> response) {
                        // The null body is routed into onFailure as a ServerError, which the
                        // instanceof check there maps to the err_try toast.
                        if (response.body() == null) { // an HTTP error status has no body
                            onFailure(call, new ServerError());
                            return;
                        }
                        Log.e("** response pay", response.body().toString());
                        String key = response.body().getResponse();
                        if (key.equals("Success")) {
                            // The main card's code, serial and invoice id come from the top level
                            // of the response body.
                            code = response.body().getChargeCode();
                            CRSN = response.body().getCardSerial();
                            operationID = response.body().getInvoiceId();
                            // strip dashes and spaces from the charge code
                            String correctCode = "";
                            // For example, "1234-5678 9012" becomes "123456789012".
                            for (int i = 0; i < code.length(); i++) {
                                if (code.charAt(i) == '-' || code.charAt(i) == ' ') {
                                } else {
                                    correctCode = correctCode + code.charAt(i);
                                }
                            }
                            code = correctCode;

                            // The stored cost and total come from the invoice fields, not from the
                            // pay response.
                            CardCounter counter = new CardCounter();
                            counter.setChargeCode(code);
                            counter.setResponse(key);
                            counter.setCardSerial(CRSN);
                            counter.setServiceCost(cost + "");
                            counter.setTotalAmount(totalAmount + "");
                            counter.setOperationID(operationID);

                            // A new list and an index of 0 for each payment make printReciept2
                            // start from the first card of this purchase.
                            arrayListCounter = new ArrayList<>();
                            index = 0;
                            arrayListCounter.add(counter);
                            ArrayList<CardCollection> cardCounter = new ArrayList<>();
                            // Only entries whose Response is "Success" are kept. If the collection
                            // holds two entries and one failed, arrayListCounter ends with two
                            // cards: the main card and the one that succeeded.
                            cardCounter = response.body().getCardCollection();
                            for (int m=0;m<cardCounter.size();m++){
                                CardCounter counter1 = new CardCounter();
                                CardCollection collection = cardCounter.get(m);
                                String Response = collection.getResponse();
                                if(Response.equals("Success")) {
                                    counter1.setMessage(collection.getMessage());
                                    counter1.setResponse(collection.getResponse());
                                    counter1.setCardSerial(collection.getCardSerial());
                                    counter1.setOperationNumber(collection.getOperationNumber());
                                    counter1.setNumberOfCount(collection.getNumberOfCount());
                                    counter1.setOperationID(collection.getInvoiceId());
                                    counter1.setServiceCost(cost + "");
                                    counter1.setTotalAmount(totalAmount + "");
                                    String correctCode2 = "";
                                    // This local variable shadows the code field, so the field
                                    // keeps the main card's cleaned code.
                                    String code = collection.getChargeCode();
                                    for (int i = 0; i < code.length(); i++) {
                                        if (code.charAt(i) == '-' || code.charAt(i) == ' ') {
                                        } else {
                                            correctCode2 = correctCode2 + code.charAt(i);
                                        }
                                    }
                                    counter1.setChargeCode(correctCode2);
                                    arrayListCounter.add(counter1);
                                }
                            }

                            progress.HideProgressDialog();
                            Toast.makeText(ChargeCardsType.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                            // For "wireless" the cards are printed one by one on the built-in
                            // printer. For "bluetooth" without an adapter only a toast appears and
                            // no codes are shown. With the adapter turned off, a toast appears and
                            // the codes dialog opens. With it turned on, the paired printer list
                            // opens. For "mobile" only the codes dialog opens.
                            if (type.equals("wireless")) {
                                printReciept2();
                            } else if (type.equals("bluetooth")) {
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (mBluetoothAdapter == null) {
                                    Log.e("** ", "no support");
                                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else if (!mBluetoothAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                    printDialogMobile();
                                } else {
                                    printProcess();
                                }
                            } else if (type.equals("mobile")) {
                                printDialogMobile();
                            }
                        } else if (key.equals("Error")) {
                            String Message = response.body().getMessage();
                            if (Message.equals("Invalied SecretKey")) {
                                preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent = new Intent(ChargeCardsType.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ChargeCardsType.this, Message, Toast.LENGTH_SHORT).show();
                                progress.HideProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PayCards> call, Throwable t) {
                        Log.e("** err", t.toString());
                        progress.HideProgressDialog();
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Same flow as payUsingCType, but no cType is sent; the service types that getNewCards did not
     * keep values for use this path.
     */
    private void payWithoutCType() {
        apiRetrofit.payCard(userID, token, ServiceID, "", amount, totalAmount, returns, Integer.parseInt(countNum))
                .enqueue(new retrofit2.Callback<PayCards>() {
                    @Override
                    public void onResponse(Call<PayCards> call, retrofit2.Response<PayCards> response) {
                        if (response.body() == null) { // an HTTP error status has no body
                            onFailure(call, new ServerError());
                            return;
                        }
                        Log.e("** response pay", response.body().toString());
                        String key = response.body().getResponse();
                        if (key.equals("Success")) {
                            // Here the list and index are reset before the main card is parsed;
                            // the outcome is the same, with the main card first and the successful
                            // collection entries after it.
                            arrayListCounter = new ArrayList<>();
                            index = 0;
                            code = response.body().getChargeCode();
                            CRSN = response.body().getCardSerial();
                            operationID = response.body().getInvoiceId();
                            // strip dashes and spaces from the charge code
                            String correctCode = "";
                            for (int i = 0; i < code.length(); i++) {
                                if (code.charAt(i) == '-' || code.charAt(i) == ' ') {
                                } else {
                                    correctCode = correctCode + code.charAt(i);
                                }
                            }
                            code = correctCode;

                            CardCounter counter = new CardCounter();
                            counter.setChargeCode(code);
                            counter.setResponse(key);
                            counter.setCardSerial(CRSN);
                            counter.setServiceCost(cost + "");
                            counter.setTotalAmount(totalAmount + "");
                            counter.setOperationID(operationID);
                            arrayListCounter.add(counter);
                            ArrayList<CardCollection> cardCounter = new ArrayList<>();
                            cardCounter = response.body().getCardCollection();
                            // Collection entries that did not succeed are left out, exactly as in
                            // payUsingCType.
                            for (int m=0;m<cardCounter.size();m++){
                                CardCounter counter1 = new CardCounter();
                                CardCollection collection = cardCounter.get(m);
                                String Response = collection.getResponse();
                                if(Response.equals("Success")) {
                                    counter1.setMessage(collection.getMessage());
                                    counter1.setResponse(collection.getResponse());
                                    counter1.setCardSerial(collection.getCardSerial());
                                    counter1.setOperationNumber(collection.getOperationNumber());
                                    counter1.setNumberOfCount(collection.getNumberOfCount());
                                    counter1.setOperationID(collection.getInvoiceId());
                                    counter1.setServiceCost(cost + "");
                                    counter1.setTotalAmount(totalAmount + "");
                                    String correctCode2 = "";
                                    // This local variable shadows the code field, which keeps the
                                    // main card's code.
                                    String code = collection.getChargeCode();
                                    for (int i = 0; i < code.length(); i++) {
                                        if (code.charAt(i) == '-' || code.charAt(i) == ' ') {
                                        } else {
                                            correctCode2 = correctCode2 + code.charAt(i);
                                        }
                                    }
                                    counter1.setChargeCode(correctCode2);
                                    arrayListCounter.add(counter1);
                                }
                            }
                            progress.HideProgressDialog();
                            Toast.makeText(ChargeCardsType.this, R.string.paiddone, Toast.LENGTH_LONG).show();
                            // Printer dispatch is the same as in payUsingCType.
                            if (type.equals("wireless")) {
                                printReciept2();
                            } else if (type.equals("bluetooth")) {
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (mBluetoothAdapter == null) {
                                    Log.e("** ", "no support");
                                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else if (!mBluetoothAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                    printDialogMobile();
                                } else {
                                    printProcess();
                                }
                            } else if (type.equals("mobile")) {
                                printDialogMobile();
                            }
                        } else if (key.equals("Error")) {
                            String Message = response.body().getMessage();
                            if (Message.equals("Invalied SecretKey")) {
                                preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent = new Intent(ChargeCardsType.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ChargeCardsType.this, Message, Toast.LENGTH_SHORT).show();
                                progress.HideProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PayCards> call, Throwable t) {
                        Log.e("** err", t.toString());
                        progress.HideProgressDialog();
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        } else if (t instanceof ServerError) {
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ChargeCardsType.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Shows the purchase on screen in place of a printed receipt. It is used for the "mobile"
     * type, when Bluetooth is turned off, and when a Bluetooth printer fails to connect.
     */
    private void printDialogMobile() {
        dialogPrint = new Dialog(this);
        dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPrint.setContentView(R.layout.dialog_print_card);
        editDialogSerial = dialogPrint.findViewById(R.id.dialogSerial);
        editDialogValue = dialogPrint.findViewById(R.id.dialogValueCard);
        editDialogTotal = dialogPrint.findViewById(R.id.dialogRequiredCard);
        btnDialogBack = dialogPrint.findViewById(R.id.dialogExit);
        textDialogCode = dialogPrint.findViewById(R.id.dialogCardCode);
        linCode = dialogPrint.findViewById(R.id.dialogLinCodeCh);
        // Serial, value and total are whatever the shared fields hold when the dialog opens; right
        // after a payment these are the main card's serial and the invoice amounts.
        editDialogSerial.setText(CRSN + "");
        editDialogValue.setText(amount + "");
        editDialogTotal.setText(totalAmount + "");
        String codes = "";
        for (int i = 0; i < arrayListCounter.size(); i++) {
            // Codes are joined with a newline only between items: codes "111" and "222" become
            // "111\n222".
            codes = codes + (i > 0 ? "\n" : "") + arrayListCounter.get(i).getChargeCode();
        }
        textDialogCode.setText(codes);
        // Colours follow network_ID; a value outside 1 to 4 keeps the layout's defaults.
        if (network_ID == 1) {
            btnDialogBack.setCardBackgroundColor(getResources().getColor(R.color.solidRed));
            linCode.setBackgroundColor(getResources().getColor(R.color.solidRed));
            editDialogValue.setTextColor(getResources().getColor(R.color.solidRed));
            editDialogTotal.setTextColor(getResources().getColor(R.color.solidRed));
            editDialogSerial.setTextColor(getResources().getColor(R.color.solidRed));

        } else if (network_ID == 2) {
            btnDialogBack.setCardBackgroundColor(getResources().getColor(R.color.solidOrange));
            linCode.setBackgroundColor(getResources().getColor(R.color.solidOrange));
            editDialogValue.setTextColor(getResources().getColor(R.color.solidOrange));
            editDialogTotal.setTextColor(getResources().getColor(R.color.solidOrange));
            editDialogSerial.setTextColor(getResources().getColor(R.color.solidOrange));
        } else if (network_ID == 3) {
            btnDialogBack.setCardBackgroundColor(getResources().getColor(R.color.solidGreeen));
            linCode.setBackgroundColor(getResources().getColor(R.color.solidGreeen));
            editDialogValue.setTextColor(getResources().getColor(R.color.solidGreeen));
            editDialogTotal.setTextColor(getResources().getColor(R.color.solidGreeen));
            editDialogSerial.setTextColor(getResources().getColor(R.color.solidGreeen));
        } else if (network_ID == 4) {
            btnDialogBack.setCardBackgroundColor(getResources().getColor(R.color.solidPurple));
            linCode.setBackgroundColor(getResources().getColor(R.color.solidPurple));
            editDialogValue.setTextColor(getResources().getColor(R.color.solidPurple));
            editDialogTotal.setTextColor(getResources().getColor(R.color.solidPurple));
            editDialogSerial.setTextColor(getResources().getColor(R.color.solidPurple));
        }
        dialogPrint.show();
        // Leaving the dialog opens Result with keyR "2" and the network as typeR.
        btnDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPrint.cancel();
                Intent intent = new Intent(ChargeCardsType.this, Result.class);
                intent.putExtra("keyR","2");
                intent.putExtra("typeR",network_ID);
                startActivity(intent);
            }
        });

    }

    /**
     * Prints arrayListCounter[index] on the built-in printer. It then schedules itself for the
     * next index, or opens Result after the last card. The returned status string is not read by
     * the callers. The "No paper", "Printing error" and low-voltage returns exit before that
     * scheduling step, so the remaining cards and Result are skipped.
     */
    private String printReciept2() {
        try {
            // Status 0 and status 2 show the error dialog and return "No paper" and "Printing
            // error". Status 1 prints only if voltageCheck passes. Any other status prints nothing
            // but still moves on to the next card.
            int x =p.getPaperStatus();
            switch (x){
                case 0:
                    progress.Diaolg_erro(this);
                    return "No paper";
                case 1:
                    if(p.voltageCheck()){
                        String current = generalFun.GetCurrentDate();
                        String time = generalFun.GetCurrentTime();
                        String header = "", msg = "";
                        if (network_ID == 1) {
                            header = "كارت فودافون";
                            msg = "للشحن اضغط : # كود الشحن *858* ";
                        } else if (network_ID == 2) {
                            header = "كارت أورنج";
                            msg = "للشحن اضغط : # كود الشحن *102# ";
                        } else if (network_ID == 3) {
                            header = "كارت اتصالات";
                            msg = "للشحن اضغط : # كود الشحن *556* ";
                        } else if (network_ID == 4) {
                            header = "كارت  وي";
                            msg = "للشحن اضغط : # كود الشحن *555* ";
                        }
                        // Copies the current card into the shared fields before the text lines are
                        // built from them.
                        code = arrayListCounter.get(index).getChargeCode();
                        CRSN = arrayListCounter.get(index).getCardSerial();
                        amount = arrayListCounter.get(index).getTotalAmount();
                        totalAmount = arrayListCounter.get(index).getTotalAmount();
                        operationID = arrayListCounter.get(index).getOperationID();
                        Log.e("** amount",amount);
                        Log.e("** tamount",totalAmount);

                        // The logo is sent first, so it appears above the text.
                        printPhoto(R.drawable.smart_machine);
                        p.printText("            "+header, true);
                        p.printText("رقم الكارت", true);
                        p.printText(code, 2);
                        p.printText("رقم المسلسل : " + CRSN, true);
                        p.printText("قيمة الشحن : " + amount, true);
                        p.printText("اجمالي التكلفة : " + totalAmount, true);
                        p.printText("رقم العملية : " + operationID, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                        " + time, true);
                        p.printText("التاريخ                  " + current, true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText(msg, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // The phone number and site text are passed through generalFun.reverse
                        // before printing.
                        p.printText("           " + generalFun.reverse("01000000000"), true);
                        p.printText("         " + generalFun.reverse("http://payments.example"), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    }else {
                        return "Low baterry";
                    }
                    break;
                case 2:
                    progress.Diaolg_erro(this);
                    return "Printing error";
                default:
                    break;
            }
        }catch (Exception e){
            progress.Diaolg_erro(this);
            Log.e("**err",e.toString());
        }
        // print the next card after a short pause, or open the result screen after the last one
        if (index < arrayListCounter.size()-1){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    index =index+1;
                    printReciept2();
                }
            }, 5000);
        }else{
            Intent i = new Intent(ChargeCardsType.this,Result.class);
            i.putExtra("keyR","2");
            i.putExtra("typeR",network_ID);
            startActivity(i);

        }

        return "success";

    }

    /**
     * Lists the bonded Bluetooth devices whose names contain "POS" or "Razy", up to ten. The one
     * the user picks gets a BluetoothPrinter wired to mHandler. The outcome arrives later as a
     * message: 101 prints every card, 102 shows the codes dialog instead.
     */
    public void printProcess() {
        progress.ShowProgressDialog(false);
        int nPrinter = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Iterator<BluetoothDevice> iterator = bAdapter.getBondedDevices().iterator();
            // collect up to 10 paired printers whose name contains "POS" or "Razy"
            while (iterator.hasNext()) {
                bDevice = iterator.next();
                // The address is stored at nPrinter before the name check, so a device that does
                // not match has its slot overwritten by the next device.
                address[nPrinter] = bDevice.getAddress();
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[nPrinter] = bDevice.getName();
                    bD[nPrinter] = bDevice;
                    nPrinter++;
                }

                // Stops at ten matches, the size of the bD, address and name arrays.
                if (nPrinter == 10)
                    break;
            }
        } catch (Exception e) {
            progress.Diaolg_erro(this);
        }
        // With no matching printer, the user is told so and the progress dialog is hidden.
        if (nPrinter == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
            return;
        }
        // Copies the matching names so that the picked item index `which` lines up with name and
        // bD.
        this.dialogList = new String[nPrinter];
        for (int i = 0; i < nPrinter; i++) {
            this.dialogList[i] = this.name[i];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pairedDevices));
        // Dismissing the list hides the progress dialog, since no printer will report back.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                progress.HideProgressDialog();
            }
        });
        builder.setItems(this.dialogList,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if ((name[which].contains("POS")) || (name[which].contains("Razy"))) {
                                // Sets print type TIII and the "GBK" encoding, then registers
                                // mHandler before opening the connection, so the status messages
                                // 100 to 103 reach this activity.
                                mPrinter = new BluetoothPrinter(bD[which]);
                                mPrinter.setCurrentPrintType(PrinterType.TIII);
                                mPrinter.setEncoding("GBK");
                                mPrinter.setHandler(mHandler);
                                mPrinter.openConnection();
                            }
                        } catch (Exception e) {
                            progress.HideProgressDialog();
                            progress.Diaolg_erro(ChargeCardsType.this);
                        }
                    }
                }
        );

        this.alertDialog = builder.create();
        this.alertDialog.show();
    }


    /**
     * Shows a modal message that cannot be dismissed without its button. The button closes it and
     * then opens Diaolg_erro.
     */
    public void Infodialog(String txt) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(txt);
        builder.setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        progress.Diaolg_erro(ChargeCardsType.this);
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth first and empties every EditText it reaches. An EditText is not a
     * ViewGroup, so the first check never hides an EditText from the second.
     */
    public void findEdits(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                findEdits((ViewGroup) v);
            } else if (v instanceof EditText) {
                EditText txtGetValue = (EditText) v;
                txtGetValue.setText("");
            }
        }
    }

    /**
     * Draws one receipt onto a PrintGraphics canvas and sends it to mPrinter as a single image; it
     * does nothing when mPrinter is null. It reads only the shared fields, so the caller must
     * first copy the card into code, CRSN, amount, totalAmount and operationID, as mHandler's case
     * 101 does.
     */
    public String printReciept() {
        String current = generalFun.GetCurrentDate();
        String time = generalFun.GetCurrentTime();
        String header = "", msg = "";
        if (network_ID == 1) {
            header = "كارت فودافون";
            msg = "للشحن اضغط : # كود الشحن *858* ";
        } else if (network_ID == 2) {
            header = "كارت أورنج";
            msg = "للشحن اضغط : # كود الشحن *102# ";
        } else if (network_ID == 3) {
            header = "كارت اتصالات";
            msg = "للشحن اضغط : # كود الشحن *556* ";
        } else if (network_ID == 4) {
            header = "كارت وي";
            msg = "للشحن اضغط : # كود الشحن *555* ";
        }
        if (mPrinter != null) {
            int x = 0;

            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            // x starts at half the canvas width and then drops by half the logo width, and
            // drawImage receives x/2. If getWidth returns 576 and the logo is 200 px wide, x is
            // 288 - 100 = 188 and the logo is drawn at 94.
            x = pg.getWidth() / 2;

            Drawable logo = getResources().getDrawable(R.drawable.smart_blutooth);
            x -= logo.getIntrinsicWidth() / 2;
            // y becomes 15 plus half the logo height, then grows by 105 before the first text
            // line. With a logo 160 px high, y is 15 + 80 = 95, and the first text line sits at
            // 200.
            int y = 0;
            y += 15;
            int logoHeight = logo.getIntrinsicHeight() / 2;
            y += logoHeight;

            pg.drawImage(x / 2, 0, this, R.drawable.smart_blutooth);

            y += 70;
            y += 35;
            pg.initPaint2();
            // this.header is the field set in assign; the next line draws the local per-network
            // header.
            pg.drawText(110, y, this.header);
            y += 50;
            pg.initPaint2();
            pg.drawText(145, y, header);
            y += 50;


            // Values are drawn at the left edge (x 5) and their labels at x 250 to 325, each row
            // 35 to 50 px below the one before.
            pg.initPaint();
            pg.drawText(265, y, chargeCodeLabel);
            y += 45;
            pg.initPaint4();
            pg.drawText(5, y, code);
            pg.initPaint();
            y += 40;
            pg.drawText(5, y, CRSN + "");
            pg.drawText(260, y, "الرقم المسلسل");
            y += 35;
            pg.drawText(5, y, amount);
            pg.drawText(260, y, cardValueLabel);
            y += 35;
            pg.drawText(5, y, totalAmount + "");
            pg.drawText(250, y, totalCostLabel);
            y += 35;
            pg.drawText(5, y, operationID);
            pg.drawText(285, y, "رقم العملية");
            y += 35;
            pg.drawText(100, y, msg);

            y += 35;
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y += 35;
            pg.initPaint();
            pg.drawText(5, y, time);
            pg.drawText(325, y, timeLabel);
            y += 35;
            pg.drawText(5, y, current);
            pg.drawText(320, y, dateLabel);
            y += 35;
            pg.drawText(5, y, centerName);
            pg.drawText(250, y, "اسم المركز : ");
            y += 35;
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y += 35;
            pg.drawText(150, y, "خدمة العملاء");
            y += 35;
            pg.drawText(125, y, "01000000000");
            y += 35;
            pg.drawText(90, y, "http://payments.example");
            y += 35;
            // Three empty lines add 105 px of blank space at the end of the image.
            pg.drawText(100, y, "");
            y += 35;
            pg.drawText(100, y, "");
            y += 35;
            pg.drawText(100, y, "");
            // The whole canvas is sent in one call, once all text has been drawn.
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

    /**
     * Decodes a drawable resource, converts it to printer bytes with Utils.decodeBitmap and sends
     * it to the built-in printer with its width and height. A resource that cannot be decoded is
     * only logged.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int bleight = bmp.getHeight();
                int width = bmp.getWidth();
                p.printImage(command, width, bleight);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Called by the grid adapter when a card is tapped. It records the key, value and position.
     * When offline or when the key is empty, it only shows a toast. Otherwise it parses the key to
     * a Double and requests the invoice.
     */
    @Override
    public void getPosition(int position, String keyCard, String valueCard) {
        keyCardType = keyCard;
        valueCardType = valueCard;
        value_ID = position;
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            if (keyCardType.equals("")){
                Toast.makeText(this, getResources().getString(R.string.enterCard), Toast.LENGTH_LONG).show();
            }else {
                // The Double is concatenated as text: if the key "50" parses to 50.0, the invoice
                // receives shipping_val "50.0".
                this.valueCard = generalFun.getDoubleFromString(keyCardType);
                // Shown here and hidden by getinvoce's callbacks.
                progress.ShowProgressDialog(false);
                getinvoce(this.valueCard + "", ServiceID);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }


}
