/*
 * Runs the main menu screen of a payments app. It applies the saved language, shows the agent's
 * credit, and lists service categories as tiles that each open their own screen. On start it
 * builds the tiles at once from the privilege set stored on the device. When online, it then asks
 * the server for fresh privileges, the account credit and the latest app version, and fresh
 * privileges are saved to preferences before the tiles are rebuilt from them. A version mismatch
 * opens an update dialog whose path checks storage permission, downloads the package in a
 * background task, checks its signature and hands it to the system installer.
 */
package com.drarevel.smartpay.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Advertisment.Broker;
import com.drarevel.smartpay.activities.AirCharge.AirChargeTypes;
import com.drarevel.smartpay.activities.AirCharge.ChargeTotalCategory;
import com.drarevel.smartpay.activities.BuyLines.CategoryBuyLines;
import com.drarevel.smartpay.activities.Channels.ChanelCategory;
import com.drarevel.smartpay.activities.ChargeCards.ChargeCardsType;
import com.drarevel.smartpay.activities.ChargeMachine.ChargeMachineCategory;
import com.drarevel.smartpay.activities.CompanyInvoices.CompanyInvoice;
import com.drarevel.smartpay.activities.Donations.Donations;
import com.drarevel.smartpay.activities.FinancialTransaction.Financial_transactions_category;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.drarevel.smartpay.activities.Insurances.CategoryInsurances;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_categories;
import com.drarevel.smartpay.activities.LandPhone.CategoryLandPhone;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.drarevel.smartpay.activities.Performa.PerformaInquiry;
import com.drarevel.smartpay.activities.ScholasticExpenses.CategoryScholasticExpenses;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.adapter.adapter_recycle_home;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.HomeModel;
import com.drarevel.smartpay.model.privilage;
import com.drarevel.smartpay.model.progressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tile taps through the adapter's Click_Item callback, and click() maps the tapped label
 * back to a target screen.
 */
public class Home extends AppCompatActivity implements adapter_recycle_home.Click_Item{
    /**
     * Replaced by a new instance on every getData call, so each rebuild of the menu installs a
     * fresh adapter instead of updating the old one.
     */
    adapter_recycle_home adapter;
    RecyclerView HomeRecycle ;
    Toolbar toolbar ;
    ImageView imgHome , imgNotification , imgSettings;
    TextView textPoints ;
    ImageView imgRefresh ;
    progressDialog p ;
    /**
     * Working values for the privilege entry being examined in getAllItemList; every loop pass
     * overwrites them, so they carry nothing between entries or builds.
     */
    String Turn , serviceID ;
    /**
     * The tile list currently handed to the adapter, reassigned on each getData call.
     */
    ArrayList<HomeModel>homeModel ;
    /**
     * preferences points at the "userinfo" store (token, id, name, credit), and several callbacks
     * reassign it before writing; sharedPreferences_pref is set only when a privilege set is
     * saved.
     */
    SharedPreferences sharedPreferences_pref , preferences ;
    /**
     * Read in assign with "0" as the fallback when nothing is stored, and sent with the privilege
     * and credit requests; the server's reply then decides whether the user is sent to Login.
     */
    String token , userID , userName;
    /**
     * Filled from the latest successful privilege response; string_arr_privilage is the form that
     * gets saved and later read back by getAllItemList.
     */
    ArrayList<String>string_arr_privilage ;
    ArrayList<privilage>arr_privilage ;
    /**
     * Shown only by the refresh icon; getPoints hides it when called with progress set to true.
     */
    progressDialog progressCredit  ;
    /**
     * Created again before each download starts; DownloadTask shows, updates and dismisses it from
     * its callbacks, so it must exist before execute is called.
     */
    ProgressDialog mProgressDialog;
    HashMap<String,String>file_maps;


