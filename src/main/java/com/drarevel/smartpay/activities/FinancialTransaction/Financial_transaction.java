/*
 * Takes a mobile number and an amount, prices the payment with one server call, submits it with a
 * second call, and then prints a receipt. A pay tap validates the fields and calls serviceCost.
 * Its success listener stores the cost and commission and chains into pay. Pay's listener stores
 * the invoice id, then picks printReciept2 for the built-in printer or printProcess for a paired
 * Bluetooth printer. These steps share the fields phoneNum, amount, totalAmount, comission and
 * operationID, which are filled in that order before a receipt is drawn. Bluetooth printing is
 * event driven: printProcess opens a connection, and mHandler prints once the printer reports it
 * is connected.
 */
package com.drarevel.smartpay.activities.FinancialTransaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Financial_transaction extends AppCompatActivity {

    Toolbar toolbar;
    TextView num, v_amount, title;
    private String header;
    String dateLabel, timeLabel, phoneLabel, type_print;
    /**
     * key selects the title, and token and userID come from the "userinfo" preferences and go into
     * both request bodies. operationID stays empty until pay succeeds.
     */
    String key, type, token, userID, phoneNum, amount, operationID = "", serviceID;
    Button pay;
    SharedPreferences preferences;
    progressDialog progress;
    /**
     * Filled from the cost response. totalAmount is the typed amount plus serviceCost, and it is
     * the amount pay sends.
     */
    Double serviceCost, totalAmount, comission;
    private String[] address;
    private PrintGraphics pg;
    private BluetoothDevice bDevice;
    private BluetoothAdapter bAdapter; // bluetooth adapter
    /**
     * bD, address and name are ten-slot arrays. printProcess fills bD and name at the same index
     * for each matching device, so a chooser position maps straight back to its device.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    /**
     * Created only when a device is picked in printProcess. printReciept draws nothing while it is
     * null, and the delayed close in mHandler checks it too.
     */
    private BluetoothPrinter mPrinter = null;
    /**
     * Shared by Infodialog and the device chooser, and each of them replaces the reference.
     */
    private AlertDialog alertDialog;
    private String[] dialogList;
    DecimalFormat dec = new DecimalFormat("#0.000");
    private String[] name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = new String[10];
        name = new String[10];
        // Runs before setContentView so the layout is inflated with the resources of the saved
        // language.
        loadLanguage();
        setContentView(R.layout.activity_financial_transaction);
        // init must run before onClick because the listeners are attached to views that init looks
        // up.
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_financial_transction_details);
        num = findViewById(R.id.mobile_fin);
        v_amount = findViewById(R.id.amount_fin);
        pay = findViewById(R.id.pay_fin);
        title = findViewById(R.id.toolbar_title_fin);
        progress = new progressDialog(this);
        // assign uses toolbar and title, so it runs only after the views are found.
        assign();
    }

    private void assign() {
        // This text and the labels below are used only by the Bluetooth layout in printReciept.
        // printReciept2 writes its own labels inline.
        header = "سمارت باي للدفع الألكترونى";
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel = "رقم التليفون";
        key = getIntent().getStringExtra("keyFinancial");
        serviceID = getIntent().getStringExtra("serviceID");
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Missing preferences fall back to "0", and that value is then sent to the server as is.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // Decides in pay which print path runs. With no saved choice, the built-in "wireless"
        // printer is used.
        type_print = getSharedPreferences("printer_shared", Context.MODE_PRIVATE).getString("printerType", "wireless");
        // Any language other than "en" gets the right-pointing back arrow, which matches the
        // right-to-left layout of the default "ar".
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        // Only "1", "2" and "3" set a title. Any other value leaves the layout's own text, and
        // that text also appears on both receipts.
        if (key.equals("1")) {
            title.setText(getResources().getString(R.string.orange_mone));
        } else if (key.equals("2")) {
            title.setText(getResources().getString(R.string.vodafone_cash));
        } else if (key.equals("3")) {
            title.setText(getResources().getString(R.string.etisalt_cash));
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Financial_transaction.this, Financial_transactions_category.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // Checks run in order: connectivity, then both fields non-empty, then a phone
                    // length of exactly 11 characters. For example, a 10-digit number only shows
                    // the num_11 message and sends nothing.
                    if (!num.getText().toString().isEmpty() && !v_amount.getText().toString().isEmpty()) {
                        if (num.getText().toString().length() != 11) {
                            Toast.makeText(Financial_transaction.this, getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                        } else {
                            // Captured here because serviceCost, pay and both receipt methods read
                            // these fields later, after the user may have edited the inputs.
                            phoneNum = num.getText().toString();
                            amount = v_amount.getText().toString();
                            // The spinner stays up across both network calls, and each failure
                            // branch below hides it.
                            progress.ShowProgressDialog(false);
                            serviceCost(serviceID);
                        }
                    } else {
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Obtained when the activity object is built, before onCreate, and used by printReciept2 and
     * printPhoto.
     */
    Printer p = Printer.getInstance();

    /**
     * First of two chained requests: it posts the user id, typed amount and service id to the cost
     * endpoint, with the token in the URL. The shape of the reply decides the branch. A "status"
     * field means a refusal, and its absence means a cost quote. Only the quote path continues to
     * pay, so every other exit must hide the spinner itself.
     */
    public void serviceCost(final String servid) {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("usid", userID);
            jObject.put("Amount", amount);
            jObject.put("ServiceID", servid);

            // A new queue is built on each call rather than shared between serviceCost and pay.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            String url = "https://payments.example/api/servicesapi/getserviceCost/" + token;
            JsonObjectRequest jsonObjReq = new
                    JsonObjectRequest(Request.Method.POST, url, jObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String check = response.getString("status");
                                // This exact server string means the token is no longer valid, so
                                // the stored credentials are replaced with "x", credit is zeroed
                                // and Login opens in a cleared task.
                                if (check.equals("tookeen not found")) {
                                    preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();
                                    Intent intent = new Intent(Financial_transaction.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    // Any other status ends the flow with only the spinner hidden
                                    // and no message shown.
                                    progress.HideProgressDialog();
                                }
                            } catch (JSONException r) {
                                // no "status" field: the response carries the service cost
                                try {
                                    serviceCost = response.getDouble("Cost");
                                    comission = response.getDouble("returns");
                                    // Example: amount "100" and Cost 2.5 give totalAmount 102.5.
                                    // The commission is sent separately and is not added in.
                                    double amountF = Double.parseDouble(amount);
                                    totalAmount = amountF + serviceCost;
                                    // pay() only queues the payment request; its listeners run
                                    // later on their own response and hide the spinner then.
                                    pay(servid);
                                    Log.e("** service id", servid);
                                    Log.e("** service cost", serviceCost + "");
                                    Log.e("** commision ", comission + "");
                                    Log.e("** total amount", totalAmount + "");
                                } catch (JSONException e) {
                                    Log.e("** err json", e.toString());
                                    progress.HideProgressDialog();
                                }

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progress.HideProgressDialog();
                    // This is an exact class comparison, so only a TimeoutError itself gets the
                    // connection message; any other error gets try_again.
                    if (volleyError.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Financial_transaction.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                }
            });
            jsonObjReq.setShouldCache(false);
            // Ten-second timeout with a negative retry count, so Volley does not re-send the
            // request after a timeout.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    10000, -1, 0f));

            requestQueue.add(jsonObjReq);


        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
        }

    }

    /**
     * Second request: it posts the token as SecretKey, along with the agent id, phone, combined
     * total, commission and service id. The reply's "Response" and "Message" fields pick the
     * outcome. "Done" records the invoice id and prints. "Error" either logs the user out, shows
     * the credit message, or shows the server text.
     */
    private void pay(String serviceId) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://payments.example/api/FinancialTransactions/Add";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SecretKey", token);
            jsonObject.put("AgentId", userID);
            jsonObject.put("Mobile", phoneNum);
            jsonObject.put("Amount", totalAmount);
            jsonObject.put("Commission", comission);
            jsonObject.put("ServiceId", serviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** errorJsonObject", e.getMessage());
            progress.HideProgressDialog();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both fields are read before branching, so a reply without "Message"
                            // lands in the catch even when "Response" is "Done".
                            String resp = response.getString("Response");
                            String mssg = response.getString("Message");
                            if (resp.equals("Done")) {
                                // Must be set before printing, because both receipt layouts print
                                // operationID.
                                operationID = response.getString("InvoiceId");
                                progress.HideProgressDialog();
                                Toast.makeText(Financial_transaction.this, getResources().getString(R.string.paiddone), Toast.LENGTH_LONG).show();

                                // A printer type other than these two values prints nothing and
                                // leaves this screen open.
                                if (type_print.equals("wireless")) {
                                    printReciept2();
                                } else if (type_print.equals("bluetooth")) {
                                    printProcess();
                                }
                            } else if (resp.equals("Error")) {
                                // These two messages trigger the same logout as serviceCost:
                                // credentials become "x", credit becomes "0", and Login opens in a
                                // fresh task.
                                if (mssg.equals("Agent Not Found") || mssg.equals("Invalied SecretKey")) {
                                    progress.HideProgressDialog();
                                    preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();

                                    Intent intent = new Intent(Financial_transaction.this, Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else if (mssg.equals("NotEnoughtCreditMsg")) {
                                    progress.HideProgressDialog();
                                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notenough_credit), Toast.LENGTH_LONG).show();
                                } else {
                                    progress.HideProgressDialog();
                                    Toast.makeText(Financial_transaction.this, mssg, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                progress.HideProgressDialog();
                                // An unrecognised Response value is shown to the user verbatim.
                                Toast.makeText(Financial_transaction.this, resp, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.HideProgressDialog();
                            Log.e("** error response", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress.HideProgressDialog();
                if (volleyError.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (volleyError.getClass().equals(ServerError.class)) {
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Financial_transaction.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        jsonObjectRequest.setShouldCache(false);
        // Twice the cost request's timeout, again with no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0f));
        requestQueue.add(jsonObjectRequest);

    }

    Locale locale;

    /**
     * Besides updating the resource configuration, this sets the JVM default locale, which the
     * date and time formats below sidestep by fixing Locale.US.
     */
    private void loadLanguage() {
        String lang;
        lang = getLangCode();
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Shared by loadLanguage and assign. "ar" is used until another code is saved under
     * "key_lang".
     */
    private String getLangCode() {
        SharedPreferences sp = getSharedPreferences("lang", Context.MODE_PRIVATE);
        return sp.getString("key_lang", "ar");
    }

    public String GetCurrentDate() {
        Date now = new Date();
        long timestamp = now.getTime();
        // Locale.US keeps the output independent of the default locale set by loadLanguage. The
        // pattern gives a zero-padded year-month-day.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        return date_format.format(timestamp);
    }

    public String GetCurrentTime() {
        Date now = new Date();
        long timestamp = now.getTime();
        // A 24-hour clock with zero padding, so a quarter past two in the afternoon prints as
        // 14:15.
        SimpleDateFormat date_format = new SimpleDateFormat("HH:mm", Locale.US);

        return date_format.format(timestamp);
    }

    /**
     * Draws the Bluetooth receipt on a 576-pixel-wide canvas, row by row, with the y position kept
     * in h. Each row puts the value at the left and its label at a fixed x further right. With no
     * mPrinter nothing is drawn, yet "success" is still returned, and mHandler ignores the return
     * value.
     */
    public String printReciept() {
        final String currentDate = GetCurrentDate();
        final String currentTime = GetCurrentTime();

        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int h = 15;
            int x = pg.getWidth() / 2;
            Drawable face = getResources().getDrawable(R.drawable.smart_blutooth);

            // Centres the logo on x, then halves that offset again. For example, if the canvas is
            // 576 wide, x is 288, and a 200-pixel-wide logo gives 188 and then 94.
            int positionX = x - face.getIntrinsicWidth() / 2;

            positionX = positionX / 2;
            // h grows by half the logo height, although the logo itself is drawn at y 0.
            h += face.getIntrinsicHeight() / 2;

            pg.drawImage(positionX, 0f, this, R.drawable.smart_blutooth);
            h = h + 105;
            pg.initPaint2();
            pg.drawText(110, h, header);
            h = h + 50;
            pg.initPaint2();
            pg.drawText(120, h, title.getText().toString());
            h = h + 50;

            pg.initPaint();
            pg.drawText(5, h, phoneNum);
            pg.drawText(260, h, phoneLabel);
            h = h + 35;
            pg.drawText(5, h, amount + ""); //طباعة قيمة المبلغ
            pg.drawText(250, h, "قيمة المبلغ");
            h = h + 35;
            pg.drawText(5, h, operationID);
            pg.drawText(285, h, "رقم العملية");
            h = h + 35;
            pg.drawText(0, h, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            h = h + 35;

            pg.initPaint();
            pg.drawText(5, h, currentTime);
            pg.drawText(325, h, timeLabel);
            h = h + 35;
            pg.drawText(5, h, currentDate);
            pg.drawText(320, h, dateLabel);
            h = h + 35;
            pg.drawText(0, h, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            h = h + 35;

            // At the check below, h is 500 plus half the logo height, so it always passes 410. The
            // first canvas is printed, and the phone line starts a new canvas at h 35, which keeps
            // the second check (h 70) false.
            pg.drawText(155, h, "خدمة العملاء");
            h = h + 35;
            // canvas full: print it and continue on a new one
            if (h >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                h = 35;
            }
            pg.drawText(125, h, "01000000000");
            h = h + 35;
            if (h >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                h = 35;
            }
            pg.drawText(90, h, "http://payments.example");
            h = h + 35;
            pg.drawText(100, h, "");
            h = h + 35;
            pg.drawText(100, h, "");
            h = h + 35;
            pg.drawText(100, h, "");


            // Prints the second canvas, so because of the split above, each receipt goes out as
            // two images.
            mPrinter.printImage(pg.getCanvasImage());
        }

        return "success";
    }

    /**
     * Prints through the built-in printer p after checking its paper status. Status 0 returns "No
     * paper", 2 returns "Printing error", and 1 prints only when voltageCheck passes. Those early
     * returns leave this screen open. A finished print, any other status value, or an exception
     * all fall through to Result with keyR "12". Pay discards the returned text.
     */
    public String printReciept2() {
        String currentDate = GetCurrentDate();
        String currentTime = GetCurrentTime();
        try {
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    return "No paper";
                case 1:
                    if (p.voltageCheck()) {
                        // The logo comes first, then one text line per call. The spaces inside the
                        // literals position the text on the fixed-width line.
                        printPhoto(R.drawable.smart_machine);
                        p.printText("             " + title.getText().toString(), true);
                        p.printText("رقم التليفون :            " + phoneNum, true);
                        p.printText("قيمة المبلغ :                  " + amount, true);
                        p.printText("رقم العملية : " + operationID, true);
                        p.printText("--------------------------------",true);
                        p.printText("الوقت                        " + currentTime, true);
                        p.printText("التاريخ                  " + currentDate, true);
                       p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);

                        // vertical printing
                        String tel = "01000000000";
                        // Only these two lines go through reverse. The Arabic lines above are
                        // printed as written.
                        tel=reverse(tel);
                        String site = "http://payments.example";
                        site=reverse(site);
                        p.printText("           " + tel, true);
                        p.printText("         " + site, true);

                        p.printText("", true);

                        p.printText("", true);

                        p.printText("", true);
                       // break leaves the switch and reaches the Result screen below.
                       break;
                    } else {
                        return "Low baterry";
                    }
                case 2:
                    return "Printing error";
            }
        } catch (Exception e) {
            Log.e("**err", e.toString());
        }
        Intent intent = new Intent(this, Result.class);
        intent.putExtra("keyR", "12");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return "success";
    }

    /**
     * Decodes a drawable into a bitmap, converts it with Utils.decodeBitmap, and sends the bytes
     * to p along with the bitmap's width and height. A resource that cannot be decoded is only
     * logged, and the receipt text still prints.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    img);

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
     * Reverses the bytes of the string in the platform default charset. For text made of one-byte
     * characters this reverses the characters, so "ab1" becomes "1ba".
     */
    public String reverse(String str) {
        byte[] strAsByteArray = str.getBytes();
        byte[] result = new byte[strAsByteArray.length];
        for (int i = 0; i < strAsByteArray.length; i++) {
            result[i] = strAsByteArray[strAsByteArray.length - i - 1];
        }
        str = new String(result);
        return str;
    }

    /**
     * Shows msg in a dialog that neither the back key nor an outside tap can dismiss. Only its
     * button closes it.
     */
    public void Infodialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Financial_transaction.this);
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Receives connection events from mPrinter, which printProcess hands this handler. msg.what
     * values 100 to 103 stand for connecting, connected, failed and disconnected. The handler is
     * created with the activity on the main thread, so its callbacks run there and may touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: // connecting
                    Toast.makeText(Financial_transaction.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;

                case 101: // connected
                    try {
                        Toast.makeText(Financial_transaction.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // Printing starts only after the printer reports that it is connected.
                        printReciept();

                        // Ten seconds after printing, the connection is closed and every EditText
                        // on the screen is cleared for the next transaction.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception e) {
                        Infodialog("خطأ :" + e.getMessage());
                        progress.HideProgressDialog();
                    }

                    break;

                case 102: // connection failed
                    Toast.makeText(Financial_transaction.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // A failed connection ends this screen, and the spinner is hidden after finish
                    // is called.
                    finish();
                    progress.HideProgressDialog();
                    break;

                case 103: // disconnected
                    Toast.makeText(Financial_transaction.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Unlike the Result start in printReciept2, this one adds no task-clearing
                    // flags.
                    Intent intent = new Intent(Financial_transaction.this, Result.class);
                    intent.putExtra("keyR", "12");
                    startActivity(intent);
                    progress.HideProgressDialog();

                    break;
            }
        }

    };

    /**
     * Walks depth-first from the given group and empties every EditText it reaches. Called with
     * the window's decor view, it covers the whole screen. A ViewGroup child is descended into
     * rather than tested, and EditText is not a ViewGroup, so each field is reached once.
     */
    public void findEdits(ViewGroup v) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);

            if (child instanceof ViewGroup) {
                findEdits((ViewGroup) child);
            } else if (child instanceof EditText) {


                EditText edit = ((EditText) child);
                edit.setText("");

            }

        }
    }

    /**
     * Collects paired Bluetooth devices whose names contain "POS" or "Razy", at most ten, and
     * offers them in a chooser. Picking one builds mPrinter, sets its type, encoding and handler,
     * and opens the connection. Printing happens later, when mHandler sees the connected event.
     * With no match, an info dialog is shown instead.
     */
    public void printProcess() {
        progress.ShowProgressDialog(false);
        int i = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter(); //  setup adapter

            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

            for (Iterator<BluetoothDevice> it = pairedDevices.iterator(); it.hasNext(); ) { //loop the devices
                bDevice = it.next(); // get device
                address[i] = bDevice.getAddress();// get device address

                // Only matching devices advance i, which keeps name and bD aligned at the same
                // index.
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {  //filter
                    name[i] = bDevice.getName();
                    bD[i] = bDevice;
                    i++;
                }

                // Stops at ten because bD and name have only ten slots.
                if (i == 10) {  //have 10 devices in the array
                    break;
                }
            }
        } catch (Exception e) {

        }

        if (i == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
        } else {
            // Copies the first i names, so the chooser lists only filled slots and each item index
            // equals the array index.
            dialogList = new String[i];

            for (int j = 0; j < i; j++) {
                dialogList[j] = name[j];
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(Financial_transaction.this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // Backing out of the chooser hides the spinner that was shown at the top of this
            // method.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progress.HideProgressDialog();
                }
            });
            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int which) {

                    try {
                        // The chosen name is checked again before any connection is made.
                        if (name[which].contains("POS") || name[which].contains("Razy")) {
                            mPrinter = new BluetoothPrinter(bD[which]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();
                        }
                    } catch (Exception e) {
                        Toast.makeText(Financial_transaction.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

}
