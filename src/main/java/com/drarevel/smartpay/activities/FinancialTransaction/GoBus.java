/*
 * Collects a reservation or account number for the service named in the caller's typeT extra, but
 * it only validates the input and reports that the service is not available. The title arrives
 * from Financial_transactions_category and is compared with localized strings to choose the number
 * label. The toolbar arrow returns to that category screen.
 */
package com.drarevel.smartpay.activities.FinancialTransaction;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.model.AppStatus;

import java.util.Locale;

public class GoBus extends AppCompatActivity {
    Toolbar toolbar;
    TextView textView_title,textView_numType;
    EditText editText_valueAcc;
    Button btn_result;
    String valueTitle;
    Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before inflation so that the resource strings compared in
        // assign are in the same language as the title the caller sent.
        loadLanguage();
        setContentView(R.layout.activity_go_bus);
        init();
        onClick();
    }


    private void init() {
        toolbar=findViewById(R.id.toolbar_goBus);
        textView_title=findViewById(R.id.valueTitle);
        editText_valueAcc=findViewById(R.id.valueAcc);
        btn_result=findViewById(R.id.show_res);
        textView_numType=findViewById(R.id.numType);
        assign();
    }

    private void assign() {
        valueTitle=getIntent().getStringExtra("typeT");
        textView_title.setText(valueTitle);
        // The goBus title gets the numFawary label, and the cinema and air titles get the
        // reservation-number label. A title that matches none of the three keeps the label text
        // from the layout.
        if (valueTitle.equals(getResources().getString(R.string.goBus)))
              textView_numType.setText(getResources().getString(R.string.numFawary));
        else if (valueTitle.equals(getResources().getString(R.string.komCinema))||valueTitle.equals(getResources().getString(R.string.egyptAir)))
            textView_numType.setText(getResources().getString(R.string.numResvervation));

        // Here only "ar" gets the right arrow and every other code gets the left one, which is the
        // reverse form of the test in Donation2.
        if (getLangCode().equals("ar"))
        {
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }
        else {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-top returns to the existing category screen and finishes this one along
                // with any screens above it.
                Intent intent=new Intent(GoBus.this,Financial_transactions_category.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        btn_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline())
                {
                    // Connectivity is checked first. An empty field shows the fill-all message,
                    // and any non-empty entry still ends with the not-available message, because
                    // nothing is sent anywhere.
                    if (editText_valueAcc.getText().toString().isEmpty())
                        Toast.makeText(GoBus.this,getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                    else Toast.makeText(GoBus.this,getResources().getString(R.string.serviceNotAviliable), Toast.LENGTH_LONG).show();

                }
                else Toast.makeText(GoBus.this,getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();

            }
        });
    }
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * get language from shared preference
     * @return String with constant language (english , arabic)
     */
    private String getLangCode() {
        SharedPreferences sn = getSharedPreferences("lang", MODE_PRIVATE);
        // Falls back to "ar" when no language has been stored.
        return sn.getString("key_lang", "ar");
    }
}
