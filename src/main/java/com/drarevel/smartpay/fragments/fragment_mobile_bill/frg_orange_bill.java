/*
 * Looks up a mobile phone bill by an 11-digit number, shows its amount and fees in a dialog, lets
 * the user change the amount through a server cost lookup, pays it, and prints a receipt. An
 * enquiry click runs inquiryRetrofit, which fills the shared fields amount, ServiceCost,
 * Commission, totalAmount, BalancePayable and NewServiceId and then opens dialogInquiry. The edit
 * icon leads through showDialogEdit to getServiceCost, which overwrites those same fields and the
 * open dialog's text views, so payRetrofit always sends the latest values. After a successful
 * payment, the printerType preference picks one of three paths: the built-in printer
 * (printReciept2), a paired Bluetooth printer (printProcess, then mHandler, then printReciept), or
 * a plain Result screen. Whenever the server rejects the session, the stored token and user id are
 * overwritten and Login is opened.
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
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Bills.InquiryBill;
import com.drarevel.smartpay.model.Bills.PayBill;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The host must call setListener before the toolbar's back arrow can be pressed, because that
 * click calls the listener without a null check.
 */
public class frg_orange_bill extends Fragment {

    /**
     * View references are found once in init; the dialog views further down are rebound each time
     * their dialog is built.
     */
    Toolbar toolbar;
    General_Fun generalFun;
    progressDialog progess, progressNewValue;

    ApiService apiService;
    EditText phone_num;
    Button enquiry, payDialog, cancelDialog, cancleMssg;

    Dialog dialog, dialogInquiry, diogMssg;

    String token, userID, credit;
    String txt_phone_num;

    SharedPreferences preferences;

    TextView amountDialog2, serviceDialog, totalAmountDialog;
    TextView t_credit;
    ScrollView scrollView;

    ImageView img_editValue;

    /**
     * ServiceID is sent with both inquiry and payment, while the cost lookup uses the NewServiceId
     * returned by the inquiry instead.
     */
    String ServiceID = "5", amount, totalAmount;
    /**
     * assign fills the labels, the header and centerName; the receipt methods print them.
     */
    String phoneLabel, centerName = "", serviceLabel, timeLabel, dateLabel, header, type, billValueLabel, totalCostLabel;

    //****bluetooth
    private String[] dialogList;
    /**
     * These three parallel arrays hold at most ten paired printers; printProcess stops scanning at
     * ten, so an index never goes past 9.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] address = new String[10];
    private String[] name = new String[10];
    private BluetoothDevice bDevice;
    private BluetoothAdapter bAdapter;
    private AlertDialog alertDialog;
    private TextView NoBillText;
    /**
     * Stays null until a device is picked in printProcess; printReciept prints nothing while it is
     * null.
     */
    private BluetoothPrinter mPrinter = null;
    private PrintGraphics pg;
    /**
     * getServiceCost fills these from the cost lookup; TotalAmount is the edited amount plus the
     * returned Cost.
     */
    Double cost, TotalAmount, returns;
    String ServiceCost, Commission, operationID = "", NewServiceId;
    /**
     * Both come from the inquiry response: BalancePayable decides whether the pay button shows,
     * and InvoiceIsPending whether the edit icon shows.
     */
    Boolean BalancePayable, InvoiceIsPending;
    String WillBeDeducted;
    /**
     * Holds the raw text typed in the edit dialog, before any check.
     */
    String amountDialog = "";
    /**
     * Shared printer instance used by printReciept2 and printPhoto for the "wireless" printer
     * type.
     */
    Printer p = Printer.getInstance();


    String LasttCredit;
    Locale locale;

    /**
     * loadLanguage runs before inflation so the layout's strings resolve in the stored language;
     * init must run before onClick, because onClick attaches listeners to the views that init
     * finds.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_orange_bill, container, false);

        init(view);

        onClick();
        return view;
    }

    /**
     * Lets the host react to the toolbar back arrow; it is called just before the activity's own
     * back press.
     */
    public interface Click_Orange {

