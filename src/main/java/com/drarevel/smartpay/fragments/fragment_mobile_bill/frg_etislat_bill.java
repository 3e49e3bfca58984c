/*
 * Runs the look-up, payment and receipt printing for one mobile bill on behalf of a logged-in
 * agent. The enquiry button sends the typed 11-character number to inquiry(), whose success stores
 * the amounts in fields and opens dialogInquiry(). The pay button there calls pay_bill(), which
 * posts those same fields back and then prints according to the saved printer type. The wireless
 * path uses printReciept2(); the bluetooth path goes printProcess(), then a BluetoothPrinter, then
 * mHandler, then printReciept(). Because txt_phone_num, amount, totalAmount, Commission and
 * operationID are written by earlier steps and read by later ones, the steps must run in that
 * order.
 */
package com.drarevel.smartpay.fragments.fragment_mobile_bill;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.Network.ApiService;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class frg_etislat_bill extends Fragment {


    ScrollView scroll;
 Toolbar toolbar;
    SharedPreferences preferences;
    /**
     * All of these except centerName stay null until onCreateView and assign() fill them;
     * centerName starts empty and is later overwritten from preferences.
     */
    String  token, userID, credit, phoneLabel, timeLabel,dateLabel, header, serviceLabel, billValueLabel,totalCostLabel,type,centerName="";
    Click_Etislat itemClick;
    TextView t_credit;
    /**
     * Sent as ServiceId in both the inquiry and the payment body, so both requests refer to the
     * same service.
     */
    String ServiceID = "6";
    String Tag = "Fragment Etislat bill";
    Locale locale;
    String amount, Commission, totalAmount, ServiceCost;
    Button enquiry,cancleMssg;
    private TextInputLayout InputTextPhone;
    EditText phone_num;
    /**
     * txt_phone_num is captured when enquiry is clicked and reused by pay_bill() and both
     * receipts, so edits to the field after the inquiry do not change the number paid or printed.
     * operationID stays empty until a payment succeeds.
     */
    String txt_phone_num,operationID="";
    RequestQueue requestQueue;
    String WillBeDeducted, LasttCredit;
    /**
     * Filled from the inquiry response; dialogInquiry() uses it to show or hide the pay button.
     */
    Boolean BalancePayable;
    TextView amountDialog, totalAmountDialog, serviceDialog;
    private TextView NoBillText;
    Button payDialog, cancelDialog;
    ApiService apiService;
    Dialog dialogInquiry,diogMssg;
    progressDialog progess;
    General_Fun generalFun;
    DecimalFormat dec = new DecimalFormat("#0.000");
    private AlertDialog alertDialog;
    /**
     * These parallel arrays hold at most ten Bluetooth devices; printProcess() stops scanning at
     * ten so an index never passes 9.
     */
    private String address[] = new String[10];
    private AlertDialog.Builder alert;
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice, bD[] = new BluetoothDevice[10];
    private String name[] = new String[10];
    private BluetoothPrinter mPrinter = null;
    private PrintGraphics pg;
    private String[] dialogList;
    /**
     * Printer singleton used only by the wireless receipt path in printReciept2() and
     * printPhoto().
     */
    Printer posPrinter=Printer.getInstance();


    /**
     * Receives the status codes 100 to 103 that the BluetoothPrinter posts after printProcess()
     * registers this handler with setHandler(). The no-argument Handler constructor binds it to
     * the Looper of the thread that builds the fragment.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connecting to the printer
                case 100:
                    Toast.makeText(getActivity(), "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();

                    break;
                // connected to the printer
                case 101:
                    try {


                            Toast.makeText(getActivity(), "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();

                            // Prints as soon as the connection is up. The connection close and the
                            // form reset are delayed by 10000 ms after the print calls return.
                            printReciept();
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPrinter != null) {
                                        mPrinter.closeConnection();
                                    }
                                    if (isAdded()) // the screen may be left while the printer prints
                                        findEdits((ViewGroup)getActivity().getWindow().getDecorView());
                                }
                            }, 10000);

                    }catch (Exception e){
                        // Any failure while drawing or sending the receipt shows the exception
                        // message in a blocking dialog and removes the spinner that printProcess()
                        // showed.
                        Infodialog("خطأ :"+e.getMessage());
                        progess.HideProgressDialog();
                    }

                    break;
                // connection to the printer failed
                case 102:
                    Toast.makeText(getActivity(), "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                   // On a failed connection the spinner is hidden, the error dialog is shown and
                   // the host activity is finished, so the user leaves this screen.
                   progess.HideProgressDialog();
                    progess.Diaolg_erro(getActivity());
                    getActivity().finish();

                    break;

                // connection to the printer lost
                case 103:
                    // Once the fragment is detached there is no activity for the toast or for
                    // startActivity, which would throw, so the message is dropped.
                    if (!isAdded()) break;
                    Toast.makeText(getActivity(), "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Sends the user to the Result screen with keyR "5". The wireless and mobile
                    // print paths use the same extra after a payment.
                    Intent inte = new Intent(getActivity(), Result.class);
                    inte.putExtra("keyR", "5");
                    inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(inte);
                    progess.HideProgressDialog();

                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the layout's strings resolve in the stored language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_etislat_bill, container, false);
        init(view);
        // The session values default to "0" when missing. The invalid-key branches below overwrite
        // token and id with "x", so every later request carries that value until the next login.
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        centerName = preferences.getString("userName", "0");
        t_credit.setText(credit);
        // Back navigation is delegated to itemClick, so setListener() must have been called before
        // the toolbar is tapped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.clickBack_Etislat();
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    txt_phone_num = phone_num.getText().toString();
                    // Only the length is checked, not the characters. For example "0123456789" (10
                    // characters) is rejected with the num_11 message, while any 11 characters
                    // pass.
                    if (!(txt_phone_num.length() == 11)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else {
                        // The spinner shown here is hidden by the inquiry callbacks: the Success
                        // and Error branches, the JSON catch and the network error listener.
                        progess.ShowProgressDialog(false);
                        inquiry(ServiceID);
                    }


                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Registers the callback that receives the toolbar back press.
     */
    public void setListener(Click_Etislat ad) {
        this.itemClick = ad;
    }

    /**
     * Callback through which the host leaves this screen when the back arrow is pressed.
     */
    public interface Click_Etislat {
        void clickBack_Etislat();
    }

    /**
     * Creates the helper objects that need the activity, chooses the back arrow's direction, sets
     * the fixed receipt labels and reads the printer type. It is called from init(), so it runs
     * before any click can happen.
     */
    private void assign(){

        generalFun=new General_Fun(getActivity());
        progess=new progressDialog(getActivity());
        // Only the code "en" gets the left arrow; every other code, including the default "ar",
        // gets the right arrow.
        if(getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        dateLabel="التاريخ";
        timeLabel="الوقت";
        phoneLabel="رقم التليفون";
        billValueLabel="قيمة الفاتورة";
        totalCostLabel="اجمالي التكلفة";
        serviceLabel="خدمة فواتير الموبايل";
        header="شركة مثال للدفع الالكترونى";
        SharedPreferences settings = getActivity().getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        // The value decides the print path in pay_bill(); a stored value other than "wireless",
        // "bluetooth" or "mobile" leads to no printing and no navigation after a payment.
        type = settings.getString("printerType", "wireless");

    }
    private void init(View view) {

        toolbar = view.findViewById(R.id.toolbar_etislatBills);
        phone_num = view.findViewById(R.id.phone_num_etislat_bill);
        enquiry = view.findViewById(R.id.enquiry_etislat);
        scroll = view.findViewById(R.id.scroll_etislat);
        NoBillText=view.findViewById(R.id.NoBillText);
        t_credit = view.findViewById(R.id.creditUser);
        assign();

    }


    /**
     * Posts the agent id, secret key, service id and phone to the invoice endpoint. A successful
     * reply fills amount, ServiceCost, Commission, totalAmount and BalancePayable, which
     * dialogInquiry() and pay_bill() then read.
     */
    private void inquiry(final String ServiceID) {
        // A new RequestQueue is created for every call instead of reusing the requestQueue field.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("ServiceId", ServiceID);
            jsonBody.put("Phone", txt_phone_num);
            jsonBody.put("CustomerPhone", "");
        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
            Log.e("** err Json", e.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/v1/InqueryMobServices/GetInvoce", jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    Log.e("** response inquiry", response.toString());
                    // Both keys must exist even on success; if either is missing, getString throws
                    // and the catch below only hides the spinner, with no dialog.
                    String resposeMssg = response.getString("Response");
                    String msg=response.getString("Message");
                    if (resposeMssg.equals("Success")) {
                        amount = response.getString("AmountInServiceProvider");
                        ServiceCost = response.getString("ServiceCost");
                        Commission = response.getString("Commission");
                        totalAmount = response.getString("EndUserPay");
                        WillBeDeducted = response.getString("WillBeDeducted");
                        LasttCredit = response.getString("LasttCredit");
                        BalancePayable = response.getBoolean("BalancePayable");
                        // The comparison is on the exact text. A reply of "0.0" shows the no-bill
                        // message, but "0" or "0.00" would not match and would open the payment
                        // dialog.
                        if(amount.equals("0.0")) {
                            showDialogMessage(getResources().getString(R.string.nobillfound));

                        } else {
                            dialogInquiry();
                        }
                        progess.HideProgressDialog();
                    } else if (resposeMssg.equals("Error")) {
                        // An invalid key ends the session: the token and id become "x", the credit
                        // becomes "0" and Login is started with the back stack cleared.
                        if(msg.equals("Invalied SecretKey")){
                            preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent i = new Intent(getActivity(), Login.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);}
                            else if(msg.equals(" الخدمة غير مفعلة الأن من فضلك جرب في وقت لاحق !")){
                                showDialogMessage(msg);
                                }else{
                            showDialogMessage( getResources().getString(R.string.confirmNum));

                        }
                     progess.HideProgressDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                    Log.e("** err Json", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                Log.e("** err inquiry", error.toString());


                // The classes are compared exactly, so a subclass of either error type falls
                // through to the generic try_again message.
                if(error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Sets a 30-second timeout. With a retry count of -1, Volley's retry check fails on the
        // first timeout, so the request is sent only once and the backoff multiplier has no
        // effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                -1,
                0.0f));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the payment using the values kept from the last successful inquiry: amount goes to
     * AmountInServiceProvider, totalAmount to ActualAmount, and Commission as is. It is reached
     * only from the pay button of dialogInquiry(), which exists only after such an inquiry.
     */
    public void pay_bill() {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("AgentId", userID);
            jsonBody.put("SecretKey", token);
            jsonBody.put("ServiceId", ServiceID);
            jsonBody.put("Phone",txt_phone_num);
            jsonBody.put("CustomerPhone", "");
            jsonBody.put("AmountInServiceProvider", amount);
            jsonBody.put("ActualAmount", totalAmount);
            jsonBody.put("Commission", Commission);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json", e.toString());
            progess.HideProgressDialog();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/PaymentMobServices/PayInvoice", jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response pay",response.toString());
                    String mssgRsponse = response.getString("Response");
                    if (mssgRsponse.equals("Success")) {

                        // The invoice id is saved before any printing because both receipt layouts
                        // print it as the operation number.
                        operationID=response.getString("InvoiceId");
                        progess.HideProgressDialog();
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Only the visible field is cleared; txt_phone_num keeps the number for
                        // the receipt.
                        phone_num.setText("");
                        if(type.equals("wireless")){
                            printReciept2();
                        }else if(type.equals("bluetooth")) {
                            // Without an adapter, or with Bluetooth switched off, the agent only
                            // sees the enableBlutooth toast. The payment has already gone through,
                            // and no receipt is printed.
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (bluetoothAdapter == null) {
                                // Device doesn't support Bluetooth
                                Log.e("** ", "no support");
                                Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();


                            } else {
                                if (!bluetoothAdapter.isEnabled()) {
                                    // Bluetooth is not enabled
                                    Log.e("** ", "not enable");
                                    Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else {
                                    // Bluetooth is enabled
                                    printProcess();
                                }
                            }
                        }else if(type.equals("mobile")){
                            // The "mobile" type skips printing and goes straight to the Result
                            // screen.
                            Intent in = new Intent(getActivity(), Result.class);
                            in.putExtra("keyR", "5");
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                        }

                    } else if (mssgRsponse.equals("Error")) {
                        String msg = response.getString("Message");
                        // Payment treats "Object Is Nullable" as a lost session as well, logging
                        // out exactly as inquiry() does for an invalid key.
                        if(msg.equals("Object Is Nullable") || msg.equals("Invalied SecretKey")) {
                            preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent i = new Intent(getActivity(), Login.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }else{
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            progess.HideProgressDialog();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progess.HideProgressDialog();
                    Log.e("** err json", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                Log.e("** err pay", error.toString());

                if(error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Payment gets a longer 50-second timeout than the inquiry, with the same single attempt
        // and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                -1,
                0.0f));


        requestQueue.add(jsonObjectRequest);

    }




    /**
     * A new dialog is built on every successful inquiry. It shows the bill amount, the total the
     * customer pays and the service cost.
     */
    private void dialogInquiry() {

        dialogInquiry = new Dialog(getActivity());
        dialogInquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInquiry.setContentView(R.layout.dialog_mobile_bill);

        amountDialog = dialogInquiry.findViewById(R.id.amountMobilBil);
        totalAmountDialog = dialogInquiry.findViewById(R.id.totaleMobilBil);
        serviceDialog = dialogInquiry.findViewById(R.id.serviceMobilBil);
        payDialog = dialogInquiry.findViewById(R.id.payMobilBill);
        cancelDialog = dialogInquiry.findViewById(R.id.cancelBill);
        dialogInquiry.show();
        amountDialog.setText(amount);
        totalAmountDialog.setText(totalAmount);
        serviceDialog.setText(ServiceCost);
        // BalancePayable is set by getBoolean just before this dialog is opened, so unboxing it
        // here cannot hit null. When it is false, no payment can be started from this dialog.
        if (BalancePayable == false) {
            payDialog.setVisibility(View.GONE);
        } else {
            payDialog.setVisibility(View.VISIBLE);
        }


        payDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The button stays unclickable for the life of this dialog, so a second tap
                    // cannot send a second payment while the first is pending.
                    payDialog.setClickable(false);
                    progess.ShowProgressDialog(false);
                    pay_bill();


                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInquiry.dismiss();
            }
        });

    }
    /**
     * Sets the JVM default locale and rewrites the shared Resources configuration, which affects
     * every resource lookup in the app, not just this fragment.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Reads the language code saved in the "lang" preferences, falling back to "ar".
     */
    private String getLangCode() {
        SharedPreferences perf = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        return perf.getString("key_lang", "ar");
    }
    /**
     * Collects paired devices whose trimmed name contains "POS" or "Razy" and lists them for the
     * user to choose from. Choosing one opens a BluetoothPrinter whose progress comes back through
     * mHandler.
     */
    public void printProcess() {
        progess.ShowProgressDialog(true);

        int pairedDeviceCount = 0;

        try {
            this.bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                address[pairedDeviceCount] = bDevice.getAddress();
                // A paired device with a null name throws here. The catch hides the spinner, and
                // any devices matched before it are still offered.
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[pairedDeviceCount] = bDevice.getName();
                    bD[pairedDeviceCount] = bDevice;
                    pairedDeviceCount++;

                }
                // The count only grows on a match, so up to ten printers are kept even if more
                // devices are paired.
                if (pairedDeviceCount == 10)
                    break;
            }
        } catch (Exception e) {
            progess.HideProgressDialog();
        }
        // When nothing matches, the user gets an info dialog and no list is shown.
        if (pairedDeviceCount == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progess.HideProgressDialog();
            return;
        }
        dialogList = new String[pairedDeviceCount];
        for (int i = 0; i < pairedDeviceCount; i++) {
            dialogList[i] = name[i];
        }


        alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getResources().getString(R.string.pairedDevices));

        // Dismissing the list without a choice is the only path that hides the spinner here, apart
        // from a connection error.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
               progess.HideProgressDialog();
            }
        });
        alert.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // The TIII type, GBK encoding and this fragment's handler are set before
                    // openConnection(), so the status codes 100 to 103 reach mHandler.
                    if (name[which].contains("POS") || name[which].contains("Razy")) {
                        mPrinter = new BluetoothPrinter(bD[which]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    progess.HideProgressDialog();
                }
            }
        });
        alertDialog = alert.create();
        alertDialog.show();

    }


    /**
     * Shows a message that can only be closed with the done button. That button also shows the
     * error dialog of the progress helper.
     */
    public void Infodialog(String info) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

        builder.setMessage(info);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                progess.Diaolg_erro(getActivity());
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    /**
     * Walks the view tree depth-first and empties every EditText it finds. Containers are searched
     * recursively, so fields nested at any depth are reached.
     */
    public void findEdits(ViewGroup v) {
        int len = v.getChildCount();
        View c;

        for(int i = 0; i < len; i++) {
            c = v.getChildAt(i);
            if(c instanceof ViewGroup) {
                findEdits((ViewGroup)c);
            }
            else if(c instanceof EditText) {
                ((EditText)c).setText("");
            }
        }
    }


    /**
     * Draws the receipt as images on 576-pixel-wide PrintGraphics canvases and sends each one to
     * mPrinter. When mPrinter is null, nothing is printed but "success" is still returned.
     */
    public String printReciept() {
        int Margins = 0;

        String currentDate = generalFun.GetCurrentDate();
        String currentTime = generalFun.GetCurrentTime();

        if (mPrinter != null) {
            int height;
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
             // The logo's x is a quarter-width offset, not a true centre. If getWidth() returns
             // 576 and the logo is 200 wide, then (288 - 100) / 2 = 94.
             Margins = pg.getWidth() / 2;
            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            Margins = (Margins - (d.getIntrinsicWidth() / 2) )/ 2;
            // Rows are placed by a running y value that starts at half the logo's height. For a
            // logo 200 high, the header sits at 100 + 120 = 220, and each text row below is 35
            // further down.
            height = 0 + (d.getIntrinsicHeight() / 2) ;
            pg.drawImage(Margins, 0, getActivity(), R.drawable.smart_blutooth);

            height = height+15+105;

            pg.initPaint2();
            pg.drawText(110, height, header);
             height=height+50;

            pg.initPaint2();
            pg.drawText(95,height,serviceLabel);
            height=height+35;
            pg.drawText(125, height, "شحن فاتورة اتصالات");
            height = height + 50;

            pg.initPaint();
            pg.drawText(5, height, txt_phone_num);
            pg.drawText(265, height, phoneLabel);
            height = height + 35;

            pg.drawText(5, height, amount + "");
            pg.drawText(260, height, billValueLabel);
            height = height + 35;

            pg.drawText(5, height, totalAmount + "");
            pg.drawText(250, height, totalCostLabel);
            height=height+35;

            pg.drawText(5, height, operationID);
            pg.drawText(285, height, "رقم العملية");
            height = height + 35;

            pg.drawText(0, height, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            height = height + 35;

            pg.initPaint();
            pg.drawText(5, height, currentTime );
            pg.drawText(325, height, timeLabel);
            height=height+35;

            pg.drawText(5, height, currentDate);
            pg.drawText(320, height, dateLabel);

            height=height+35;
            pg.drawText(5, height, centerName);
            pg.drawText(250, height, "اسم المركز : ");
            height=height+35;

            pg.drawText(0, height, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            height = height + 35;

            pg.drawText(155, height,"خدمة العملاء");
            height=height+35;
            // start a new canvas once the current one is full
            if(height>=410){
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                height=0+35;
            }
            pg.drawText(125, height, "01000000000");
            height=height+35;
            if(height>=410){
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                height=0+35;
            }
            pg.drawText(90, height, "http://payments.example");
            height = height + 35;
            pg.drawText(100, height, "");
            height = height + 35;
            pg.drawText(100, height,"" );
            height = height + 35;
            pg.drawText(100, height,"" );

            // The last canvas, holding whatever was drawn since the last flush, is always printed
            // here.
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

    /**
     * Prints through the singleton printer after checking its paper status and voltage. Status 0
     * or 2 shows the error dialog and returns early, and a failed voltage check returns "Low
     * baterry"; in those three cases the Result screen is not opened.
     */
    public String printReciept2() {


        try {


            switch (posPrinter.getPaperStatus()){
                case 0:
                    progess.Diaolg_erro(getActivity());
                    return "No paper" ;
                case 1:
                    String date = generalFun.GetCurrentDate();
                    String timeNow = generalFun.GetCurrentTime();
                    boolean voltage1 = posPrinter.voltageCheck();
                    // Text lines go out one at a time in order. The phone and web lines are passed
                    // through generalFun.reverse before printing.
                    if (voltage1)

                    {


                        printPhoto(R.drawable.smart_machine);


                        posPrinter.printText("          "+serviceLabel, true);

                        posPrinter.printText("          " + "شحن فاتورة اتصالات", true);

                        posPrinter.printText(" رقم التليفون : "+ txt_phone_num, true);
                        posPrinter.printText("قيمة الشحن : " + amount, true);
                        posPrinter.printText("اجمالي التكلفة : " + totalAmount, true);
                        posPrinter.printText("رقم العملية : " +operationID, true);

                        posPrinter.printText("--------------------------------",true);

                        posPrinter.printText("الوقت                       " + timeNow, true);
                        posPrinter.printText("التاريخ                  " + date, true);

                        posPrinter.printText("اسم المركز : " + centerName , true);


                        posPrinter.printText("--------------------------------",true);
                        posPrinter.printText("             "+"خدمة العملاء", true);
                        posPrinter.printText("           "+(generalFun.reverse("01000000000")), true);
                        posPrinter.printText("         "+(generalFun.reverse("http://payments.example")), true);

                        // The three empty lines add blank paper below the last line.
                        posPrinter.printText("", true);
                        posPrinter.printText("", true);
                        posPrinter.printText("", true);

                        break;

                    }
                    else
                    {
                        return "Low baterry";
                    }
                case 2:
                    progess.Diaolg_erro(getActivity());
                    return "Printing error";
                default:
                    break;

            }




        } catch (Exception e) {
            // An exception still falls through to the Result navigation below, after showing the
            // error dialog.
            progess.Diaolg_erro(getActivity());
            Log.e("**err",e.toString());
        }
        // Reached after a completed print or an unmatched status; both open the Result screen with
        // keyR "5".
        Intent inte = new Intent(getActivity(), Result.class);
        inte.putExtra("keyR", "5");
        inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(inte);

        return "success";

    }
    /**
     * Decodes a drawable resource to a bitmap, turns it into printer command bytes with
     * Utils.decodeBitmap and sends them with the bitmap's width and height. A missing or
     * undecodable resource is only logged.
     */
    public void printPhoto(int imgId) {

        try {
            Bitmap bmp = BitmapFactory.decodeResource(
                    getResources(), imgId);

            if(bmp!=null){
                byte[] command = Utils.decodeBitmap(bmp);
                int h = bmp.getHeight();
                int w = bmp.getWidth();
                posPrinter.printImage(command,w,h);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }
    /**
     * Shows a message dialog. It reassigns NoBillText to the dialog's own view, replacing the one
     * found in init().
     */
    private void showDialogMessage(String message) {

        diogMssg = new Dialog(getActivity());
        diogMssg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diogMssg.setContentView(R.layout.dialog_message_error);
        NoBillText=diogMssg.findViewById(R.id.NoBillText);
        cancleMssg=diogMssg.findViewById(R.id.cancleMssg);

        NoBillText.setText(message);
        diogMssg.show();

        cancleMssg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the message also clears the phone field, so the next inquiry starts from
                // an empty number.
                diogMssg.cancel();
                phone_num.setText("");
            }
        });

    }
}
