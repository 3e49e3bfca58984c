/*
 * Runs a bill inquiry by customer number. onCreate first calls setServices, the one hook each
 * subclass overrides, because init() reads title for the toolbar and serviceIDs for the radio
 * group. The inquiry button checks the connection and a non-empty number, then sends the chosen
 * service id, the number and the stored session through ApiService.inquiryBills. A "Success" reply
 * opens GeneralFacilitiesPay with the invoice in its extras. "Invalied SecretKey" wipes the
 * session and returns to Login; any other message is shown as a toast.
 */
package com.drarevel.smartpay.activities.FinancialTransaction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.ServerError;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.Network.Service;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Bills.InquiryBill;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.progressDialog;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One Card (service 27): a customer number, the GetInvoce inquiry, then GeneralFacilitiesPay. The other
 * screens that pay a bill by a customer number (channels, insurances, school expenses, machine charge,
 * Orange Money activation, Bank Misr, B.Tech, broker) extend it with their services in setServices().
 */
public class OneCardInquiry extends AppCompatActivity {

    // the screen's title, and its services: with two, a radio button chooses one
    protected int title;
    /**
     * The two arrays are read by the same index: serviceIDs[i] goes to the server and
     * serviceNames[i] becomes the pay screen's title, so they must always have equal length.
     */
    protected String[] serviceIDs;
    protected int[] serviceNames;
    Toolbar toolbar;
    RadioGroup radioServices;
    RadioButton radioFirst, radioSecond;
    EditText edit_num;
    Button btn_inquiry;
    progressDialog progress;
    SharedPreferences preferences;
    String token, userID;
    Change_language cL = new Change_language(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cL.loadLanguage();
        setContentView(R.layout.activity_one_card_inquiry);
        // Must stay before init(); otherwise the toolbar title would be 0 and serviceIDs would be
        // null when its length is read.
        setServices();
        init();
        onClick();
    }

    protected void setServices() {
        title = R.string.pm_one_card;
        serviceIDs = new String[]{"27"};
        serviceNames = new int[]{R.string.pm_one_card};
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_inquiry);
        radioServices = findViewById(R.id.radioServices);
        radioFirst = findViewById(R.id.radioFirst);
        radioSecond = findViewById(R.id.radioSecond);
        edit_num = findViewById(R.id.num_inquiry);
        btn_inquiry = findViewById(R.id.btn_inquiry);
        progress = new progressDialog(this);

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Both default to "0" when no login has been stored; an expired session sets them to "x"
        // further down.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        // English gets the left arrow and every other language code the right one.
        if (cL.getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        // The radio group is made visible only for exactly two services; single-service screens
        // leave it as the layout has it.
        if (serviceIDs.length == 2) {
            radioFirst.setText(serviceNames[0]);
            radioSecond.setText(serviceNames[1]);
            radioServices.setVisibility(View.VISIBLE);
        }
    }

    // the category screens start this one without flags, so back returns to them
    protected void back() {
        finish();
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    if (edit_num.getText().toString().isEmpty()) {
                        Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Index 1 is used only when radioSecond is checked, otherwise index 0. For
                        // example, ChanelCategory sends "216" when the second button is checked
                        // and "127" otherwise.
                        int chosen = radioSecond.isChecked() ? 1 : 0;
                        // Blocks a second inquiry while this one runs; both onResponse and
                        // onFailure make the button clickable again.
                        btn_inquiry.setClickable(false);
                        progress.ShowProgressDialog(false);
                        inquiry(serviceIDs[chosen], getResources().getString(serviceNames[chosen]), edit_num.getText().toString());
                    }
                } else {
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void inquiry(final String serviceID, final String serviceName, final String number) {
        // The arguments are passed as they stand: "v1", the stored user id and token, the chosen
        // service, the number and an empty last argument.
        Call<InquiryBill> call = Service.getService().creatRetrofite().inquiryBills("v1", userID, token, serviceID, number, "");
        call.enqueue(new Callback<InquiryBill>() {
            @Override
            public void onResponse(Call<InquiryBill> call, Response<InquiryBill> response) {
                progress.HideProgressDialog();
                btn_inquiry.setClickable(true);
                // An error status or an empty body skips all bill handling and falls to the
                // generic try-again message.
                if (response.isSuccessful() && response.body() != null) {
                    InquiryBill bill = response.body();
                    if (bill.getResponse().equals("Success")) {
                        boolean balancePayable = bill.getBalancePayable();
                        Intent intent = new Intent(OneCardInquiry.this, GeneralFacilitiesPay.class);
                        // The amount is turned into a String because GeneralFacilitiesPay reads
                        // every amount extra with getStringExtra.
                        intent.putExtra("AmountInServiceProvider", bill.getAmountInServiceProvider() + "");
                        intent.putExtra("Commission", bill.getCommission());
                        intent.putExtra("EndUserPay", bill.getEndUserPay());
                        intent.putExtra("CustomerName", bill.getCustomerName());
                        intent.putExtra("ServiceCost", bill.getServiceCost());
                        // GeneralFacilitiesPay shows its pay button only when this is true;
                        // otherwise the bill is shown without a way to pay it.
                        intent.putExtra("BalancePayable", balancePayable);
                        intent.putExtra("number", number);
                        intent.putExtra("title", serviceName);
                        intent.putExtra("billsID", serviceID);
                        startActivity(intent);
                    } else if (bill.getMessage().equals("Invalied SecretKey")) {
                        // The session is overwritten with "x", "x" and "0" instead of being
                        // removed. The new task from Login clears every screen, so back cannot
                        // reach a screen that still holds the old token.
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(OneCardInquiry.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(OneCardInquiry.this, bill.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // This covers an HTTP error or an empty body; the server's message is not
                    // available here.
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<InquiryBill> call, Throwable t) {
                Log.e("** err", t.toString());
                progress.HideProgressDialog();
                btn_inquiry.setClickable(true);
                // Only a SocketTimeoutException is reported as a connection problem; every other
                // failure gets its own generic message.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(OneCardInquiry.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }
}
