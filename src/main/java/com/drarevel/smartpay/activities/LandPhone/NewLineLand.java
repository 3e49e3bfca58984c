package com.drarevel.smartpay.activities.LandPhone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import retrofit2.Response;

/**
 * New land line (service 78): the customer's number, GetInvoce for 78, then the generic pay step
 * GeneralFacilitiesPay, which pays billsID for the number.
 */
public class NewLineLand extends AppCompatActivity {
    Toolbar toolbar;
    EditText number;
    Button btn_enquiry;
    progressDialog progress;
    SharedPreferences preferences;
    String token, userID;
    Change_language cL = new Change_language(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cL.loadLanguage();
        setContentView(R.layout.activity_new_line_land);
        toolbar = findViewById(R.id.toolbar_new_line);
        number = findViewById(R.id.num_new_line);
        btn_enquiry = findViewById(R.id.enquiry_new_line);
        progress = new progressDialog(this);
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        if (cL.getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewLineLand.this, CategoryLandPhone.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        btn_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                } else if (number.getText().toString().equals("")) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else {
                    progress.ShowProgressDialog(false);
                    inquiry();
                }
            }
        });
    }

    private void inquiry() {
        final String num = number.getText().toString();
        Service.getService().creatRetrofite().inquiryBills("v1", userID, token, "78", num, "").enqueue(new retrofit2.Callback<InquiryBill>() {
            @Override
            public void onResponse(Call<InquiryBill> call, Response<InquiryBill> response) {
                progress.HideProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    InquiryBill bill = response.body();
                    if (bill.getResponse().equals("Success")) {
                        Intent intent = new Intent(NewLineLand.this, GeneralFacilitiesPay.class);
                        intent.putExtra("AmountInServiceProvider", bill.getAmountInServiceProvider() + "");
                        intent.putExtra("Commission", bill.getCommission());
                        intent.putExtra("EndUserPay", bill.getEndUserPay());
                        intent.putExtra("CustomerName", bill.getCustomerName());
                        intent.putExtra("ServiceCost", bill.getServiceCost());
                        intent.putExtra("BalancePayable", bill.getBalancePayable());
                        intent.putExtra("number", num);
                        intent.putExtra("title", getResources().getString(R.string.in_newLineLand));
                        intent.putExtra("serviceId", "78");
                        intent.putExtra("billsID", "78");
                        intent.putExtra("billsName", getResources().getString(R.string.in_newLineLand));
                        startActivity(intent);
                    } else if (bill.getMessage().equals("Invalied SecretKey")) {
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(NewLineLand.this, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(NewLineLand.this, bill.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<InquiryBill> call, Throwable t) {
                Log.e("** err", t.toString());
                progress.HideProgressDialog();
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NewLineLand.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
