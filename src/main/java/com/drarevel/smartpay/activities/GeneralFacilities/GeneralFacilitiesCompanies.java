/*
 * Lists the billing companies for one bill category and hands the chosen company on to the enquiry
 * screen. It reads the category ID and name from the launching intent and the user token and ID
 * from the "userinfo" preferences. When the device is online, it fetches the list with a single
 * Volley GET. A successful reply is parsed into Electricity items shown by adapter_elect, which
 * reports a tap back through moveDonation. moveDonation forwards the company together with the
 * category extras. Network failures hide the progress view and show a toast chosen by the error
 * type.
 */
package com.drarevel.smartpay.activities.GeneralFacilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.adapter.adapter_elect;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Electricity;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing adapter_elect.clickItem lets the list adapter call moveDonation on this activity
 * when a company is tapped.
 */
public class GeneralFacilitiesCompanies extends AppCompatActivity implements adapter_elect.clickItem {

    Toolbar toolbar;
    Locale locale;
    LinearLayout linProgressElect;
    ArrayList<Electricity> arrayListElect;
    adapter_elect adapter_elect;
    RecyclerView recyclerView;
    SharedPreferences preferences;
    String token, userID, Turn, serviceID;
    progressDialog p;
    private TextView companyName;
    /**
     * The category ID and name come from the intent and are kept so they can be forwarded to the
     * enquiry screen.
     */
    private String billsID = "";
    private String billsName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As on the category screen, the locale is applied before the layout is inflated.
        loadLanguage();
        setContentView(R.layout.activity_general_facilities_companies);
        init();
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_electricityBills);
        linProgressElect = findViewById(R.id.linProgressElect);
        recyclerView = findViewById(R.id.recycleElect);
        companyName = findViewById(R.id.companyName);
        // assign uses toolbar and companyName, so it must follow their lookups.
        assign();
    }


    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back returns to the category screen, which reads no extras.
                Intent intent = new Intent(GeneralFacilitiesCompanies.this, GeneralFacilitiesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }

    private void assign() {
        // "en" gets a left-pointing back arrow; any other code, including the default "ar", gets a
        // right-pointing one for right-to-left layouts.
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        p = new progressDialog(this);

        billsID = getIntent().getStringExtra("billsID");
        billsName = getIntent().getStringExtra("billsName");
        companyName.setText(billsName);
        preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // When nothing is stored, both values fall back to "0" and are still put into the URL.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // The request is only sent when online; offline, no request is made and only a toast is
        // shown.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

            getList();

        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();

        }


    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences sh = getSharedPreferences("lang", MODE_PRIVATE);
        return sh.getString("key_lang", "ar");
    }

    public ArrayList<String> getListFromPreference() {
        SharedPreferences pref;

        pref = getSharedPreferences("pref_privilage",
                Context.MODE_PRIVATE);
        Set<String> myArrList = pref.getStringSet("arr_priviliage", null);
        ArrayList<String> list = new ArrayList<>();
        if (myArrList != null) {
            list = new ArrayList<String>(myArrList);
        }
        return list;
    }


    private void getList() {
        String url = "";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // ID 25 uses its own endpoint, while 232 and 234 share one with the ID in the path, e.g.
        // 234 gives ".../service/234/GetListOfBills/<token>/<userID>".
        if (billsID.equals("25")) {
            url = "https://billing.example/api/InqueryMobServices/GetListOfElectricityBills/" + token + "/" + userID;
        } else if (billsID.equals("232") || billsID.equals("234")) {
            url = "https://billing.example/api/InqueryMobServices/service/" + billsID + "/GetListOfBills/" + token + "/" + userID;
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** res", response.toString());
                    // Only the exact string "Success" counts; any other value shows the server's
                    // "Message" text.
                    if (response.getString("Response").equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("List");

                        arrayListElect = new ArrayList<>();

                        // Each array element must carry both "ServiceName" and "ServiceId"; a
                        // missing one throws JSONException and the list is not shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Electricity electricity = new Electricity();

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            electricity.setServiceName(jsonObject.getString("ServiceName"));
                            electricity.setServiceId(jsonObject.getString("ServiceId"));
                            arrayListElect.add(electricity);

                        }
                        // A fresh adapter and layout manager are attached on each successful
                        // reply, replacing any earlier list.
                        adapter_elect = new adapter_elect(GeneralFacilitiesCompanies.this, arrayListElect);
                        recyclerView.setLayoutManager(new LinearLayoutManager(GeneralFacilitiesCompanies.this));
                        recyclerView.setAdapter(adapter_elect);
                        linProgressElect.setVisibility(View.GONE);
                    } else {
                        linProgressElect.setVisibility(View.GONE);
                        Toast.makeText(GeneralFacilitiesCompanies.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // On malformed JSON only the stack trace is printed and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                linProgressElect.setVisibility(View.GONE);
                Log.e("** err types", error.toString());

                // Classes are compared exactly, so a subclass of TimeoutError or ServerError gets
                // the generic "try again" message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(GeneralFacilitiesCompanies.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(GeneralFacilitiesCompanies.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GeneralFacilitiesCompanies.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

        requestQueue.add(jsonObjectRequest);

    }

    @Override
    public void moveDonation(String serviceID, String title) {

        // billsID and billsName go along so the enquiry screen's back button can rebuild this
        // screen with the same category.
        Intent intent = new Intent(this, GeneralFacilitiesEnquiry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("title", title);
        intent.putExtra("serviceID", serviceID);
        intent.putExtra("billsID", billsID);
        intent.putExtra("billsName", billsName);
        startActivity(intent);
    }
}
