/*
 * Runs a land-phone bill inquiry: the user enters a governorate code and a number, and the screen
 * queries the bill API as service "1". On success it passes the returned amounts to
 * Pay_landPhoneBill. onCreate applies the language and inflates the layout. init binds the views
 * and calls assign, which loads the stored session and can hide the form. onClick then wires the
 * buttons. A progress dialog is shown before each request and hidden in every callback branch. A
 * rejected key logs the user out, and a no-bills reply opens a message dialog.
 */
package com.drarevel.smartpay.activities.LandPhone;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.ServerError;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.Network.ApiService;
import com.drarevel.smartpay.Network.Service;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Bills.InquiryBill;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer_type2.Printer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Land_phone_bill extends AppCompatActivity {
    Toolbar toolbar;
    Button btn_enquiry, pay, cancleMssg;
    EditText phone_num, government;
    TextView result, t_credit;
    private TextView NoBillText;
    LinearLayout bill,lin_cost,lin_comm,lin_totalCost,lin_name,linear_data_landBill;
    TextView txt_bill_landPhone,txt_cost,txt_comm,txt_totalCost ,txt_userName;
    progressDialog progress;
    ScrollView scroll;
    ApiService apiService;
    SharedPreferences preferences;
    /**
     * Session values come from the "userinfo" preferences in assign; serviceID and Turn are
     * scratch values reused by the switch loop there.
     */
    String token, userID, type, phone, code, gov_code, credit, ServiceID = "1",serviceID,Turn , centerName = "" ;
    Printer p = Printer.getInstance();
    General_Fun generalFun;
    Change_language cL = new Change_language(Land_phone_bill.this);
    Boolean BalancePayable;
    Dialog diogMssg;

    /**
     * Filled from a successful inquiry reply and forwarded as intent extras; only Date has a
     * starting value.
     */
    String AmountInServiceProvider,ServiceCost, Commission,EndUserPay,WillBeDeducted,LasttCredit,billerName,Date = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be applied before the layout is inflated so strings load in the saved
        // language.
        cL.loadLanguage();
        setContentView(R.layout.activity_land_phone_bill);
        init();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_land_phone_bill);
        btn_enquiry = findViewById(R.id.enquiry_land_phone_bill);
        phone_num = findViewById(R.id.phone_land_bill);
        government = findViewById(R.id.code_gov_land_bill);
        result = findViewById(R.id.result_landBill);
        pay = findViewById(R.id.pay_bill_land);
        bill = findViewById(R.id.bill_landBill);
        txt_bill_landPhone = findViewById(R.id.txt_bill_land);
        t_credit = findViewById(R.id.creditUser_L);
        linear_data_landBill = findViewById(R.id.linear_data_landBill);
        scroll = findViewById(R.id.scroll_landBill);
        progress = new progressDialog(this);
        //--------------------- --Result------------------------------------------------
        lin_cost = findViewById(R.id.cost_landPhone_lin);
        txt_cost = findViewById(R.id.txt_cost_landPhone) ;
        lin_comm = findViewById(R.id.commision_landPhone_lin);
        txt_comm = findViewById(R.id.txt_commison_landPhone);
        lin_totalCost = findViewById(R.id.totalCost_landPhone_lin) ;
        txt_totalCost = findViewById(R.id.totalCost_landPhone);
        lin_name = findViewById(R.id.userName_landPhone_lin) ;
        txt_userName = findViewById(R.id.txt_userName_landPhone) ;

        // assign runs last because it writes into t_credit and toolbar and may hide scroll, all of
        // which are bound above.
        assign();
    }

    private void assign() {
        generalFun = new General_Fun(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Every session value defaults to "0" when missing, so an empty store sends "0" as both
        // user id and token.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        centerName = preferences.getString("userName", "0");
        t_credit.setText(credit);
        // The back arrow points left for English and right for any other language code, matching
        // the reading direction.
        if (cL.getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        SharedPreferences sp = getSharedPreferences("printer_shared", MODE_PRIVATE);
        type = sp.getString("printerType", "wireless");
//hide view..........................................................................................
        ArrayList<String> list = progress.getListFromPreference();
        for (int i = 0; i < list.size(); i++) {
            Turn = progress.getString(list.get(i));
            serviceID = list.get(i).replaceAll("[^0-9]", "");
            if (serviceID.equals("1")&& Turn.equals("false")) {
                scroll.setVisibility(View.GONE);
            }
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Land_phone_bill.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline() ){
                    phone = phone_num.getText().toString();
                    gov_code =government.getText().toString() ;
                    // Drops the first character of the code; an empty field gives "" instead of
                    // failing on substring.
                    code = gov_code.length() > 0 ? gov_code.substring(1,gov_code.length()) : "";
                    result.setVisibility(View.GONE);
                    pay.setVisibility(View.GONE);
                    bill.setVisibility(View.GONE);

                    // Numbers longer than eight characters are rejected locally: "12345678" is
                    // sent, but "123456789" shows the check-number message. Shorter or empty input
                    // still goes to the server.
                    if (phone.length()>8) {
                        result.setVisibility(View.VISIBLE);
                        result.setText(getResources().getString(R.string.check_land_num));
                    } else {
                        // The dialog stays up until one of the inquiry callbacks hides it.
                        progress.ShowProgressDialog(false);
                        inqRetrofit("1");
                    }
                }else {
                    Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void inqRetrofit(String serviceId) {
        apiService = Service.getService().creatRetrofite();
        // The account is sent as code and number joined by a dash, read fresh from the fields, so
        // code "02" and number "12345678" give "02-12345678".
        Call<InquiryBill> inq = apiService.inquiryBills("v1", userID, token,serviceId, government.getText().toString()+"-"+phone_num.getText().toString(), "");
        inq.enqueue(new retrofit2.Callback<InquiryBill>() {
            @Override
            public void onResponse(Call<InquiryBill> call, Response<InquiryBill> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String resp = response.body().getResponse();
                        String mssg = response.body().getMessage();
                        if ("Success".equals(resp)) {
                            //Save data
                            AmountInServiceProvider = response.body().getAmountInServiceProvider() + "";
                            ServiceCost = response.body().getServiceCost() + "";
                            Commission = response.body().getCommission() + "";
                            EndUserPay = response.body().getEndUserPay() + "";
                            BalancePayable = response.body().getBalancePayable();
                            billerName = response.body().getCustomerName();
                            Date = response.body().getNoteTheDateOfPayment();

                            // Sets pay visibility from the balance flag; the same flag is also
                            // passed to the payment screen.
                            if (!BalancePayable) {
                                pay.setVisibility(View.GONE);
                            } else {
                                pay.setVisibility(View.VISIBLE);
                            }

                            Intent intent = new Intent(Land_phone_bill.this, Pay_landPhoneBill.class);
                            intent.putExtra("AmountInServiceProvider",AmountInServiceProvider);
                            intent.putExtra("ServiceCost",ServiceCost);
                            intent.putExtra("Commission",Commission);
                            intent.putExtra("EndUserPay",EndUserPay);
                            intent.putExtra("billerName",billerName);
                            intent.putExtra("BalancePayable",BalancePayable);
                            // Uses the values captured at click time, so the payment screen
                            // receives the same code-number pair that was queried.
                            intent.putExtra("Phone",gov_code+"-"+phone);
                            intent.putExtra("Date",Date);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            progress.HideProgressDialog();
                        } else if ("Error".equals(resp)) {
                            // A rejected secret key ends the session: token and user id are
                            // overwritten with "x" and credit with "0". Login then opens as the
                            // root of a new task, so Back cannot return here.
                            if (mssg.equals("Invalied SecretKey")) {
                                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                Intent intent = new Intent(Land_phone_bill.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }else if (mssg.equals("لاتوجد فواتير مستحقة علي هذا الرقم جرب لاحقا")) {
                                showDialogMessage();
                            }else {
                                Toast.makeText(Land_phone_bill.this, mssg + "", Toast.LENGTH_LONG).show();
                            }
                            progress.HideProgressDialog();
                        } else {
                            progress.HideProgressDialog();
                            Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progress.HideProgressDialog();
                        Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progress.HideProgressDialog();
                    Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<InquiryBill> call, Throwable t) {
                Log.e("** err", t.toString());
                // Hidden before the type checks so the dialog closes whatever the failure was.
                progress.HideProgressDialog();
                // A timeout is reported as a connection problem, a Volley ServerError as a server
                // error, and any other throwable gets the general retry message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Land_phone_bill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    /**
     * Builds a new untitled dialog from dialog_message_error on each call. Its cancel button
     * closes it and empties both input fields, so the next inquiry starts blank.
     */
    private void showDialogMessage() {
        diogMssg = new Dialog(this);
        diogMssg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diogMssg.setContentView(R.layout.dialog_message_error);
        NoBillText = diogMssg.findViewById(R.id.NoBillText) ; 
        cancleMssg = diogMssg.findViewById(R.id.cancleMssg);
        diogMssg.show();

        cancleMssg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diogMssg.cancel();
                phone_num.setText("");
                government.setText("");
            }
        });

    }
}
