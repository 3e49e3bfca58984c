/*
 * Runs the mobile bill screen for a single fixed service: it checks an 11-digit phone number, asks
 * the server for the open bill, shows the amounts in a dialog and, if paying is allowed, posts the
 * payment. Amounts, commission and the invoice id from the two responses are kept in fields and
 * later drawn on the receipt. How the receipt is handled depends on the stored printer type: the
 * built-in printer singleton, a paired Bluetooth printer driven through a connection Handler, or a
 * result screen. If the server rejects the stored secret key, the saved credentials are replaced
 * and the Login screen is opened.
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

import org.json.JSONException;
import org.json.JSONObject;

public class frg_we_bill extends Fragment {
    String Tag = "Fragment We bill";
    EditText phone_num;
    Button enquiry, payDialog, cancleMssg, cancelDialog;
    TextView amountDialog, totalAmountDialog, serviceDialog, t_credit, NoBillText;
    ScrollView scrollView;

    SharedPreferences preferences;
    progressDialog progess;

   Dialog dialogInquiry, diogMssg;

    /**
     * ServiceID is sent with both the inquiry and the payment. The other strings are filled by
     * init, the inquiry response or the payment response, and the receipt methods read them
     * afterwards.
     */
    String ServiceID = "109", Commission, txt_phone_num, token, userID, amount, totalAmount, ServiceCost, WillBeDeducted, LasttCredit,
            status, credit, type, dateLabel, timeLabel, phoneLabel, billValueLabel, totalCostLabel, serviceLabel, header;

    /**
     * Set from the inquiry response. When it is false the pay button is hidden, so the bill can be
     * viewed but not paid.
     */
    Boolean BalancePayable;

    RequestQueue requestQueue;

    ApiService apiService;

    Locale locale;
    General_Fun generalFun;

    /**
     * Callback to the host. The toolbar's navigation click calls it without a null check, so the
     * host must call setListener before the user can press back.
     */
    Click_we itemClick;
    Toolbar toolbar;

    public void setListener(Click_we itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Lets the host decide what "back" means for this screen, for example popping the fragment.
     */
    public interface Click_we {
        public void clickBack_we();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_we_bill, container, false);

        init(view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.clickBack_we();
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check comes first, so no phone validation or request happens
                // while offline.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    txt_phone_num = phone_num.getText().toString();
                    // Only the length is checked. Any 11-character input passes, and an empty
                    // field or a 10-digit number shows the num_11 toast.
                    if (txt_phone_num.length() != 11) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog stays up until a response or error callback in
                        // inquiry hides it.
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
     * Binds the views, reads the session from the "userinfo" preferences and sets the receipt
     * labels. It must run before any request, because inquiry and pay_bill send userID and token
     * from here.
     */
    private void init(View view) {
        generalFun = new General_Fun(getActivity());
        toolbar = view.findViewById(R.id.toolbar_weBills);
        phone_num = view.findViewById(R.id.phone_num_we_bill);

        enquiry = view.findViewById(R.id.enquiry_we);
        scrollView = view.findViewById(R.id.scroll_we);
        // English gets a left arrow. Every other stored code, including the default "ar", gets a
        // right arrow for right-to-left layout.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        progess = new progressDialog(getActivity());
        t_credit = view.findViewById(R.id.creditUser);
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // Missing preferences fall back to "0". A logged-out session, whose values are "x", is
        // sent as-is and the server's key error then sends the user back to Login.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        centerName = preferences.getString("userName", "0");
        t_credit.setText(credit);

        // The Arabic labels are fixed strings, not resources, so the Bluetooth receipt does not
        // follow the UI language.
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        phoneLabel = "رقم التليفون";
        billValueLabel = "قيمة الفاتورة";
        totalCostLabel = "اجمالي التكلفة";
        serviceLabel = "خدمة فواتير الموبايل";
        header = "خدمات الدفع الالكترونى";
        // Picks the receipt path after a successful payment: "wireless" (the default when unset),
        // "bluetooth" or "mobile". Any other value prints nothing.
        type = getActivity().getSharedPreferences("printer_shared", Context.MODE_PRIVATE).getString("printerType", "wireless");
    }

    /**
     * Changes the process-wide default Locale as well as this fragment's resources, so other
     * screens also see the language from here on.
     */
    private void loadLanguage() {
        String lang = getLangCode();
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Falls back to "ar" when no language has been saved.
     */
    private String getLangCode() {
        SharedPreferences s = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        return s.getString("key_lang", "ar");
    }

    /**
     * Posts the agent credentials, service id and phone number. On success it stores the bill
     * fields that dialogInquiry and pay_bill rely on. Both success and error branches hide the
     * progress dialog, except the Login redirect for a bad secret key.
     */
    private void inquiry(String serviceID) {
        // A new Volley queue is created for every inquiry instead of reusing a shared one.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", serviceID);
            jsonObject.put("Phone", phone_num.getText().toString());
            // CustomerPhone is always sent empty. The same payload shape is repeated in pay_bill.
            jsonObject.put("CustomerPhone", "");

        } catch (JSONException e) {
            e.printStackTrace();
            progess.HideProgressDialog();
            Log.e("** err Json", e.toString());
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/v1/InqueryMobServices/GetInvoce", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response inquiry", response.toString());
                    String result = response.getString("Response");
                    String message = response.getString("Message");
                    // Only the exact strings "Success" and "Error" are handled, and the match is
                    // case-sensitive.
                    if (result.equals("Success")) {
                        amount = response.getString("AmountInServiceProvider");
                        ServiceCost = response.getString("ServiceCost");
                        Commission = response.getString("Commission");
                        totalAmount = response.getString("EndUserPay");
                        WillBeDeducted = response.getString("WillBeDeducted");
                        LasttCredit = response.getString("LasttCredit");
                        BalancePayable = response.getBoolean("BalancePayable");

                        // "No bill" is decided by string equality with "0.0". An amount sent as
                        // "0" or "0.00" would still open the payment dialog.
                        if (amount.equals("0.0")) {
                            showDialogMessage(getResources().getString(R.string.nobillfound));

                        } else {
                            dialogInquiry();

                        }
                        progess.HideProgressDialog();


                    } else if (result.equals("Error")) {
                        // Treats the key as expired: the stored token and id are overwritten with
                        // "x" and credit with "0", and Login is started in a new, cleared task so
                        // this screen cannot be returned to.
                        if (message.equals("Invalied SecretKey")) {
                            preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent i = new Intent(getActivity(), Login.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else if (message.equals(" الخدمة غير مفعلة الأن من فضلك جرب في وقت لاحق !")) {
                            showDialogMessage(message);

                        } else {
                            showDialogMessage(getResources().getString(R.string.confirmNum));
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
                // The class is compared exactly, so subclasses of TimeoutError or ServerError fall
                // through to the generic try_again toast.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }
            }
        });

        // A 30-second timeout with a negative retry count. DefaultRetryPolicy then has no attempt
        // left after the first failure, so the request is sent once. The zero multiplier makes
        // backoff irrelevant.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0f));
        queue.add(objectRequest);
    }

    /**
     * Needs a successful inquiry first, because amount, totalAmount and Commission come from that
     * response. It is reached only through the pay button in dialogInquiry.
     */
    public void pay_bill() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", ServiceID);
            jsonObject.put("Phone", phone_num.getText().toString());
            jsonObject.put("CustomerPhone", "");
            // EndUserPay from the inquiry is sent back as ActualAmount, alongside the provider
            // amount and the commission.
            jsonObject.put("AmountInServiceProvider", amount);
            jsonObject.put("ActualAmount", totalAmount);
            jsonObject.put("Commission", Commission);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err json", e.toString());
            progess.HideProgressDialog();

        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/PaymentMobServices/PayInvoice", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("** response pay", response.toString());

                    String Result = response.getString("Response");
                    if (Result.equals("Success")) {
                        // Kept for both receipt methods, which print it as the operation number.
                        operationID=response.getString("InvoiceId");
                        progess.HideProgressDialog();
                        Toast.makeText(getActivity(), R.string.paiddone, Toast.LENGTH_LONG).show();
                        // Clearing the field does not affect the receipt, which prints
                        // txt_phone_num as captured when the inquiry was sent.
                        phone_num.setText("");
                        // For "wireless" and "mobile" the progress dialog is already hidden. The
                        // Bluetooth path shows it again inside printProcess.
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            BluetoothAdapter mBluetoothAdapter;
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (mBluetoothAdapter == null) {
                                Log.e("** ", "no support");
                                Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();

                            } else {
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(getActivity(), getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();

                                } else {
                                    printProcess();

                                }
                            }

                        } else if (type.equals("mobile")) {
                            Intent i = new Intent(getActivity(), com.drarevel.smartpay.activities.Result.class);
                            i.putExtra("keyR", "5");
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        }

                    } else if (Result.equals("Error")) {

                        String error = response.getString("Message");
                        // A null-object error from the server is handled the same way as an
                        // invalid key: the session is reset and Login is opened.
                        if (error.equals("Object Is Nullable") || error.equals("Invalied SecretKey")) {
                            preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent i = new Intent(getActivity(), Login.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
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
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }
            }
        });

        // Same single-attempt policy as the inquiry, but with a 50-second timeout.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, -1, 0.0f));
        queue.add(objectRequest);

    }

    /**
     * Builds a new dialog on every successful inquiry, so its buttons and listeners are fresh each
     * time, and fills it with the values just stored.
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
        // BalancePayable is a boxed Boolean. It is always set before this runs, because a missing
        // key makes getBoolean throw and the dialog is never reached.
        if(BalancePayable==false){
            payDialog.setVisibility(View.GONE);
        }else {
            payDialog.setVisibility(View.VISIBLE);
        }

        payDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // Disables the button before sending, so a second tap cannot post the same
                    // payment twice. It is not re-enabled on failure; the user must run the
                    // inquiry again to get a new dialog.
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
                dialogInquiry.dismiss();
            }
        });
    }


    /**
     * name, bD and address are parallel arrays of size 10 indexed by the match counter, so the
     * position of a tapped list item also indexes the matching BluetoothDevice.
     */
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] dialogList;
    private AlertDialog alertDialog;
    DecimalFormat dec = new DecimalFormat("#0.000");
    private String[] address = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String[] name = new String[10];

    /**
     * Lists paired printers whose names match, lets the user pick one and opens a connection on
     * it. From then on, progress is reported through mHandler, whose connected message triggers
     * printReciept.
     */
    public void printProcess() {


        progess.ShowProgressDialog(true);
        int cnt = 0;
        try {

            bAdapter = BluetoothAdapter.getDefaultAdapter();
            // Collect up to 10 paired printers whose name matches a supported model
            for (BluetoothDevice device : bAdapter.getBondedDevices()) {
                bDevice = device;
                // address is written for every bonded device at the current index. A non-matching
                // device's entry is overwritten by the next device, because cnt only advances on a
                // match.
                address[cnt] = bDevice.getAddress();
                String name_printer = bDevice.getName();
                if (name_printer.trim().contains("POS") || name_printer.trim().contains("Razy")) {
                    name[cnt] = name_printer;
                    bD[cnt] = bDevice;
                    cnt++;
                }
                // Stops once the fixed-size arrays are full, so an eleventh match cannot overflow
                // them.
                if (cnt == 10) {
                    break;
                }

            }
        } catch (Exception e) {
            progess.HideProgressDialog();
        }
        // With no match, an info dialog is shown instead of the picker.
        if (cnt == 0) {
            String info = getResources().getString(R.string.unableToFindPairedDevices);
            Infodialog(info);
            progess.HideProgressDialog();
        } else {
            // Copies only the filled entries, so the list has exactly cnt rows and row i maps to
            // bD[i].
            dialogList = new String[cnt];
            for (int jj = 0; jj < cnt; jj++) {
                dialogList[jj] = name[jj];
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle(getResources().getString(R.string.pairedDevices));
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progess.HideProgressDialog();
                }
            });
            dialog.setItems(dialogList, new DialogInterface.OnClickListener() {

                @SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    try {

                        if (name[item].contains("POS") || name[item].contains("Razy")) {
                            mPrinter = new BluetoothPrinter(bD[item]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            // The printer gets the GBK encoding and this fragment's Handler, which
                            // receives the connection messages handled in mHandler.
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();
                        }
                    } catch (Exception e) {
                        progess.HideProgressDialog();
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
            });
            alertDialog = dialog.create();
            alertDialog.show();
        }
    }



    /**
     * A modal message with a single button. It cannot be dismissed by back or an outside tap, and
     * pressing the button also calls Diaolg_erro on the progress helper.
     */
    public void Infodialog(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(info);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                progess.Diaolg_erro(getActivity());
            }
        });
        alertDialog = builder.create();

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // Printer connection states: 100 connecting, 101 connected, 102 failed, 103 disconnected
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 100:
                    Toast.makeText(getActivity(), "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;

                case 101:
                    try {
                        Toast.makeText(getActivity(), "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();

                          printReciept();
                        // The connection is closed 10 seconds after printing starts, giving the
                        // printer time to finish. After that, every EditText in the activity
                        // window is cleared.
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

                case 102:
                    Toast.makeText(getActivity(), "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();

                    progess.HideProgressDialog();

                    progess.Diaolg_erro(getActivity());
                    // A failed connection closes the whole host activity, not just this fragment.
                    getActivity().finish();
                    break;

                case 103:
                    // The disconnect message can arrive after the fragment has left the screen.
                    // Without the guard, getActivity and startActivity would run on a detached
                    // fragment.
                    if (!isAdded()) break;
                    Toast.makeText(getActivity(), "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();


                    Intent i = new Intent(getActivity(), Result.class);
                    i.putExtra("keyR", "7");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    progess.HideProgressDialog();

                    break;
            }
        }


    };
    /**
     * Walks the view tree depth-first and empties every EditText it finds, so all input fields
     * under the window are cleared, not only this fragment's phone field.
     */
    public void findEdits(ViewGroup vg) {

        int count = vg.getChildCount();
        for (int j = 0; j < count; j++) {
            View v = vg.getChildAt(j);
            if (v instanceof ViewGroup) {
                findEdits((ViewGroup) v);
            }
            else if (v instanceof EditText) {
                ((EditText)v).setText("");
            }
        }
    }

    /**
     * The canvas for the current receipt page. printReciept replaces it whenever a page is flushed
     * to the printer.
     */
    private PrintGraphics pg;

    String centerName="";
    /**
     * Stays "" until a payment succeeds, so it is always set before either receipt method runs.
     */
    String operationID="";
    /**
     * The built-in printer singleton, fetched when the fragment is created and shared by
     * printReciept2 and printPhoto.
     */
    Printer p = Printer.getInstance();
    /**
     * Draws the receipt on a 576-pixel-wide canvas for the Bluetooth printer, placing each value
     * on the left and its label on the right. currentPos is the running y coordinate, and each
     * page is sent with printImage. If no printer is connected it draws nothing and still returns
     * "success".
     */
    public String printReciept() {

        String Sdate = generalFun.GetCurrentDate();
        String Stime = generalFun.GetCurrentTime();

        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int adgX = pg.getWidth() / 2;
            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            int imgW = d.getIntrinsicWidth() / 2;
            int imgH = d.getIntrinsicHeight() / 2;

            // Centres the half-size logo inside the left half of the canvas. For an intrinsic
            // width of 200: adgX = 288, imgW = 100, so dgX = (288 - 100) / 2 = 94.
            int dgX = (adgX - imgW) / 2;
            int y = 0;
            int dgY = 15 + imgH;
            pg.drawImage(dgX, y, getActivity(), R.drawable.smart_blutooth);
            // Text starts 105 px below the logo's half height plus 15. For an intrinsic height of
            // 100: dgY = 65, so the header is drawn at y = 170.
            int currentPos = dgY + 60 + 45;

            pg.initPaint2();
            pg.drawText(110, currentPos, header);
            currentPos = currentPos + 50;
            pg.initPaint2();
            pg.drawText(95, currentPos, serviceLabel);
            currentPos = currentPos + 35;
            pg.drawText(125, currentPos, "شحن فاتورة وى");
            currentPos = currentPos + 50;



            // initPaint switches to the smaller body paint for the label/value rows, after the two
            // initPaint2 title lines.
            pg.initPaint();
            pg.drawText(5, currentPos, txt_phone_num);
            pg.drawText(265, currentPos, phoneLabel);
            currentPos = currentPos + 35;

            pg.drawText(5, currentPos, amount + "");
            pg.drawText(260, currentPos, billValueLabel);
            currentPos = currentPos + 35;

            pg.drawText(5, currentPos, totalAmount + "");
            pg.drawText(260, currentPos, totalCostLabel);

            currentPos = currentPos + 35;
            pg.drawText(5, currentPos, centerName);
            pg.drawText(250, currentPos,"اسم المركز : ");
            currentPos = currentPos + 35;
            pg.drawText(5, currentPos,operationID);
            pg.drawText(285, currentPos,"رقم العملية");
            currentPos = currentPos + 35;


            pg.drawText(0, currentPos, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

            currentPos = currentPos + 35;
            pg.initPaint();
            pg.drawText(5, currentPos, Stime);
            pg.drawText(325, currentPos, timeLabel);
            currentPos = currentPos + 35;
            pg.drawText(5, currentPos, Sdate);
            pg.drawText(320, currentPos, dateLabel);
            currentPos = currentPos + 35;

            pg.drawText(0, currentPos, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            currentPos = currentPos + 35;
            pg.drawText(150, currentPos, "خدمة العملاء");
            currentPos = currentPos + 35;
            // Flush the canvas to the printer and start a new one when the page is full
            if (currentPos >= 410) {

                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                currentPos =35;

            }

            pg.drawText(125, currentPos, "01000000000");
            currentPos = currentPos + 35;
            // Only fires if the first check did not. After a reset the position is 70, well under
            // 410.
            if (currentPos >= 410) {

                mPrinter.printImage(pg.getCanvasImage());

                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                currentPos = 35;
            }
            pg.drawText(90, currentPos, "http://payments.example");
            currentPos = currentPos + 35;

            pg.drawText(100, currentPos, "");
            currentPos = currentPos + 35;
            pg.drawText(100, currentPos, "");
            currentPos = currentPos + 35;
            pg.drawText(100, currentPos, "");


            mPrinter.printImage(pg.getCanvasImage());

        }

        return "success";
    }
    /**
     * Prints the receipt as text lines on the built-in printer, then opens Result with code "7".
     * The returned status string is ignored by pay_bill, so the three early returns only skip that
     * navigation.
     */
    public String printReciept2() {
        try {

            // Status 0 returns "No paper" and status 2 returns "Printing error", both after
            // Diaolg_erro. Only status 1 prints. Any other value, or an exception, falls through
            // to the Result screen without printing.
            switch (p.getPaperStatus()) {
                case 0:


                    progess.Diaolg_erro(getActivity());
                    return "No paper";

                case 1:


                    // A failed voltage check returns "Low baterry" without printing and without
                    // leaving the screen.
                    if (p.voltageCheck()) {
                        String Sdate = generalFun.GetCurrentDate();
                        String Stime = generalFun.GetCurrentTime();

                        printPhoto(R.drawable.smart_machine);
                        p.printText("          " + serviceLabel, true);
                        p.printText("          " + "شحن فاتورة وى", true);
                        p.printText("رقم التليفون : " + txt_phone_num, true);
                        p.printText("قيمة الشحن : " + amount, true);
                        p.printText("اجمالي التكلفة : " + totalAmount, true);
                        p.printText("رقم العملية : " + operationID, true);
                                p.printText("--------------------------------", true);
                        p.printText("الوقت                        " + Stime, true);
                        p.printText("التاريخ                  " + Sdate, true);
                        p.printText("اسم المركز : "+centerName, true);

                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        // The phone number and web address pass through generalFun.reverse before
                        // printing, unlike the other text lines.
                        p.printText("           " + generalFun.reverse("01000000000"), true);
                        p.printText("         " + generalFun.reverse("http://payments.example"), true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);

                    } else {
                        return "Low baterry";
                    }
                    break;

                case 2:

                    progess.Diaolg_erro(getActivity());

                    return "Printing error";
            }
        } catch (Exception e) {
            Log.e("**err", e.toString());
            progess.Diaolg_erro(getActivity());
        }
        // Reached after a successful print, after an exception, or for an unlisted paper status.
        // The flags clear the task, as in the "mobile" branch.
        Intent i = new Intent(getActivity(), Result.class);
        i.putExtra("keyR", "7");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        return "success";

    }

    /**
     * Decodes a drawable into a Bitmap, turns it into printer bytes with Utils.decodeBitmap and
     * sends them with the bitmap's width and height. Decode or print failures are only logged.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);
                int h = bmp.getHeight();
                int w = bmp.getWidth();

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
     * Shows a message in a custom error dialog. Closing it also empties the phone field, so the
     * next inquiry needs a freshly typed number.
     */
    private void showDialogMessage(String message) {
        diogMssg = new Dialog(getActivity());
        diogMssg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diogMssg.setContentView(R.layout.dialog_message_error);
        NoBillText = diogMssg.findViewById(R.id.NoBillText);
        cancleMssg = diogMssg.findViewById(R.id.cancleMssg);
        NoBillText.setText(message);

        diogMssg.show();


        cancleMssg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diogMssg.cancel();
                phone_num.setText("");
            }
        });
    }

}
