/*
 * Looks up a mobile bill for one fixed service id, lets the user re-price or pay it, then prints a
 * receipt. The enquiry button checks for an 11-character number and calls inquiry. A successful
 * reply fills shared fields (amount, service cost, commission, total) that dialogInquiry shows and
 * pay_bill later sends back. The edit icon re-prices a typed amount through getServiceCost, which
 * overwrites the same fields. After a successful payment, the stored printer type chooses the
 * path: the built-in printer via printReciept2, a paired Bluetooth printer via printProcess and
 * mHandler, or the result screen directly. Specific error replies from each request wipe the
 * stored session and open Login.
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
import android.widget.ImageView;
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

/**
 * All request results are kept in plain fields, so the order of calls matters: pay_bill sends
 * whatever amount, totalAmount and Commission were last written by inquiry or by a later
 * getServiceCost reply.
 */
public class frg_vod_bill extends Fragment {
    String Tag = "Fragment Vodafone bill";
    RequestQueue requestQueue;
    SharedPreferences preferences;
    /**
     * Set through setListener and used only by the toolbar's navigation click, which calls it
     * without a null check.
     */
    Click_Vod itemClick;
    Toolbar toolbar;
    EditText phone_num;
    Button enquiry,payDialog,cancelDialog;
    General_Fun generalFun;
    ApiService apiService;
    String status;
    DecimalFormat dec = new DecimalFormat("#0.000");
    // progress Dailog
    progressDialog progess;
    /**
     * A separate indicator for the re-pricing request, so showing or hiding it does not touch the
     * indicator used by enquiry and payment.
     */
    progressDialog progressNewValue;
    ImageView img_editValue;


    TextView amountDialog2, totalAmountDialog, serviceDialog;
    Dialog dialog,dialogInquiry;
    /**
     * Captured when enquiry is tapped. The receipt methods print this copy because pay_bill clears
     * the phone field before printing starts.
     */
    String txt_phone_num;

    /**
     * cost and returns come from a getServiceCost reply. TotalAmount is the typed whole amount
     * plus cost.
     */
    Double cost,returns,TotalAmount;
    String amountDialog,ServiceID,credit,token,userID ,phoneLabel, dateLabel, timeLabel,billValueLabel,totalCostLabel, serviceLabel,header;
    /**
     * These hold the text form of the bill figures from inquiry, and getServiceCost replaces
     * amount, ServiceCost, Commission and totalAmount after an edit. NewServiceId is the id used
     * when re-pricing.
     */
    String amount, Commission, totalAmount,WillBeDeducted,LasttCredit,ServiceCost,NewServiceId;
    /**
     * Boxed values from a successful inquiry. dialogInquiry unboxes BalancePayable, so it may only
     * run after inquiry has set it.
     */
    Boolean BalancePayable,InvoiceIsPending;
    Locale locale;
    TextView t_credit;
    ScrollView scrollView;
    private AlertDialog alertDialog;
    Dialog diogMssg;
    TextView NoBillText;
    Button cancleMssg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applied before inflating, so the layout's strings resolve in the stored language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_vod_bill, container, false);

        // This id is sent by both inquiry and pay_bill. Re-pricing uses NewServiceId from the
        // inquiry reply instead.
        ServiceID = "4";
        init(view);
        // on Click
        onClick();

