/*
 * Builds the confirmation text from two extras: keyR picks the service label and typeR appends a
 * network name.
 */
package com.drarevel.smartpay.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarevel.smartpay.R;

// the end of a paid operation: what was done, and the way back to Home
public class Result extends AppCompatActivity {
    TextView resultOperation;
    Button backHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        resultOperation = findViewById(R.id.resultOperation);
        backHome = findViewById(R.id.backHome);

        String key = getIntent().getStringExtra("keyR");
        int type = getIntent().getIntExtra("typeR", 0);
        String operation = getResources().getString(R.string.paiddone);
        // Indexed by the keyR value: slot 0 is unused, 1 to 7 give the service label, and 5, 6 and
        // 7 share the mobile bills text.
        int[] names = {0, R.string.Air_charging, R.string.Shipping_Cards, R.string.land_Phone_Bill, R.string.internet_bills,
                R.string.mobile_bills, R.string.mobile_bills, R.string.mobile_bills};
        // The null check comes first, and "12" gets the financial-transactions label. For example,
        // keyR "3" gives the land phone bill label, then " : " and the paid text. Any other key,
        // such as "8" or "10", leaves the plain paid text.
        if (key != null && key.equals("12")) {
            operation = getResources().getString(R.string.Financial_transactions) + " : " + operation;
        } else if (key != null && key.matches("[1-7]")) {
            operation = getResources().getString(names[Integer.parseInt(key)]) + " : " + operation;
        }
        String[] networks = getResources().getStringArray(R.array.networks);
        // typeR defaults to 0 when missing, and 0 or an index past the networks array adds no
        // line. For example, typeR 2 appends networks[2] on a new line.
        if (type > 0 && type < networks.length) {
            operation = operation + "\n" + networks[type];
        }
        resultOperation.setText(operation);

        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Result.this, Home.class);
                // CLEAR_TOP brings an existing Home forward and closes the screens above it,
                // instead of stacking another Home on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
