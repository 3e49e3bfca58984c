/*
 * Shows the donation providers returned by a remote GET request in a vertical list and opens the
 * enquiry screen for the provider the user taps. onCreate applies the saved language before
 * inflating the layout. init then binds the views, and assign reads the saved token and user id,
 * picks the back arrow for the reading direction, starts the request when online and applies the
 * privilege list. The list, its adapter and the progress row are filled or hidden from the Volley
 * callbacks, which run after assign has returned. Taps on a row come back through the adapter's
 * clickItem interface into moveDonation.
 */
package com.drarevel.smartpay.activities.Donations;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.adapter.adapter_serviceProvider;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.ServiceProvider;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Donation2 extends AppCompatActivity implements adapter_serviceProvider.clickItem{
   ArrayList<ServiceProvider> serviceProviderArrayList;
   RequestQueue requestQueue;
   RecyclerView recyclerDonation;
   adapter_serviceProvider adapter_serviceProvider;
   Toolbar toolbar;
   /**
    * Read from "userinfo" in assign and defaulting to "0" when absent; token and userID are both
    * placed into the request path.
    */
   String token;
   String userID;
   SharedPreferences preferences;
   progressDialog p;
   /**
    * Scratch values overwritten on each pass of privilege's loop, so after it finishes they hold
    * only the last entry's values.
    */
   String Turn;
   String serviceID;
   LinearLayout linProgressDonation;
    Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before setContentView so that strings resolved during
        // inflation come from the saved language.
        loadLanguage();
        setContentView(R.layout.activity_donation2);
        init();
        onClick();
    }

    private void init() {
       recyclerDonation=findViewById(R.id.recycleDonation2);
       toolbar=findViewById(R.id.toolbar_donation2);
       linProgressDonation=findViewById(R.id.linProgressDonation);
       assign();
    }

    private void assign() {
       requestQueue= Volley.newRequestQueue(this);
       p = new progressDialog(this);
       preferences=getSharedPreferences("userinfo",MODE_PRIVATE);
       token=preferences.getString("usertoken", "0");
       userID=preferences.getString("userid", "0");
        // Only "en" gets the left arrow; any other code, including the "ar" default, gets the
        // right-pointing one.
        if (getLangCode().equals("en"))
        {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }
        else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        // With no connection the request is skipped, so the list stays empty, but privilege still
        // runs afterwards.
        if (AppStatus.getInstance(getApplicationContext()).isOnline())
            getServiceProvider();
        else Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        // Runs right after the request is queued and before its response arrives. The success path
        // only sets the adapter and hides the progress row and never makes the list visible again,
        // so a list hidden here stays hidden.
        privilege();
    }

    private void onClick() {
       toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Donation2.this, Home.class);
                // Clear-top together with single-top returns to an existing Home instance in the
                // back stack and finishes the screens above it, instead of stacking a new Home.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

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
     private void getServiceProvider()
    {
        // Token and user id are read in assign, which must run before this method so the path is
        // complete.
        String url="https://payments.example/api/InqueryMobServices/DonationsList/"+token+"/"+userID;
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("** res",response.toString());
                            String respon=response.getString("Response");
                            // Only the exact string "Success" builds the list; any other value
                            // hides the progress row and toasts the server's Message field.
                            if (respon.equals("Success"))
                            {
                                JSONArray array=response.getJSONArray("List");
                                // A fresh list per response, so a repeated request replaces the
                                // providers rather than appending to them.
                                serviceProviderArrayList=new ArrayList<>();
                                for (int i=0;i<array.length();i++)
                                {
                                    ServiceProvider serviceProvider=new ServiceProvider();
                                    JSONObject jsonObject=array.getJSONObject(i);
                                    serviceProvider.setName(jsonObject.getString("Name"));
                                    serviceProvider.setServicePrviderId(jsonObject.getString("ServicePrviderId"));

                                    serviceProviderArrayList.add(serviceProvider);
                                }

                                // The activity is passed as the adapter's click listener, which
                                // routes row taps to moveDonation.
                                adapter_serviceProvider=new adapter_serviceProvider(serviceProviderArrayList,Donation2.this );
                                recyclerDonation.setLayoutManager(new LinearLayoutManager(Donation2.this));
                                recyclerDonation.setAdapter(adapter_serviceProvider);
                                linProgressDonation.setVisibility(View.GONE);
                            }
                            else {
                                linProgressDonation.setVisibility(View.GONE);

                                Toast.makeText(Donation2.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed to the stack trace. If it happens
                            // while reading List or its entries, the progress row keeps its
                            // current visibility.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                linProgressDonation.setVisibility(View.GONE);

                Log.e("** err types",error.toString());
                // Exact class comparison, so subclasses of these error types fall through to the
                // generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Donation2.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Donation2.this,getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(Donation2.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

         requestQueue.add(request);

    }

    @Override
    public void moveDonation(String id,String name) {
        Intent intent =new Intent(Donation2.this, Donation2Enquiry.class);
        // The chosen provider's id and name travel as extras for Donation2Enquiry to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ServiceProviderID",id);
        intent.putExtra("ServiceProviderName",name);
        startActivity(intent);
    }
    private  void privilege(){

        ArrayList<String> arrayList = getListFromPreference();
        for (int i = 0; i < arrayList.size(); i++) {
            Log.e("** arr",arrayList.get(i));
            Turn = p.getString(arrayList.get(i));
            // Keeps only the digits, e.g. an entry "a1b83" gives "183". An entry with no digits
            // gives "" and matches nothing below.
            serviceID = arrayList.get(i).replaceAll("[^0-9]", "");

            if (serviceID.equals("183")){
                // Only the literal "false" hides the list and the progress row and shows the
                // not-available toast; any other value leaves the screen as it is.
                if(Turn.equals("false"))
                {
                    recyclerDonation.setVisibility(View.GONE);
                    linProgressDonation.setVisibility(View.GONE);
                    Toast.makeText(this, getResources().getString(R.string.notAvaliable), Toast.LENGTH_LONG).show();
                }
            }

        }
    }
    public ArrayList<String> getListFromPreference() {
        SharedPreferences prefs = getSharedPreferences("pref_privilage", MODE_PRIVATE);
        // The null default signals a missing key, and in that case an empty list is returned. The
        // set gives no defined order, so the list's order is not the order in which the entries
        // were saved.
        Set<String> set=prefs.getStringSet("arr_priviliage", null);
        ArrayList<String> newBunchesArray = new ArrayList<>();
        if (set != null) {
            newBunchesArray = new ArrayList<>(set);
        }
        return newBunchesArray;
    }
}