        void clickBack_Org();
    }


    Click_Orange itemClick;

    public void setListener(Click_Orange itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Finds the main views before assign runs, because assign writes to t_credit and toolbar.
     */
    private void init(View view) {

        toolbar = view.findViewById(R.id.toolbar_orangeBills);
        phone_num = view.findViewById(R.id.phone_num_orange_bill);
        enquiry = view.findViewById(R.id.enquiry_orange);
        t_credit = view.findViewById(R.id.creditUser);
        scrollView = view.findViewById(R.id.scroll_orange);
        NoBillText = view.findViewById(R.id.NoBillText);

        assign();

    }

    /**
     * Reads session data from the "userinfo" preferences, where each missing key defaults to "0".
     * The credit is shown exactly as stored and is later parsed as a double in getServiceCost.
     */
    private void assign() {
        generalFun = new General_Fun(getActivity());
        progess = new progressDialog(getActivity());
        progressNewValue = new progressDialog(getActivity());
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        centerName = preferences.getString("userName", "0");
        t_credit.setText(credit);
        // These Arabic labels are the fixed receipt captions used by printReciept.
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel = "رقم التليفون";
        billValueLabel = "قيمة الفاتورة";
        totalCostLabel = "اجمالي التكلفة";
        serviceLabel = "خدمة فواتير الموبايل";
        header = "نوفا كاش للدفع الالكترونى";

        // The printer type is read once here and decides the print path in payRetrofit; it
        // defaults to "wireless".
        SharedPreferences pref = getActivity().getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        type = pref.getString("printerType", "wireless");


        // Only "en" gets the left-pointing arrow; every other language, including the default
        // "ar", gets the right-pointing one.
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the host first and then performs the activity's back press.
                itemClick.clickBack_Org();
                getActivity().onBackPressed();
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The online check runs before anything else, so nothing is read or sent while
                // offline.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The number is kept in txt_phone_num for the receipts, because the field
                    // itself is cleared after payment.
                    txt_phone_num = phone_num.getText().toString();
                    // Only the length is checked, not the characters. For example, "0123456789"
                    // (10 characters) shows the num_11 message, and any 11-character text goes on
                    // to the inquiry.
                    if (txt_phone_num.length() != 11) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                    } else {
                        progess.ShowProgressDialog(false);
                        // inquiryRetrofit reads the phone field again rather than txt_phone_num,
                        // so the two match only if the field is left unchanged while the request
                        // runs.
                        inquiryRetrofit(ServiceID);
                    }
                }else Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }

        });

    }


    /**
     * Builds a fresh dialog each time and stores it in the dialog field, which getServiceCost
     * dismisses once a cost comes back.
     */
    private void showDialogEdit() {
        final EditText edit_newValue;
        Button btn_newValue;

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_editvalue);
        dialog.show();

        btn_newValue = dialog.findViewById(R.id.btnNewValue_orange);
        edit_newValue = dialog.findViewById(R.id.editNewValue_orange);


        btn_newValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not checked here. getServiceCost rejects anything that
                // Integer.parseInt cannot read and leaves this dialog open so the user can try
                // again.
                amountDialog = edit_newValue.getText().toString();
                progressNewValue.ShowProgressDialog(false);
                // The cost lookup uses NewServiceId from the last inquiry, not ServiceID.
                getServiceCost(amountDialog, NewServiceId);
            }
        });
    }

    /**
     * Creates the result dialog and stores its views in fields. getServiceCost and payRetrofit
     * later update those fields, so this must run before either of them.
     */
    private void dialogInquiry() {
        // custom dialog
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
        // set data response

        amountDialog2.setText(amount);
        // The texts come from the fields that inquiryRetrofit set just before calling this method.
        totalAmountDialog.setText(totalAmount);
        serviceDialog.setText(ServiceCost);

        // When the server says the balance cannot be paid, the pay button is hidden;
        // getServiceCost may show it again after an edit, based on the stored credit.
        if (BalancePayable == false) {
            payDialog.setVisibility(View.GONE);
        } else {
            payDialog.setVisibility(View.VISIBLE);

        }
        payDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // Making the button unclickable blocks a second payment while one is in
                    // flight; every failure path in payRetrofit makes it clickable again.
                    payDialog.setClickable(false);
                    progess.ShowProgressDialog(false);
                    payRetrofit();
                }else Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

            }
        });

        // The caller sets this icon's visibility after the method returns, based on
        // InvoiceIsPending.
        img_editValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    showDialogEdit();
                }else Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInquiry.dismiss();
            }
        });

    }


    /**
     * Posts the user id, NewServiceId and the new amount to the cost endpoint with Volley, using a
     * new request queue on each call. A reply with a "status" field is an error; a reply without
     * one carries Cost and returns.
     */
    private void getServiceCost(String newValue, String NewServiceId) {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("usid", userID);
            jsonBody.put("ServiceID", NewServiceId);
            jsonBody.put("Amount", newValue);
        } catch (JSONException e) {
            progressNewValue.HideProgressDialog();
            e.printStackTrace();

        }
        // The session token is appended to the URL path, not sent in the body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/servicesapi/getserviceCost/" + token, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only this exact status clears the stored token and user id to "x" and opens
                    // Login; any other status shows a toast and hides the progress dialog.
                    if (response.getString("status").equals("tookeen not found")) {
                        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        Intent intent = new Intent(getActivity(), Login.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "token error", Toast.LENGTH_SHORT).show();
                        progressNewValue.HideProgressDialog();
                    }

                } catch (JSONException e) {
                    try {
                        // no status field: the body holds the cost

                        cost = response.getDouble("Cost");
                        returns = response.getDouble("returns");
                        // newValue must parse as an int. For example, "150" with Cost 2.5 gives
                        // TotalAmount 152.5, so totalAmount becomes "152.5". A decimal or empty
                        // entry throws NumberFormatException, which asks for the amount again.
                        TotalAmount = Integer.parseInt(newValue)+cost;

                        // On success the edit dialog closes, and the new values replace the shared
                        // fields that payRetrofit sends.
                        progressNewValue.HideProgressDialog();
                        dialog.dismiss();
                        amount = newValue;
                        // String concatenation on a Double gives text such as "2.5" or "150.0".
                        ServiceCost = cost+"";
                        Commission = returns+"";
                        totalAmount =TotalAmount+"";
                        // text
                        amountDialog2.setText(amount);
                        serviceDialog.setText(ServiceCost);
                        totalAmountDialog.setText(totalAmount);
                        // After an edit the icon stays visible, so the amount can be changed
                        // again.
                        img_editValue.setVisibility(View.VISIBLE);

                        Log.e("** credit",credit);
                        // The stored credit is compared with the new total. For example, a
                        // TotalAmount of 152.5 against a credit of "150" hides the pay button,
                        // while a credit of "200" shows it.
                        if (TotalAmount>Double.parseDouble(credit)){
                            payDialog.setVisibility(View.GONE);

                        }else payDialog.setVisibility(View.VISIBLE);

                    } catch (JSONException error) {
                        error.printStackTrace();

                    } catch (NumberFormatException error) {
                        // Reached when the typed amount is empty or not an integer; the edit
                        // dialog stays open.
                        progressNewValue.HideProgressDialog();
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    }

                }
            }

        },
                new Response.ErrorListener() {
                    // The error class is compared exactly, so only TimeoutError and ServerError
                    // themselves get their own messages; any other VolleyError shows try_again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("** error cost",error.toString());
                        progressNewValue.HideProgressDialog();
                        if (error.getClass().equals(TimeoutError.class)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        } else if (error.getClass().equals(ServerError.class)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();


                    }
                });


        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Sends the inquiry through Retrofit on a background thread; both callbacks run later and must
     * hide the progress dialog that the enquiry click showed.
     */
    private void inquiryRetrofit(String serviceID) {
        apiService = Service.getService().creatRetrofite();
        apiService.inquiryBills("v1", userID, token, serviceID, phone_num.getText().toString(), "").enqueue(new retrofit2.Callback<InquiryBill>() {
            @Override
            public void onResponse(Call<InquiryBill> call, retrofit2.Response<InquiryBill> response) {
                // check if request execute successfully
                if (response.isSuccessful()) {
                    // check if body has data
                    if (response.body() != null) {
                        // Only the values "Success" and "Error" are handled below.
                        String st_response = response.body().getResponse();
                        String st_message = response.body().getMessage();

                        if (st_response.equals("Success")) {

                            // Each value is turned into text with + "", and payRetrofit sends
                            // these strings exactly as they are.
                            amount = response.body().getAmountInServiceProvider() + "";
                            ServiceCost = response.body().getServiceCost() + "";
                            Commission = response.body().getCommission() + "";
                            totalAmount = response.body().getEndUserPay() + "";
                            BalancePayable = response.body().getBalancePayable();
                            InvoiceIsPending = response.body().getInvoiceIsPending();
                            NewServiceId = response.body().getNewServiceId();

                            // The test is on the text, so only an amount that renders exactly as
                            // "0.0" counts as no bill; in that case the no-bill message opens
                            // instead of the dialog.
                            if (amount.equals("0.0")) {
                                showDialogMessage(getResources().getString(R.string.nobillfound));
                            } else {
                                // dialogInquiry must run first, because it creates img_editValue,
                                // whose visibility is set next.
                                dialogInquiry();
                                if (InvoiceIsPending == true) {
                                    img_editValue.setVisibility(View.VISIBLE);
                                } else img_editValue.setVisibility(View.GONE);
                            }
                            progess.HideProgressDialog();


                        } else if (st_response.equals("Error")) {

                            // The message is compared exactly, spelled as the pay flow compares it.
                            if (st_message.equals("Invalied SecretKey")) {
                                // Overwrites the token and user id with "x" and resets the credit
                                // to "0". The flags then start Login as a new task with the old
                                // back stack cleared, so the user cannot return here.
                                preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();

                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                // One exact server message is shown word for word; every other
                                // error shows the confirmNum string.
                                if (st_message.equals(" الخدمة غير مفعلة الأن من فضلك جرب في وقت لاحق !"))
                                    showDialogMessage(st_message);
                                else
                                    showDialogMessage(getResources().getString(R.string.confirmNum));

                            }

                            progess.HideProgressDialog();
                        }


                    } else {
                        // A successful reply with an empty body is treated like a failed call.
                        progess.HideProgressDialog();
                        Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                    }
                } else {
                    progess.HideProgressDialog();
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            // Network failures end here. A SocketTimeoutException shows notConnect, and anything
            // that is not matched shows try_again.
            @Override
            public void onFailure(Call<InquiryBill> call, Throwable t) {
                Log.e("** err",t.toString());
                progess.HideProgressDialog();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();


                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Pays using ServiceID, the current phone field, and the amount, totalAmount and Commission
     * left by the inquiry or by the last edit.
     */
    private void payRetrofit() {
        apiService = Service.getService().creatRetrofite();
        apiService.payBillsWithoutData(userID, token, ServiceID, phone_num.getText().toString(), "", amount, totalAmount, Commission).enqueue(new retrofit2.Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, retrofit2.Response<PayBill> response) {
                // check if request execute successfully
                if (response.isSuccessful()) {
                    // check if body has data
                    if (response.body() != null) {

                        String st_response = response.body().getResponse();
                        if (st_response.equals("Success")) {
                            // Kept for the receipts, where it is printed as the operation number.
                            operationID = response.body().getInvoiceId();
                            progess.HideProgressDialog();
                            Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                            // The field is cleared here, but txt_phone_num still holds the number
                            // for the receipt.
                            phone_num.setText("");

                            // A printerType other than the three handled here prints nothing and
                            // stays on this screen.
                            if (type.equals("wireless")) {
                                printReciept2();
                            } else if (type.equals(("bluetooth"))) {
                                // This local adapter is used only for the checks below;
                                // printProcess looks up its own into the field.
                                BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (bAdapter == null) {
                                    Log.e("** ", "no support");
                                    Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();

                                } else if (!bAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();

                                } else
                                    printProcess();

                            } else if (type.equals("mobile")) {
                                // The "mobile" type skips printing and goes straight to the Result
                                // screen, with the same extra and flags as the other print paths.
                                Intent intent = new Intent(getActivity(), Result.class);
                                intent.putExtra("keyR", "6");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }


                        } else if (st_response.equals("Error")) {
                            String st_message = response.body().getMessage();
                            // The same exact message as in the inquiry flow ends the session the
                            // same way.
                            if (st_message.equals("Invalied SecretKey")) {
                                preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();

                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {

                                // Shows the server's own message and makes the pay button
                                // clickable again so the user can retry.
                                Toast.makeText(getActivity(), st_message, Toast.LENGTH_SHORT).show();
                                progess.HideProgressDialog();
                                payDialog.setClickable(true);
                            }

                        }


                    } else {
                        // An empty body and an unsuccessful HTTP status both make the pay button
                        // clickable again.
                        progess.HideProgressDialog();
                        payDialog.setClickable(true);
                        Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                    }
                } else {
                    progess.HideProgressDialog();
                    payDialog.setClickable(true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                Log.e("** err",t.toString());
                progess.HideProgressDialog();
                // The button is made clickable again before the message is chosen, so every
                // network failure allows a retry.
                payDialog.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });

    }

    /*bluetooth*/
    // Intrface Bluetooth

    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages arrive from the BluetoothPrinter that printProcess gives this handler. Code
            // 101 prints the receipt, 102 shows an error and finishes the host activity, 103 opens
            // Result, and 100 only shows a toast.
            switch (msg.what) {
                case 100:
                    Toast.makeText(getActivity(), "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {
                        Toast.makeText(getActivity(), "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // The receipt is sent as soon as the connection is reported open.
                        printReciept();

                        // The printer connection is closed 10 s later, without holding the thread
                        // the handler was created on, and every EditText in the window is cleared
                        // after that.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null)
                                    mPrinter.closeConnection();

                                if (isAdded()) // the screen may be left while the printer prints
                                    findEdits((ViewGroup) getActivity().getWindow().getDecorView());
                            }
                        }, 10000);

                    } catch (Exception e) {
                        // Any exception while printing shows its message in a dialog that cannot
                        // be cancelled.
                        Infodialog("خطأ :" + e.getMessage());
                        progess.HideProgressDialog();

                    }

                    break;
                case 102:
                    Toast.makeText(getActivity(), "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progess.HideProgressDialog();
                    progess.Diaolg_erro(getActivity());
                    // On a failed connection the host activity is finished, so the user leaves
                    // this screen.
                    getActivity().finish();

                    break;
                case 103:
                    // The handler can fire after the fragment is detached; the check stops
                    // getActivity() and startActivity from being used then.
                    if (!isAdded()) break;
                    Toast.makeText(getActivity(), "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), Result.class);
                    intent.putExtra("keyR", "6");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progess.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Lists bonded Bluetooth devices whose trimmed names contain "POS" or "Razy", up to ten, and
     * asks the user to pick one. The pick opens the connection, and the outcome arrives later in
     * mHandler.
     */
    public void printProcess() {
        progess.ShowProgressDialog(true);

        int i = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            // Any exception, such as a missing adapter or a device with no name, ends the scan
            // with the devices found so far, and i keeps that count.
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                address[i] = bDevice.getAddress();
                // Only a matching device moves i forward, so name and bD hold just the printers,
                // packed from index 0.
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[i] = bDevice.getName();
                    bD[i] = bt;
                    i++;
                }
                if (i == 10)
                    break;
            }

        } catch (Exception e) {
        }

        // No matching device shows an info dialog and hides the progress dialog instead of showing
        // an empty list.
        if (i == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progess.HideProgressDialog();
            return;
        }

        // The list is sized exactly to the count found, so "which" in the click handler indexes
        // only filled slots of name and bD.
        dialogList = new String[i];

        for (int k = 0; k < i; k++)
            dialogList[k] = name[k];

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.pairedDevices));

        // Dismissing the list without picking a device hides the progress dialog that this method
        // showed.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progess.HideProgressDialog();
            }
        });

        builder.setItems(dialogList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (name[which].contains("POS") || name[which].contains("Razy")) {

                        // The handler is attached before the connection opens, and printing starts
                        // from mHandler's case 101.
                        mPrinter = new BluetoothPrinter(bD[which]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();

                    }

                } catch (Exception e) {
                    // A failed setup shows the exception message and hides the progress dialog.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    progess.HideProgressDialog();
                }
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a message that can only be closed with its button; that button then shows the error
     * dialog from progess.
     */
    public void Infodialog(String mgs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mgs);

        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
                progess.Diaolg_erro(getActivity());
            }
        });
        // Replaces the alertDialog field, so the device list created in printProcess is no longer
        // referenced by it.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        alertDialog.show();
    }

    /**
     * Walks the view tree depth first and empties the text of every EditText under the given
     * group. Groups are tested first and recursed into, so nested fields are reached too.
     */
    public void findEdits(ViewGroup viewgroup) {
        int j = viewgroup.getChildCount();
        for (int i = 0; i < j; i++) {
            View view = viewgroup.getChildAt(i);

            if (view instanceof ViewGroup) {
                findEdits((ViewGroup) view);
            } else if (view instanceof EditText) {
                EditText edittext = (EditText) view;
                edittext.setText("");
            }
        }
    }

    /**
     * Draws the receipt on a 576-wide canvas and sends it to mPrinter as images. Values sit at x 5
     * and labels at fixed x positions to their right, and y moves down 35 or 50 per row.
     */
    public String printReciept() {
        String st_date = generalFun.GetCurrentDate();
        String st_time = generalFun.GetCurrentTime();

        if (mPrinter != null) {

            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int x =  pg.getWidth()/2;
            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            int w = d.getIntrinsicWidth();
            int top = d.getIntrinsicHeight();
            // The x computed here is not used, because the logo is drawn at x 0. For a 576-wide
            // canvas and a 200-wide drawable, x would be (288 - 100) / 2 = 94.
            x = (x - w/2) / 2;
            int y = top / 2 + 15;
            pg.drawImage(x, 0f, getActivity(), R.drawable.smart_blutooth);

            y += 70 + 35;
            pg.initPaint2();
            pg.drawText(110, y, header);

            y += 50;
            pg.initPaint2();
            pg.drawText(95, y, serviceLabel);

            y += 35;
            pg.drawText(125, y, "شحن فاتورة أورانج");

            y += 50;
            pg.initPaint();
            // Uses txt_phone_num, because the phone field was cleared after payment.
            pg.drawText(5, y, txt_phone_num);
            pg.drawText(265, y, phoneLabel);


            y += 35;

            pg.drawText(5, y, amount + "");
            pg.drawText(260, y, billValueLabel);


            y += 35;

            pg.drawText(5, y, totalAmount + "");
            pg.drawText(250, y, totalCostLabel);

            y += 35;

            pg.drawText(5, y, operationID);
            pg.drawText(285, y, "رقم العملية");

            y += 35;
            pg.drawText(5, y, centerName);
            pg.drawText(250, y, "اسم المركز : ");

            y += 35;
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

            y += 35;
            pg.initPaint();
            pg.drawText(5, y, st_time);
            pg.drawText(325, y, timeLabel);

            y += 35;

            pg.drawText(5, y, st_date);
            pg.drawText(320, y, dateLabel);

            y += 35;
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y += 35;
            pg.drawText(155, y, "خدمة العملاء");


            y += 35;
            // By this point y is at least 605 (15 plus the 590 added since the logo), so this
            // branch always sends the first canvas and starts a second one at y 35.
            if (y >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                y = 35;
            }
            pg.drawText(125, y, "01000000000");

            y += 35;
            // Here y is 70 on the second canvas, so this check does not send anything.
            if (y >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                y = 35;
            }
            pg.drawText(90, y, "http://payments.example");


            // The blank rows add empty space at the bottom of the second canvas before it is sent.
            y += 35;
            pg.drawText(100, y, "");

            y += 35;
            pg.drawText(100, y, "");


            y += 35;
            pg.drawText(100, y, "");

            mPrinter.printImage(pg.getCanvasImage());

        }
        // Returns "success" whether or not mPrinter was set; payRetrofit does not use the result.
        return "success";
    }

    /**
     * Prints on the built-in printer through p. A paper status of 0 or 2 shows the error dialog
     * and returns before Result. Status 1 prints only if voltageCheck passes, and otherwise
     * returns "Low baterry" without opening Result.
     */
    public String printReciept2() {
        try {
            int status = p.getPaperStatus();
            switch (status) {
                case 0:
                    progess.Diaolg_erro(getActivity());
                    return "No paper";
                case 2:
                    progess.Diaolg_erro(getActivity());
                    return "Printing error";
                case 1:
                    if (p.voltageCheck()) {
                        String st_date = generalFun.GetCurrentDate();
                        String st_time = generalFun.GetCurrentTime();
                        // The logo is printed first, then the text lines in order.
                        printPhoto(R.drawable.smart_machine);

                        p.printText("          " + serviceLabel, true);
                        p.printText("          " + "شحن فاتورة اورنج", true);

                        p.printText("رقم التليفون : " + txt_phone_num, true);
                        p.printText("قيمة الشحن : " + amount, true);
                        p.printText("اجمالي التكلفة : " + totalAmount, true);
                        p.printText("رقم العملية : " + operationID, true);
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                        " + st_time, true);
                        p.printText("التاريخ                  " + st_date, true);

                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // Only the phone line and the web address pass through generalFun.reverse;
                        // the other lines are printed as written.
                        p.printText("           " + generalFun.reverse("01000000000"), true);
                        p.printText("         " + generalFun.reverse("http://payments.example"), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                    } else
                        return "Low baterry";
            }

        } catch (Exception e) {
            // An exception shows the error dialog but still falls through to open Result.
            progess.Diaolg_erro(getActivity());
            Log.e("**err",e.toString());
        }
        // Reached after a successful print, after an exception, or after any paper status other
        // than 0, 1 or 2.
        Intent intent = new Intent(getActivity(),Result.class);
        intent.putExtra("keyR","6");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return "success";
    }

    /**
     * Decodes the drawable, converts it with Utils.decodeBitmap, and sends the bytes to p with the
     * bitmap's width and height. A missing bitmap or a failure is only logged.
     */
    public void printPhoto(int id) {
        try {
            Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), id);
            if (mBitmap != null) {
                byte[] data = Utils.decodeBitmap(mBitmap);
                int h = mBitmap.getHeight();
                int w = mBitmap.getWidth();
                p.printImage(data, w, h);
            } else
                Log.e("Print Photo error", "the file isn't exists");
        } catch (Exception e) {

            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Sets the default Locale and updates the resources' configuration to the stored language, so
     * strings loaded afterwards use that language.
     */
    public void loadLanguage() {

        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Reads the language code from the "lang" preferences and falls back to "ar".
     */
    public String getLangCode() {
        return getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE)
                .getString("key_lang", "ar");
    }

    /**
     * Shows a message in a dialog built fresh on each call. It rebinds NoBillText to that dialog's
     * view, replacing the reference found in init.
     */
    private void showDialogMessage(String message) {

        diogMssg = new Dialog(getActivity());
        diogMssg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diogMssg.setContentView(R.layout.dialog_message_error);

        NoBillText = diogMssg.findViewById(R.id.NoBillText);
        cancleMssg = diogMssg.findViewById(R.id.cancleMssg);

        NoBillText.setText(message);
        diogMssg.show();

        // Closing the message also clears the phone field, ready for a new number.
        cancleMssg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diogMssg.cancel();
                phone_num.setText("");
            }
        });
    }

}