    /**
     * Per-category counts of services reported as off. getAllItemList resets them to zero, and a
     * category is hidden only when its count equals the number of service ids in its group.
     */
    int checkAirCharge = 0 , checkChargeCards = 0 ,
            checkLandPhone  = 0 ,checkInternetBills = 0 ,checkMobileBills = 0 ,
            checkDonations = 0, checkFinancial = 0 ,checkChannels = 0 ,checkFacilites = 0 ,checkExpense = 0 ,checkInsurances = 0
    , checkChargeTotal = 0  , checkMachineCharge = 0 , checkOrderLine = 0 , checkCompanyInvoices = 0 ;
    /**
     * Same scheme as the counters above, for the proforma, broker and administrative groups.
     */
    int checkPerforma = 0 , checkBroker = 0 , checkAdministrative = 0 ;
    /**
     * Set by loadLanguage; kept as a field but read only there.
     */
    Locale locale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so the inflated layout and every getString call use the
        // saved language. That includes the tile labels that click() compares against.
        loadLanguage();
        setContentView(R.layout.activity_home);

        // init looks up the views and then calls assign, which needs the toolbar and recycler
        // already found. onClick comes last because its refresh listener uses progressCredit,
        // which assign creates.
        init() ;
        onClick();
    }



    /**
     * Changes both the default Locale and this activity's resource configuration, so later string
     * lookups return text in the chosen language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());

        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }


    /**
     * Falls back to "ar" when no language has ever been saved under "key_lang".
     */
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", Context.MODE_PRIVATE);
        return preferences.getString("key_lang", "ar");
    }


    // ************************** init ************************** //
    private  void init (){

        toolbar = findViewById(R.id.mainToolbar) ;
        HomeRecycle = findViewById(R.id.recycle_home);
        imgHome = findViewById(R.id.iconHome) ;
        imgNotification = findViewById(R.id.iconNotification);
        imgSettings = findViewById(R.id.iconSettings);
        textPoints = findViewById(R.id.textPoints) ;
        imgRefresh = findViewById(R.id.refresh) ;

        // Everything that depends on the views and on stored login data starts from here.
        assign();

    }

    /**
     * Sets up the four header icons; the three navigation icons start their screen with CLEAR_TOP
     * and CLEAR_TASK flags.
     */
    private  void onClick (){
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this , MainSettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting Home again runs onCreate anew, which re-reads preferences and repeats
                // the online calls, so this icon works as a full reload of the menu.
                Intent intent = new Intent(Home.this , Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this , Notifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true makes getPoints hide this dialog in every outcome: success, server
                // error, and a failure to build the JSON body.
                progressCredit.ShowProgressDialog(true);
                getPoints(userID ,token , true);
            }
        });
    }





    // ************************** Assign ************************** //

    private  void assign (){
        preferences = getSharedPreferences("userinfo" , MODE_PRIVATE);
        // The "0" fallbacks mean requests are still sent when no login is stored.
        token = preferences.getString("usertoken","0");
        userID = preferences.getString("userid","0");

        userName = preferences.getString("userName","0");
        file_maps = new HashMap<>();

        p = new progressDialog(this);
        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar with its title hidden, leaving only the custom icons
        // visible.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        progressCredit = new progressDialog(this);

        // The three calls are asynchronous and independent. None waits for another, and their
        // callbacks may arrive in any order. Offline, none are sent and only a toast appears.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()){
            checkVersion();
            privilage();
            getPoints(userID , token , false);
        }else  {
            Toast.makeText(this, getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
        }
        // Builds the tiles immediately from privileges saved by an earlier run, whether or not the
        // device is online. With nothing saved, every category shows. privilage() calls getData
        // again once the fresh set arrives.
        getData();
    }
    /**
     * Rebuilds the tile list from preferences and attaches a new adapter, registering this
     * activity as the click listener.
     */
    private  void getData (){
        homeModel = getAllItemList() ;
        // A span count of 1 makes the grid a single vertical column of tiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        HomeRecycle.setLayoutManager(gridLayoutManager);
        adapter = new adapter_recycle_home(Home.this,homeModel );
        HomeRecycle.setAdapter(adapter);
        adapter.setlistner(this);
    }



    // Builds the home menu, hiding a category when all of its services are turned off
    private ArrayList<HomeModel> getAllItemList(){

        // Reset first so a second build, after the server response, starts from zero instead of
        // adding onto the counts from the first build.
        checkAirCharge = 0 ; checkChargeCards = 0 ; checkLandPhone  = 0 ; checkInternetBills = 0 ;
        checkMobileBills = 0 ; checkDonations = 0 ; checkFacilites = 0;  checkExpense = 0 ; checkInsurances = 0 ;
        checkMachineCharge = 0 ; checkChargeTotal = 0 ; checkOrderLine = 0 ; checkCompanyInvoices = 0 ;
        checkChannels = 0 ; checkFinancial = 0 ; checkPerforma = 0 ; checkBroker = 0 ; checkAdministrative = 0 ;

        ArrayList <HomeModel> allItem = new ArrayList<>() ;
        ArrayList<String> listPrivilage ;

        // Each stored entry describes one service's on/off state. Turn and serviceID are taken
        // from it through p, and both are compared only as strings below.
        listPrivilage = getListFromPreference();
        for (int i = 0 ; i < listPrivilage.size() ; i++ ){
            Turn = p.getString(listPrivilage.get(i));
            serviceID = p.getInt(listPrivilage.get(i));

            // Air charging covers four ids. If 7, 37, 38 and 39 are all stored as off, the count
            // reaches 4 and the tile is dropped below. Three off and one on leaves the count at 3,
            // and the tile stays. An id outside every group is counted nowhere.
            if ((serviceID.equals("7") || serviceID.equals("37") || serviceID.equals("39")||serviceID.equals("38")) && Turn.equals("false") ) {
                checkAirCharge++;
            }

            // Total air charge has three ids, matching the threshold of 3 used below.
            if ((serviceID.equals("26") || serviceID.equals("40") || serviceID.equals("41")) && Turn.equals("false")){
                checkChargeTotal++;
            }
            // Charge cards has four ids, matching the threshold of 4.
            if ((serviceID.equals("10") || serviceID.equals("42") || serviceID.equals("43") || serviceID.equals("44")) && Turn.equals("false") ){
                checkChargeCards++;
            }
            // Land phone has two ids, matching the threshold of 2.
            if ((serviceID.equals("1") || serviceID.equals("78")) && Turn.equals("false")) {
                checkLandPhone++;
            }

            // Machine charge has two ids, matching the threshold of 2.
            if ((serviceID.equals("164") || serviceID.equals("204")) && Turn.equals("false") ){
                checkMachineCharge++;
            }

            // Internet bills has ten ids, matching the threshold of 10 below; only all ten being
            // off hides the tile.
            if ((serviceID.equals("8") || serviceID.equals("3") || serviceID.equals("2")||serviceID.equals("31")||serviceID.equals("129")
                    || serviceID.equals("34") || serviceID.equals("195")|| serviceID.equals("211")
                    || serviceID.equals("35") || serviceID.equals("196")
                ) && Turn.equals("false")) {
                checkInternetBills++;
            }
            // Mobile bills has five ids, matching the threshold of 5.
            if ( (serviceID.equals("4") || serviceID.equals("5") || serviceID.equals("6")|| serviceID.equals("71") || serviceID.equals("109")) && Turn.equals("false")) {
                checkMobileBills++;
            }
            // Donations has eighteen ids, matching the threshold of 18.
            if ( (serviceID.equals("183") || serviceID.equals("28") || serviceID.equals("29") || serviceID.equals("30") || serviceID.equals("169")
                    || serviceID.equals("170") || serviceID.equals("171")|| serviceID.equals("172")|| serviceID.equals("173") || serviceID.equals("174")
                    || serviceID.equals("175")|| serviceID.equals("176")|| serviceID.equals("177")||serviceID.equals("178") || serviceID.equals("179")
                    || serviceID.equals("180")|| serviceID.equals("181")|| serviceID.equals("182")) && Turn.equals("false") ) {
                checkDonations++;
            }

            // Channels has two ids, matching the threshold of 2.
            if ( (serviceID.equals("127") || serviceID.equals("216")) && Turn.equals("false") ) {
                checkChannels++;
            }

            // Financial transactions has seven ids, matching the threshold of 7.
            if ((serviceID.equals("73") || serviceID.equals("236") || serviceID.equals("74") ||serviceID.equals("75") || serviceID.equals("79")||serviceID.equals("77")
                    ||serviceID.equals("27")) && Turn.equals("false")) {
                checkFinancial++;
            }
            // General facilities has three ids, matching the threshold of 3.
            if ((serviceID.equals("25") || serviceID.equals("232") || serviceID.equals("234") ) && Turn.equals("false")) {
                checkFacilites++;
            }

            // Scholastic expenses has two ids, matching the threshold of 2.
            if ((serviceID.equals("217") || serviceID.equals("258")) && Turn.equals("false") ){
                checkExpense++;
            }

            // Single-id groups such as this one hide their tile as soon as that one service is
            // off.
            if (serviceID.equals("220") &&Turn.equals("false") ){
                checkInsurances++;
            }

            if (serviceID.equals("191") && Turn.equals("false")){
                checkOrderLine ++ ;
            }

            if (serviceID.equals("76") && Turn.equals("false")){
                checkCompanyInvoices++;
            }

            if (serviceID.equals("60") && Turn.equals("false")){
                checkPerforma++;
            }

            // Broker has two ids, matching the threshold of 2.
            if ((serviceID.equals("23") || serviceID.equals("24")) && Turn.equals("false")){
                checkBroker++;
            }

            // Administrative services cover the twelve ids 11 through 22, matching the threshold
            // of 12.
            if ((serviceID.equals("11") || serviceID.equals("12") || serviceID.equals("13") || serviceID.equals("14") || serviceID.equals("15")
                    || serviceID.equals("16") || serviceID.equals("17") || serviceID.equals("18") || serviceID.equals("19") || serviceID.equals("20")
                    || serviceID.equals("21") || serviceID.equals("22")) && Turn.equals("false")){
                checkAdministrative++;
            }

        }
        // Each threshold equals the number of ids tested for that category above, so an id list
        // and its number must change together. The order of these checks is the order the tiles
        // appear in.
        if (checkAirCharge != 4){
            allItem.add(new HomeModel(getResources().getString(R.string.Air_charging),R.drawable.aircharge));
        }
        if (checkChargeCards != 4){
            allItem.add(new HomeModel(getResources().getString(R.string.Shipping_Cards),R.drawable.gold_cards));
        }
        if (checkLandPhone != 2){
            allItem.add(new HomeModel(getResources().getString(R.string.land_Phone_Bill),R.drawable.gold_telephone));
        }

        if (checkInternetBills != 10){
            allItem.add(new HomeModel(getResources().getString(R.string.internet_bills),R.drawable.gold_global));
        }
        if (checkMobileBills != 5){
            allItem.add(new HomeModel(getResources().getString(R.string.mobile_bills),R.drawable.gold_mobile));
        }

        if (checkDonations != 18 ){
            allItem.add(new HomeModel(getResources().getString(R.string.Donations),R.drawable.gold_donation));
        }
        if (checkFacilites != 3 ){
            allItem.add(new HomeModel(getResources().getString(R.string.generalFacilites),R.drawable.golb_electricity));
        }
        if (checkFinancial != 7){
            allItem.add(new HomeModel(getResources().getString(R.string.Financial_transactions),R.drawable.gold_financial));
        }
        if (checkChannels != 2 ){
            allItem.add(new HomeModel(getResources().getString(R.string.channels),R.drawable.gold_television));
        }
        if (checkChargeTotal != 3){
            allItem.add(new HomeModel(getResources().getString(R.string.airChargeTotal),R.drawable.aircharge));
        }
        if (checkMachineCharge != 2 ){
            allItem.add(new HomeModel(getResources().getString(R.string.chargeMachine),R.drawable.insurances));
        }
        if (checkExpense != 2){
            allItem.add(new HomeModel(getResources().getString(R.string.ScholasticExpenses),R.drawable.expenses));
        }
        if (checkInsurances != 1 ){
            allItem.add(new HomeModel(getResources().getString(R.string.Insurances),R.drawable.insurances));
        }

        if (checkOrderLine != 1 ) {
            allItem.add(new HomeModel(getResources().getString(R.string.buyNewLine), R.drawable.sim));
        }

        if (checkCompanyInvoices != 1) {
            allItem.add(new HomeModel(getResources().getString(R.string.companyInvoices), R.drawable.gold_financial));
        }

        if (checkPerforma != 1) {
            allItem.add(new HomeModel(getResources().getString(R.string.pm_performa), R.drawable.gold_financial));
        }

        if (checkBroker != 2) {
            allItem.add(new HomeModel(getResources().getString(R.string.pm_broker), R.drawable.gold_cards));
        }

        if (checkAdministrative != 12) {
            allItem.add(new HomeModel(getResources().getString(R.string.adm_services), R.drawable.expenses));
        }

        return  allItem;
    }


    // ************************** Shared Preference ************************** //
    public ArrayList<String> getListFromPreference() {
        SharedPreferences preferences_privilage ;
        ArrayList <String> listPrivilage = new ArrayList<>() ;
        ArrayList <String> listToPass ;
        Set<String> set ;
        preferences_privilage = getSharedPreferences("pref_privilage",MODE_PRIVATE);
        // A null default distinguishes "never saved" from a saved empty set; both end up as an
        // empty list.
        set = preferences_privilage.getStringSet("arr_priviliage", null);

        if (set!= null){
            listToPass = new ArrayList<>(set);
        }else{
            listToPass = new ArrayList<>(listPrivilage);
        }

        return listToPass;
    }







    // ************************** check version ************************** //

    private void createDiaolg() {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.update_now))
                .setPositiveButton(getResources().getString(R.string.update_diaolg), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        upgradeNewVersion();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(Home.this, getResources().getString(R.string.update_now), Toast.LENGTH_SHORT).show();
                        // Overwriting the token and id with "x" and the credit with "0" acts as a
                        // logout. The same three writes come before each of the three moves to
                        // Login in this screen.
                        preferences = Home.this.getSharedPreferences("userinfo" , MODE_PRIVATE);
                        preferences.edit().putString("usertoken","x").apply();
                        preferences.edit().putString("userid","x").apply();
                        preferences.edit().putString("credit","0").apply();
                        Intent intent = new Intent(Home.this , Login.class);
                        // NEW_TASK together with CLEAR_TASK clears the existing back stack, so
                        // Back from Login cannot return to Home.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Login receives "update" under the keyVersion extra to mark that it was
                        // reached through a declined update.
                        intent.putExtra("keyVersion","update");
                        startActivity(intent);
                    }
                })
                .show();
        // The buttons are styled after show() because getButton returns them only once the dialog
        // has been created.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white2));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white2));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(18);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setWidth(180);
        // With cancel and outside taps both disabled, the only way out of the dialog is one of its
        // two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Asks the server for the latest version with a POST that carries no body.
     */
    private void checkVersion() {
        final String URL = "https://payments.example/api/AndrowidVersion/Last";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String status = response.getString("Response");
                    // "Done" carries a version number; "Error" carries a message that is only
                    // logged; any other value is ignored.
                    if (status.equals("Done")) {
                        int newVersion = Integer.parseInt(response.getString("Version"));
                        Log.e("** version", newVersion + "");
                        // The running build is taken as version 1 here. Any other server version,
                        // higher or lower, opens the update dialog: "Version": "3" shows it, while
                        // "1" does not.
                        int oldVersion = 1;
                        if (oldVersion != newVersion) {
                            createDiaolg();
                        }

                    } else if (status.equals("Error")) {
                        String msg = response.getString("Message");
                        Log.e("** error version", msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** err json version", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err api version", error.toString());
                // The class is compared exactly, so subclasses of TimeoutError or ServerError fall
                // through to the generic retry message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Home.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Home.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Home.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(Home.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.are_sure))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .show();

        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.appColor));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.button);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10 ,0 ,0 , 0);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setLayoutParams(layoutParams);

    }

    /**
     * Fetches which services are on for this agent and saves them as the set that getAllItemList
     * reads. The token and id go in the body as SecretKey and AgentId.
     */
    private void privilage() {
        final String URL = "https://payments.example/api/ApplicationPrivilages/new";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("SecretKey", token);
            parameters.put("AgentId", userID);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** json err", e.toString());
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("Response");
                    String msg = response.getString("Message");
                    if (status.equals("Success")) {
                        // The empty array is replaced on the next line by the one from the
                        // response.
                        JSONArray jsonArray = new JSONArray();

                        jsonArray = response.getJSONArray("Privilages");
                        // Sized to the response length; arr_privilage keeps full model objects in
                        // memory, while the string list is what gets persisted.
                        arr_privilage = new ArrayList<>(jsonArray.length());
                        string_arr_privilage = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            privilage privilage = new privilage();
                            privilage.setServiceID(object.getInt("ServiceId"));
                            privilage.setServiceName(object.getString("ServiceName"));
                            privilage.setTurn(object.getBoolean("TurnOn"));
                            arr_privilage.add(privilage);
                            // Encodes each privilege as the id followed by the flag: ServiceId 7
                            // with TurnOn false becomes "7false".
                            String s = "" + object.getInt("ServiceId") + object.getBoolean("TurnOn");
                            string_arr_privilage.add(s);

                        }
                        /**add preference*/
                        addToPreference(string_arr_privilage);
                        // Runs after the save because getAllItemList reads privileges only from
                        // preferences, never from the in-memory lists built above.
                        getData();

                    } else if (status.equals("Error")) {
                        // Only these two messages count as an invalid login. Other errors keep the
                        // user signed in, with the previously saved tiles still on screen.
                        if (msg.equals("Agent Not Found") || msg.equals("Invalied SecretKey")) {
                            preferences = Home.this.getSharedPreferences("userinfo" , MODE_PRIVATE);
                            preferences.edit().putString("usertoken","x").apply();
                            preferences.edit().putString("userid","x").apply();
                            preferences.edit().putString("credit","0").apply();
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from Login
                            // does not return here.
                            Intent in = new Intent(Home.this, Login.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("** json err2", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err api privilage", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Home.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Home.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Home.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * The HashSet removes duplicate strings, and putStringSet replaces the whole stored set. A
     * service missing from the latest response is therefore no longer counted as off. apply()
     * writes asynchronously, but later reads in this process already see the new set.
     */
    public void addToPreference(ArrayList<String> string_arr_privilage) {
        Set<String> strings = new HashSet<>();
        strings.addAll(string_arr_privilage);
        sharedPreferences_pref = getSharedPreferences("pref_privilage", MODE_PRIVATE);
        sharedPreferences_pref.edit().putStringSet("arr_priviliage", strings).apply();
    }

    @Override
    public void click(String name) {
        if (name.equals(getResources().getString(R.string.Air_charging))){
            startActivity(new Intent(Home.this,AirChargeTypes.class));
        }else if (name.equals(getResources().getString(R.string.Shipping_Cards))){
            startActivity(new Intent(Home.this,ChargeCardsType.class));
        }else if (name.equals(getResources().getString(R.string.land_Phone_Bill))){
            startActivity(new Intent(Home.this,CategoryLandPhone.class));
        }else if (name.equals(getResources().getString(R.string.internet_bills))){
            startActivity(new Intent(Home.this,Internet_bills_categories.class));
        }else if (name.equals(getResources().getString(R.string.mobile_bills))){
            startActivity(new Intent(Home.this,Mobile_bills.class));
        }else if (name.equals(getResources().getString(R.string.Donations))){
            startActivity(new Intent(Home.this,Donations.class));
        }else if (name.equals(getResources().getString(R.string.generalFacilites))){
            startActivity(new Intent(Home.this,GeneralFacilitiesCategory.class));
        }else if (name.equals(getResources().getString(R.string.Financial_transactions))){
            startActivity(new Intent(Home.this,Financial_transactions_category.class));
        }else if (name.equals(getResources().getString(R.string.channels))){
            startActivity(new Intent(Home.this,ChanelCategory.class));
        }else if (name.equals(getResources().getString(R.string.airChargeTotal))){
            startActivity(new Intent(Home.this,ChargeTotalCategory.class));
        }else if (name.equals(getResources().getString(R.string.chargeMachine))){
            startActivity(new Intent(Home.this,ChargeMachineCategory.class));
        }else if (name.equals(getResources().getString(R.string.ScholasticExpenses))){
            startActivity(new Intent(Home.this,CategoryScholasticExpenses.class));
        }else if (name.equals(getResources().getString(R.string.Insurances))){
            startActivity(new Intent(Home.this,CategoryInsurances.class));
        }else if (name.equals(getResources().getString(R.string.buyNewLine))){
            // These three screens start with CLEAR_TOP and CLEAR_TASK, while the others are simply
            // pushed on top of Home.
            Intent intent = new Intent(Home.this , CategoryBuyLines.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (name.equals(getResources().getString(R.string.companyInvoices))){
            Intent intent = new Intent(Home.this , CompanyInvoice.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (name.equals(getResources().getString(R.string.pm_performa))){
            Intent intent = new Intent(Home.this , PerformaInquiry.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else if (name.equals(getResources().getString(R.string.pm_broker))){
            startActivity(new Intent(Home.this,Broker.class));
        }else if (name.equals(getResources().getString(R.string.adm_services))){
            startActivity(new Intent(Home.this,AdministrativeServices.class));
        }
    }

    /**
     * Fetches the agent's account data. progress says whether the refresh dialog is showing and
     * must be hidden, which every path below does before anything else.
     */
    private void getPoints(String userID, String token, final boolean progress) {
        final String URL = "https://payments.example/api/servicesapi/ACCOUNTDATA";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject parameters = new JSONObject();
        try {
            // The server expects the field names Id and tooken exactly as written.
            parameters.put("Id", userID);
            parameters.put("tooken", token);
        } catch (JSONException e) {
            e.printStackTrace();
            if (progress) {
                progressCredit.HideProgressDialog();
            }
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (progress) {
                    progressCredit.HideProgressDialog();
                }
                try {
                    String status = response.getString("status");
                    // A reply with a "status" field is an error reply. This value logs the user
                    // out, and any other value shows a generic error toast.
                    if (status.equals("tookeen not found")) {
                        preferences = Home.this.getSharedPreferences("userinfo" , MODE_PRIVATE);
                        preferences.edit().putString("usertoken","x").apply();
                        preferences.edit().putString("userid","x").apply();
                        preferences.edit().putString("credit","0").apply();
                        Intent intent = new Intent(Home.this , Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(Home.this, "there exists error", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // no "status" field means the response carries the account credit
                    try {
                        // Reached only when "status" is missing. The credit is read as a number
                        // and String.valueOf renders it in double form, so 150 becomes "150.0". It
                        // is then cached under "credit" and shown in the header.
                        String credit = String.valueOf(response.getDouble("cridet1"));
                        preferences = Home.this.getSharedPreferences("userinfo" , MODE_PRIVATE);
                        preferences.edit().putString("credit",credit).apply();
                        textPoints.setText(credit);
                        Log.e("**credit**", credit);
                    } catch (JSONException ex) {
                        // The outer exception is the one logged here.
                        Log.e("**credit", e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress) {
                    progressCredit.HideProgressDialog();
                }
                Log.e("**credit", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Home.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Home.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Home.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Caching is off so each refresh reaches the server. The timeout is 10 seconds, and Volley
        // never retries when the retry count is -1, so a slow reply goes straight to the timeout
        // toast.
        request.setShouldCache(false);
        request.setRetryPolicy(new
                DefaultRetryPolicy(
                10000,
                -1,
                0.0f));
        requestQueue.add(request);
    }


    //********************************** download new version ********************************** //
    private void upgradeNewVersion() {
        // Writing the package to shared storage needs WRITE_EXTERNAL_STORAGE. When it is missing,
        // the permission is requested with code 600, and the download then starts from
        // onRequestPermissionsResult.
        int res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res != PackageManager.PERMISSION_GRANTED)  // if permission denied
        {
            // When the system says a rationale should be shown, no request is made and the tap has
            // no further effect.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
        } else {    //if permission granted

            // Created before execute because onPreExecute runs during execute on this thread and
            // shows this dialog.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("انتظر حتى يتم تحديث التطبيق بالكامل");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable on this path, so the back key cannot cancel the download here. The
            // permission-result path makes the dialog cancelable instead.
            mProgressDialog.setCancelable(false);

            final DownloadTask downloadTask = new DownloadTask(Home.this);
            downloadTask
                    .execute("https://payments.example/download/smartpay.apk");

            // Cancelling the dialog cancels the task with interruption, which doInBackground
            // notices between chunks.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
                }
            });
        }
    }

    /**
     * Accepts the downloaded package only if all of these hold: it parses, it carries at least one
     * signature, it has this app's package name, and its signature array equals the installed one
     * element by element and in order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 600, from upgradeNewVersion, is handled here; other request codes are ignored.
        switch (requestCode) {
            case 600:
                if (grantResults.length > 0  //if permission granted
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setMessage("انتظر حتى يتم تحديث التطبيق بالكامل");
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Cancelable on this path, so pressing back during the download cancels the
                    // task through the listener below.
                    mProgressDialog.setCancelable(true);


                    final DownloadTask downloadTask = new DownloadTask(Home.this);
                    downloadTask
                            .execute("https://payments.example/download/smartpay.apk");

                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });

                } else {   // if permission denied
                    // A denial is only logged; the user stays on Home with no message.
                    Log.e("** permision", "can't take it");
                }
                break;
        }

    }

    /**
     * Downloads the package on a background thread and reports percent progress to
     * mProgressDialog. Back on the UI thread it verifies the file and launches the installer. The
     * result string is null on success and an error description otherwise.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Used for the power service and for toasts; the install steps use Home.this directly.
         */
        private Context context;
        /**
         * Acquired in onPreExecute and released in whichever of onCancelled or onPostExecute
         * AsyncTask calls.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... stringurl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(stringurl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // Returns a message such as "Server returned HTTP 404 Not Found", which
                    // onPostExecute shows as a download error. Nothing is written to disk in this
                    // case.
                    return "Server returned HTTP " + connection.getResponseCode() + " "
                            + connection.getResponseMessage();
                }

                // This is -1 when the server sends no length. In that case no progress is
                // published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // Writes to a fixed path, overwriting any earlier file there; onPostExecute reads
                // the same path.
                output = new FileOutputStream("/sdcard/SmartPay.apk");

                // Copies in 4096-byte chunks.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        // Returns null after a cancel, but AsyncTask then calls onCancelled rather
                        // than onPostExecute, so the partial file is never checked or installed.
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 is computed without overflow before the
                    // cast. For example, 2,048,000 of 4,096,000 bytes gives 50; an int product
                    // would overflow once total passed about 21 MB.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);


                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or a dropped connection, becomes the
                // returned text, which onPostExecute shows in a toast.
                return e.toString();
            } finally {
                // Runs on every exit, including the early returns above. Close errors are ignored
                // and the connection is always released.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reaching the end with no error means success.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A partial wake lock keeps the CPU running while the screen is off, so the download
            // continues. It is tagged with this class's name.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Needs mProgressDialog already assigned, which both launch paths do before execute.
            mProgressDialog.show();

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to
            // false
            mProgressDialog.setIndeterminate(false);
            // Values from doInBackground lie between 0 and 100, so the maximum is fixed at 100.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled() {
            // Releases the lock when the task was cancelled; onPostExecute is not called in that
            // case.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            // The lock is released before the result is examined, so it is freed on both the error
            // and the success path.
            mWakeLock.release();
            mProgressDialog.dismiss();
            // A non-null result is an error text from doInBackground.
            if (result != null){
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            }
            else {
                File toInstall = new File("/sdcard/SmartPay.apk");
                // A package that fails the signature check is deleted and never offered to the
                // installer.
                if (!isSignedLikeThisApp(toInstall)) {
                    toInstall.delete();
                    Toast.makeText(context, "Download error: invalid package", Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                String myMime = "*/*";
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String ext = MimeTypeMap.getFileExtensionFromUrl(toInstall.getName());
                if (mimeTypeMap.hasExtension(ext)) {
                    myMime = mimeTypeMap.getMimeTypeFromExtension(ext);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkFileUri = FileProvider.getUriForFile(Home.this, "com.drarevel.smartpay.provider", toInstall);
                    intent.setDataAndType(apkFileUri, myMime);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else {
                    Uri apkFileUri = Uri.fromFile(toInstall);
                    intent.setDataAndType(apkFileUri, myMime);
                }
                // Starts the installer in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

}