        return view;
    }

    /**
     * Must be called before the toolbar back arrow is tapped, because the click handler
     * dereferences itemClick directly.
     */
    public void setListener(Click_Vod itemClick) {
        this.itemClick = itemClick;
    }

    // callback for the back navigation
    public interface Click_Vod {
        void clickBack_vod();
    }

    /**
     * Binds the main views first, because assign writes to t_credit and toolbar and so needs them
     * found.
     */
    private void init(View view) {
        toolbar = view.findViewById(R.id.toolbar_vodBills);

        phone_num = view.findViewById(R.id.phone_num_vod_bill);

        enquiry = view.findViewById(R.id.enquiry_vod);
        scrollView = view.findViewById(R.id.scroll_vod);
        t_credit = view.findViewById(R.id.creditUser);
        assign();
    }

    /**
     * Loads session values, the receipt labels and the printer type, and sets the back arrow's
     * direction from the stored language.
     */
    private void assign() {
        generalFun = new General_Fun(getActivity());

        // assign progress dialog

        progressNewValue = new progressDialog(getActivity());

        progess = new progressDialog(getActivity());

        // Session values fall back to the text 0 when absent. credit is shown as stored and later
        // parsed as a double in getServiceCost, so it must stay numeric text.
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit","0");
        // The stored user name, printed on both receipts as the center name.
        centerName = preferences.getString("userName","0");
        t_credit.setText(credit);


        // dateLabel, timeLabel, phoneLabel, billValueLabel, totalCostLabel and header appear only
        // on the canvas receipt drawn by printReciept. serviceLabel is printed by both receipt
        // methods.
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel = "رقم التليفون";

        billValueLabel = "قيمة الفاتورة";
        // total amount dialog
        totalCostLabel = "اجمالي التكلفة";

        serviceLabel = "خدمة فواتير الموبايل";

        header = "شركة مثال للدفع الالكترونى";

        // The printer type is read once here and defaults to wireless, which pay_bill sends to the
        // built-in printer path.
        SharedPreferences shared = getActivity().getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        type = (shared.getString("printerType", "wireless"));

        // Only en gets the left arrow. Every other code, including the default ar, gets the right
        // arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
    }

    private void onClick() {

        //on Back due interface
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.clickBack_vod();
            }
        });

        // click the enquiry button to start the sending request to the API

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the number, so an offline tap only shows the
                // no-connection toast.
                boolean isConnect = AppStatus.getInstance(getActivity().getApplicationContext()).isOnline();
                if (isConnect) {
                    txt_phone_num = phone_num.getText().toString();
                    // Only the length is checked. Exactly 11 characters pass, so a 10-character
                    // entry is rejected while any 11 characters are sent as they are.
                    if (txt_phone_num.length() != 11) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else {
                        // inquiry hides this indicator on its Success, Error, JSON-failure and
                        // network-error paths.
                        progess.ShowProgressDialog(false);

                        inquiry(ServiceID);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds a new dialog on each call and fills it from the fields set by inquiry. The views it
     * finds stay in fields, so getServiceCost can later update this open dialog and inquiry can
     * set the edit icon right after this call.
     */
    private void dialogInquiry(){
        dialogInquiry = new Dialog(getActivity());
        dialogInquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInquiry.setContentView(R.layout.dialog_mobile_bill);

        amountDialog2 = dialogInquiry.findViewById(R.id.amountMobilBil);
        totalAmountDialog = dialogInquiry.findViewById(R.id.totaleMobilBil);
        serviceDialog = dialogInquiry.findViewById(R.id.serviceMobilBil);
        payDialog = dialogInquiry.findViewById(R.id.payMobilBill);
        img_editValue = dialogInquiry.findViewById(R.id.edit_bill);

        cancelDialog = dialogInquiry.findViewById(R.id.cancelBill);

        dialogInquiry.show();

        amountDialog2.setText(amount);
        totalAmountDialog.setText(totalAmount);
        serviceDialog.setText(ServiceCost);

        // Pay is offered only when the inquiry reported BalancePayable. After an edit,
        // getServiceCost decides again by comparing the new total with the stored credit.
        if (!BalancePayable) {
            payDialog.setVisibility(View.GONE);
        } else {
            payDialog.setVisibility(View.VISIBLE);
        }

        payDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isConnect = AppStatus.getInstance(getActivity().getApplicationContext()).isOnline();
                if (isConnect) {
                    // Disabled before the request so further taps cannot send a second payment
                    // while this one runs. The next dialogInquiry call finds a fresh button.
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
            public void onClick(View view) {
                // Dismissing only closes the dialog. The bill fields keep their values until the
                // next inquiry or re-pricing.
                dialogInquiry.dismiss();
            }
        });


        // on click edit icon to edit value of amount

        img_editValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // connection class which make sure that there is an internet connection or not
                boolean isConnect = AppStatus.getInstance(getActivity().getApplicationContext()).isOnline();
                if (isConnect) {
                    // The edit dialog needs the network because its check button immediately posts
                    // to the cost endpoint.
                    showDialogEdit();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Locale.setDefault changes the default for the whole process, and the resources configuration
     * is updated so later getResources lookups use the stored language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Reads key_lang from the lang preferences and returns ar when nothing is stored.
     */
    private String getLangCode() {
        SharedPreferences shared = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        String key = (shared.getString("key_lang", "ar"));
        return key;
    }

    /**
     * Opens a new edit dialog each time. The typed value is stored in amountDialog and priced with
     * the NewServiceId from the last inquiry. Only a cost reply handled in getServiceCost
     * dismisses it.
     */
    private void showDialogEdit() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_editvalue);
        dialog.show();


        Button checkNewValue = dialog.findViewById(R.id.btnNewValue_orange);
        final EditText edit_newValue = dialog.findViewById(R.id.editNewValue_orange);


        checkNewValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not checked here and is sent to the server as typed. Only after a
                // cost reply does Integer.parseInt reject empty or decimal text, through the
                // NumberFormatException branch.
                amountDialog = edit_newValue.getText().toString();

                progressNewValue.ShowProgressDialog(false);
                getServiceCost(amountDialog,NewServiceId);
            }
        });
    }

    // fetch the service cost for a new amount

    private void getServiceCost(final String newValue, String NewServiceId) {
        requestQueue = Volley.newRequestQueue(getActivity());

        JSONObject postparam = new JSONObject();
        try {
            postparam.put("usid", userID);
            postparam.put("ServiceID", NewServiceId);
            postparam.put("Amount", newValue);

        } catch (JSONException e) {
            e.printStackTrace();
            progressNewValue.HideProgressDialog();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,

                "https://billing.example/api/servicesapi/getserviceCost/" + token,
                //this is the object request which will be sent along with the request to
                //the url above, so it will be in json form by default.
                postparam,
                //This is the listener which is going to listen to the response of the server
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when status is absent, so the normal
                            // cost handling lives in the catch block below. Any status value other
                            // than this exact text ends with a toast.
                            if (response.getString("status").equals("tookeen not found")) {

                                // Overwrites the token and user id with x and opens Login. The
                                // stored credit is left unchanged on this path.
                                preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();

                                Intent intent = new Intent(getActivity(), Login.class);

                                startActivity(intent);

                            } else {
                                Toast.makeText(getActivity(),"token error",Toast.LENGTH_SHORT).show();
                                progressNewValue.HideProgressDialog();
                            }

                        } catch (JSONException e) {

                            // no "status" field: the response carries the cost
                            try {


                                // Both Cost and returns must be present and numeric for the dialog
                                // to be updated.
                                cost = response.getDouble("Cost");
                                returns = response.getDouble("returns");


                                // newValue must be a whole number. For 100 with a cost of 2.5,
                                // TotalAmount is 102.5 and totalAmount becomes the text 102.5.
                                // Text such as 100.5 or an empty string throws
                                // NumberFormatException, which is handled below.
                                TotalAmount = Integer.parseInt(newValue) + cost;

                                progressNewValue.HideProgressDialog();
                                dialog.dismiss();

                                // These are the fields pay_bill sends, so a following payment uses
                                // the edited amount, the new total and returns as the Commission.
                                amount = newValue;
                                ServiceCost =  cost +"";
                                Commission = returns + "";
                                totalAmount = TotalAmount + "";

                                // These views belong to the inquiry dialog opened earlier, so this
                                // path relies on dialogInquiry having run.
                                amountDialog2.setText(amount);
                                serviceDialog.setText(ServiceCost);
                                totalAmountDialog.setText(totalAmount);

                                img_editValue.setVisibility(View.VISIBLE);

                                Log.e("** credit",credit);
                                // Pay is hidden only when the new total exceeds the credit read in
                                // assign. With credit 50 and a total of 102.5 it is hidden. An
                                // equal total keeps it visible.
                                if(TotalAmount > Double.parseDouble(credit)){
                                    payDialog.setVisibility(View.GONE);
                                }else {
                                    payDialog.setVisibility(View.VISIBLE);
                                }


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (NumberFormatException e1) {
                                progressNewValue.HideProgressDialog();
                                Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** error cost",error.toString());
                        progressNewValue.HideProgressDialog();
                        // getClass().equals matches only the exact TimeoutError and ServerError
                        // classes, not their subclasses. Every other error gets the generic
                        // try-again text.
                        if (

                                error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect),
                                    Toast.LENGTH_LONG).show();
                        } else if
                        (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.err_try),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.try_again),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        // Each call adds to its own new queue, so requests from repeated taps are not grouped or
        // cancelled together.
        requestQueue.add(jsonObjectRequest);
    }


    // send req to get bill detail's

    private void inquiry(String ServiceID) {
        // Posts the agent id, the token as SecretKey, the fixed ServiceId and the typed phone
        // number, with CustomerPhone sent empty. The reply's Response field then decides between
        // filling the bill fields and handling the Message.
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        JSONObject params = new JSONObject();
        String url = "https://billing.example/api/v1/InqueryMobServices/GetInvoce";

        try {
            // put the body attributes
            params.put("AgentId", userID);
            params.put("SecretKey", token);
            params.put("ServiceId", ServiceID);
            params.put("Phone", phone_num.getText().toString());
            params.put("CustomerPhone", "");

        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
            Log.e("** err Json",e.toString());
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // check if the response is success -> then set the vales on dialog and show it to user
                            // check for the message is return from the response to make a custome messge
                            Log.e("** response inquiry",response.toString());
                            // Message is read before Response is checked, so a reply without
                            // Message goes to the JSONException handler even when Response is
                            // Success.
                            String status2 = response.getString("Response");
                            String Message = response.getString("Message");
                            if (status2.equals("Success")) {

                                // All nine values are required on success. If one is missing or
                                // has the wrong type, the JSONException handler runs, and the
                                // fields read before it have already been overwritten.
                                amount = response.getString("AmountInServiceProvider");
                                ServiceCost = response.getString("ServiceCost");
                                Commission = response.getString("Commission");
                                totalAmount = response.getString("EndUserPay");
                                WillBeDeducted = response.getString("WillBeDeducted");
                                LasttCredit = response.getString("LasttCredit");
                                BalancePayable = response.getBoolean("BalancePayable");
                                InvoiceIsPending = response.getBoolean("InvoiceIsPending");
                                NewServiceId = response.getString("NewServiceId");


                                // if the user don't have any bill - show him msg there is no bill
                                if(amount.equals("0.0")){
                                    showDialogMessage(getResources().getString(R.string.nobillfound));
                                }else{
                                    dialogInquiry();

                                    // The edit icon shows only for pending invoices. It is set
                                    // after dialogInquiry because that call creates the icon view.
                                    if(InvoiceIsPending){
                                        img_editValue.setVisibility(View.VISIBLE);
                                    }else{
                                        img_editValue.setVisibility(View.GONE);
                                    }

                                    // scroll the view down

                                    progess.sendScroll(scrollView);
                                }
                                progess.HideProgressDialog();

                            } else if (status2.equals("Error")) {
                                // check message from the API
                                if (Message.equals("Invalied SecretKey")) {
                                    // The session is reset: the token and user id become x and
                                    // credit becomes 0. Login then opens as a new task with the
                                    // old stack cleared, so the user cannot go back to this
                                    // screen.
                                    preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();

                                    Intent intent = new Intent(getActivity(), Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                }else if(Message.equals(" الخدمة غير مفعلة الأن من فضلك جرب في وقت لاحق !")) {
                                    // This one server message is shown word for word. Every other
                                    // error message is replaced with the confirmNum text.
                                    showDialogMessage(Message);
                                }else{
                                    showDialogMessage(getResources().getString(R.string.confirmNum));
                                }
                                // Runs for all three error branches, including the one that has
                                // just started Login.
                                progess.HideProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progess.HideProgressDialog();
                            Log.e("** err Json",e.toString());
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progess.HideProgressDialog();
                Log.e("** err inquiry",error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect),
                            Toast.LENGTH_LONG).show();
                } else if
                (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // A 30-second timeout with a maximum retry count of -1 and no backoff. Volley stops when
        // the retry count exceeds that maximum, so a timed-out enquiry is never resent.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));
        queue.add(jsonObjReq);
    }


    // start payment process

    public void pay_bill() {
        // Sends the figures currently in amount, totalAmount and Commission, with the fixed
        // ServiceID and the phone field's current text. The field still holds the enquired number
        // because it is cleared only after a successful payment.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        String url = "https://billing.example/api/PaymentMobServices/PayInvoice";

        JSONObject params = new JSONObject();
        try {
            // request body
            params.put("AgentId", userID);
            params.put("SecretKey", token);
            params.put("ServiceId", ServiceID);
            params.put("Phone", phone_num.getText().toString());
            params.put("CustomerPhone", "");
            params.put("AmountInServiceProvider", amount);
            params.put("ActualAmount", totalAmount);
            params.put("Commission", Commission);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json",e.toString());
            progess.HideProgressDialog();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("** response pay",response.toString());
                            String status2 = response.getString("Response");
                            if (status2.equals("Success")) {
                                // if payment process is done in a success way -> get the operation id (to print it)
                                operationID = response.getString("InvoiceId");
                                progess.HideProgressDialog();
                                Toast.makeText(getActivity(),R.string.paiddone,Toast.LENGTH_LONG).show();
                                // The input is cleared before printing. Both receipts use
                                // txt_phone_num, which was captured when enquiry was tapped.
                                phone_num.setText("");


                                // print the reciept based on the printer type  :

                                if (type.equals("wireless")){
                                    // wireless is also the default type. printReciept2 opens the
                                    // result screen unless it returns early because of a paper or
                                    // battery problem.
                                    printReciept2();

                                    // for any other bluetooth type
                                }else if(type.equals("bluetooth")){
                                    // Bluetooth printing needs an adapter that exists and is
                                    // turned on. Otherwise the same toast is shown and nothing is
                                    // printed, although the payment has already succeeded. A type
                                    // outside the three handled values also prints nothing.
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                                    if(mBluetoothAdapter == null){
                                        Log.e("** ","no support");
                                        Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                    }else{
                                        if(!mBluetoothAdapter.isEnabled()){
                                            Log.e("** ","not enable");
                                            Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                        } else{
                                            printProcess();
                                        }
                                    }
                                }else if(type.equals("mobile")){
                                    // The mobile type skips printing and goes straight to the
                                    // result screen with keyR 7.
                                    Intent intent = new Intent(getActivity(), Result.class);
                                    intent.putExtra("keyR", "7");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }



                            } else if (status2.equals("Error")) {
                                // based on the message shown to the user
                                    String Message = response.getString("Message");
                                    // Either message resets the stored session the same way
                                    // inquiry does for a rejected key, then opens Login as a new
                                    // task.
                                    if(Message.equals("Object Is Nullable") || Message.equals("Invalied SecretKey")){
                                        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

                                        preferences.edit().putString("usertoken", "x").apply();
                                        preferences.edit().putString("userid", "x").apply();
                                        preferences.edit().putString("credit", "0").apply();

                                        Intent intent = new Intent(getActivity(), Login.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }else{
                                        // Any other error shows the server's text as it is and
                                        // hides the indicator so the user can retry.
                                        Toast.makeText(getActivity(),Message,Toast.LENGTH_SHORT).show();
                                        progess.HideProgressDialog();
                                    }



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progess.HideProgressDialog();
                            Log.e("** err json",e.toString());
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progess.HideProgressDialog();
                Log.e("** err pay",error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect),
                            Toast.LENGTH_LONG).show();
                } else if
                (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Uses the same no-retry policy as inquiry but with a 50-second timeout, so a slow payment
        // request is not sent a second time automatically.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000, -1, 0.0F));
        queue.add(jsonObjReq);
    }


    // bluetooth printing state

    private BluetoothPrinter mPrinter = null;
    /**
     * Up to 10 matching paired printers. bD and name share indexes with the list shown by
     * printProcess, so the index of a tapped row picks both the device and its name.
     */
    private BluetoothDevice bDevice,bD[] = new BluetoothDevice[10];
    private BluetoothAdapter bAdapter;
    private String[] address = new String[10];
    private String[] name = new String[10];
    private String[] dialogList;

    /**
     * Collects bonded Bluetooth devices whose trimmed name contains one of two markers, keeps the
     * first 10, and shows them in a pick list. Picking one opens a BluetoothPrinter connection,
     * and its events arrive in mHandler, which draws the receipt.
     */
    public void printProcess(){
        progess.ShowProgressDialog(true);

        int index = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevice = bAdapter.getBondedDevices();
            if (pairedDevice.size() > 0) {
                // Loop through paired devices, keeping at most 10 printers
                for (BluetoothDevice device : pairedDevice) {

                    bDevice = device;
                    address[index] = bDevice.getAddress();
                    // index advances only for matching names, so devices that do not match leave
                    // no gap in name or bD.
                    if( bDevice.getName().trim().contains("POS") ||
                            bDevice.getName().trim().contains("Razy")){
                        name[index] = bDevice.getName();
                        bD[index] = bDevice;

                        index++;
                    }
                    // Stops at the tenth match because the fixed arrays hold 10 entries.
                    if (index == 10 ) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan hides the indicator, but any matches already found are
            // still offered below.
            progess.HideProgressDialog();
        }

        // With no match the user gets an explanation and no list. Infodialog's button then also
        // shows the error dialog.
        if (index == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progess.HideProgressDialog();
            return;
        }
        // Copies exactly the index names that were filled, so the list has no empty rows.
        dialogList = new String[index];
        for (int i = 0; i < index; i++) {

            dialogList[i] = name[i];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.pairedDevices));
        // Cancelling the list hides the indicator. Choosing a device leaves it showing while the
        // connection is made.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progess.HideProgressDialog();
            }
        });
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try {

                    if( name[which].contains("POS") ||
                            name[which].contains("Razy")){

                        // Prints use the TIII type and GBK encoding. openConnection reports back
                        // through mHandler, whose case 101 draws and sends the receipt.
                        mPrinter = new BluetoothPrinter(bD[which]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();

                    }
                } catch(Exception e) {
                    // A failure while opening shows the exception's message and hides the
                    // indicator. No connection event follows in that case.
                    progess.HideProgressDialog();

                    Toast.makeText(getActivity(), e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

            }

        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * A non-cancelable alert whose button closes it and then shows progess's error dialog. It
     * stores itself in alertDialog, replacing the device list's reference.
     */
    public void Infodialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(s);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                progess.Diaolg_erro(getActivity());
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    // printer connection events
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread that constructed the fragment,
        // so these cases run there.
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                    // This case only shows a toast.
                    case 100:
                        Toast.makeText(getActivity(), "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                        break;
                    // Draws and sends the canvas receipt. Ten seconds later it closes the printer
                    // connection and, if the fragment is still attached, empties every EditText in
                    // the window. A failure while drawing shows the message in Infodialog.
                    case 101:
                        try {
                            Toast.makeText(getActivity(), "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                            printReciept();
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPrinter != null) {
                                        mPrinter.closeConnection();
                                    }

                                    if (isAdded()) // the screen may be left while the printer prints
                                        findEdits((ViewGroup) getActivity().getWindow().getDecorView());
                                }
                            }, 10000);
                        } catch (Exception e) {
                            Infodialog("خطأ :" + e.getMessage());
                            progess.HideProgressDialog();
                        }
                        break;
                    // Hides the indicator, shows the error dialog and finishes the host activity.
                    case 102:
                        Toast.makeText(getActivity(), "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                        progess.HideProgressDialog();
                        progess.Diaolg_erro(getActivity());
                        getActivity().finish();

                        break;
                    // Skipped when the fragment is detached. Otherwise it opens the result screen
                    // with keyR 7 after a toast.
                    case 103:
                        if (!isAdded()) break;
                        Toast.makeText(getActivity(), "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(getActivity(), Result.class);
                        intent.putExtra("keyR", "7");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        progess.HideProgressDialog();
                        break;
                    default:
                        break;
            }
        }
    };

    /**
     * A depth-first walk that empties each EditText under the given group. Called on the window's
     * decor view, it clears every input in the activity, not only this fragment's.
     */
    public void findEdits(ViewGroup viewTree) {
        View view;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            view = viewTree.getChildAt(i);

            if (view instanceof ViewGroup) {
                findEdits((ViewGroup) view);
            } else if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
        }
    }

    /**
     * The canvas currently being drawn. printReciept replaces it after each flush to the printer.
     */
    private PrintGraphics pg;
    /**
     * centerName is filled in assign and operationID by a successful payment. Both start empty, so
     * a receipt drawn before payment would show blanks.
     */
    String centerName = "",operationID = "";
    String type;
    /**
     * Draws the receipt line by line onto a canvas 576 wide, keeping the next line's y in newlin,
     * and sends it to mPrinter as images. When no printer has been opened it draws nothing and
     * still returns success.
     */
    public String printReciept() {

        // current date and time from the helper class
        String currentDate = generalFun.GetCurrentDate();
        String currentTime = generalFun.GetCurrentTime();

        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaint();

            pg.initPaintImage();
            int center = pg.getWidth() / 2;

            Drawable drawable = getResources().getDrawable(R.drawable.smart_blutooth);

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // For a canvas width of 576, center is 288. A logo 200 wide gives start (288 - 100) /
            // 2 = 94, computed in integer arithmetic before the conversion to float.
            float start = (center - width / 2) / 2;
            float y = 0;
            // newlin begins below half the logo height and moves down by fixed steps of 35 or 50
            // pixels.
            int newlin = 15 + (height / 2);

            pg.drawImage(start, y, getActivity(), R.drawable.smart_blutooth);

            newlin += 90 + 15;
            pg.initPaint2();
            pg.drawText(110, newlin, header);
            newlin += 50;


            pg.initPaint2();
            pg.drawText(95, newlin, serviceLabel);

            newlin += 35;
            pg.drawText(125, newlin, "شحن فاتورة فودافون");

            newlin += 50;
            pg.initPaint();

            // Each pair draws the value at x 5 and its label further right, at a fixed x for that
            // row.
            pg.drawText(5, newlin,txt_phone_num);
            pg.drawText(265, newlin, phoneLabel);

            newlin += 35;
            pg.drawText(5, newlin, amount + "");
            pg.drawText(260, newlin, billValueLabel);
            newlin += 35;

            pg.drawText(5, newlin, totalAmount + "");
            pg.drawText(250, newlin, totalCostLabel);
            newlin += 35;

            pg.drawText(5, newlin, operationID);
            pg.drawText(285, newlin, "رقم العملية");
            newlin += 35;

            pg.drawText(5, newlin, centerName);
            pg.drawText(250, newlin, "اسم المركز : ");
            newlin += 35;

            pg.drawText(0, newlin, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            newlin += 35;

            pg.initPaint();
            pg.drawText(5, newlin, currentTime);
            pg.drawText(325, newlin, timeLabel);
            newlin += 35;
            pg.drawText(5, newlin, currentDate);
            pg.drawText(320, newlin, dateLabel);

            newlin += 35;
            pg.drawText(0, newlin, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            newlin += 35;

            pg.drawText(150, newlin, "خدمة العملاء");
            newlin += 35;

            // flush the canvas to the printer when it is full
            if(newlin >= 410) {
                // By this point newlin is 605 plus half the logo height, for example 655 for a
                // 100-pixel logo, so this first flush always happens. The filled canvas is printed
                // and a fresh one starts at 35.
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);

                pg.initPaint();
                newlin = 35;
            }
            pg.drawText(125,newlin,"01000000000");
            newlin += 35;

            // After the reset newlin is 70 here, so this check does not flush unless more lines
            // are added above it.
            if(newlin >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);

                pg.initPaint();
                newlin = 35;
            }
            pg.drawText(90,newlin,"http://billing.example");
            newlin += 35;

            pg.drawText(100,newlin,"");
            newlin += 35;
            pg.drawText(100,newlin,"");
            newlin += 35;
            pg.drawText(100,newlin,"");

            // Sends the second canvas, which holds the last lines after the flush.
            mPrinter.printImage(pg.getCanvasImage());

        }
        return "success";
    }

    /**
     * The built-in printer's single instance, obtained when the fragment is constructed.
     */
    Printer p = Printer.getInstance();

    /**
     * Checks the paper status first. Values 0 and 2 show the error dialog and return without
     * leaving the screen. Value 1 prints only if voltageCheck passes, and otherwise returns Low
     * baterry. A completed print, any other status value or an exception continues to the result
     * screen.
     */
    public String printReciept2()
    {
        try
        {
            switch (p.getPaperStatus()) {
                case 0:
                    progess.Diaolg_erro(getActivity());
                    return "No paper";
                case 1:
                    if (p.voltageCheck()) {

                        String currentDate = generalFun.GetCurrentDate();
                        String currentTime = generalFun.GetCurrentTime();

                        // The logo is printed first, then each line through printText. The support
                        // number and site line are passed through generalFun.reverse before
                        // printing, while the Arabic lines are not.
                        printPhoto(R.drawable.smart_machine);
                                p.printText("          " + serviceLabel, true);
                                p.printText("          " + "شحن فاتورة فودافون",true);
                                p.printText("رقم التليفون : " + txt_phone_num, true);
                                p.printText("قيمة الشحن : " +  amount, true);
                                p.printText("اجمالي التكلفة : " + totalAmount , true);
                                p.printText("رقم العملية : " +  operationID, true);
                                p.printText("--------------------------------", true);
                                p.printText("الوقت                        "  + currentTime, true);
                                p.printText("التاريخ                  " + currentDate, true);
                                p.printText("اسم المركز : " + centerName, true);
                                p.printText("--------------------------------", true);
                                p.printText("             خدمة العملاء", true);
                                p.printText("           " + generalFun.reverse("01000000000"), true);
                                p.printText("         " + generalFun.reverse("http://billing.example"), true);
                                p.printText("", true);
                                p.printText("", true);
                                p.printText("", true);

                        break;
                    } else {
                        return "Low baterry";
                    }
                case 2:
                    progess.Diaolg_erro(getActivity());
                    return "Printing error";
            }
        } catch (Exception e) {
            // An exception shows the error dialog but still falls through to the result screen
            // below.
            Log.e("**err",e.toString());
            progess.Diaolg_erro(getActivity());
        }

        // Reached after a completed print, after an exception, or for a paper status outside 0 to
        // 2. In each case it opens the result screen with keyR 7 and clears the task.
        Intent intent = new Intent(getActivity(), Result.class);
        intent.putExtra("keyR", "7");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        return "success";
    }

    /**
     * Decodes the drawable and converts it with Utils.decodeBitmap into the byte command the
     * built-in printer takes, along with the bitmap's own width and height. A missing resource or
     * any failure is only logged, so the text lines after it still print.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if(bmp!=null){
                byte[] command = Utils.decodeBitmap(bmp);

                int paperHeight = bmp.getHeight();
                int paperWidth = bmp.getWidth();
                 p.printImage(command,paperWidth,paperHeight);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Used for the no-bill case and for inquiry errors. Closing it also empties the phone field,
     * so the next enquiry starts from a blank number.
     */
    private void showDialogMessage(String txt){
        diogMssg = new Dialog(getActivity());
        diogMssg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diogMssg.setContentView(R.layout.dialog_message_error);

        NoBillText = diogMssg.findViewById(R.id.NoBillText);
        cancleMssg = diogMssg.findViewById(R.id.cancleMssg);

        NoBillText.setText(txt);
        diogMssg.show();

        // on click close dialog button
        cancleMssg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diogMssg.cancel();
                phone_num.setText("");
            }
        });
    }

}
