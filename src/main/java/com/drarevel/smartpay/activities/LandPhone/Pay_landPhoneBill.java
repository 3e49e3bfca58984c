/*
 * Shows a land-phone bill passed in by Intent extras, pays it through a Retrofit call, then prints
 * a receipt. onCreate applies the saved language, then init finds the views and assign loads
 * stored user data, printer type and the bill extras; onClick then wires the toolbar and pay
 * button. A successful payment stores the invoice ID in operationID and picks the next step from
 * the saved printer type. That is the built-in printer through the Printer singleton, a paired
 * Bluetooth printer chosen from a dialog and driven through mHandler, or going straight to Result.
 */
package com.drarevel.smartpay.activities.LandPhone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.ServerError;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.Network.ApiService;
import com.drarevel.smartpay.Network.Service;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Bills.PayBill;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.General_Fun;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class Pay_landPhoneBill extends AppCompatActivity {

    /**
     * Views filled once from the Intent extras in getIntentData; t_credit shows the stored credit
     * value.
     */
    TextView amount, Serv_cost, Comm_Cost, Total_Amount, name_t, t_credit;
    Button pay;
    /**
     * Receipt label texts, all set in assign and drawn only by printReciept.
     */
    String phoneLabel,billValueLabel,totalCostLabel,serviceLabel,timeLabel,dateLabel,header,clientNameLabel ;
    /**
     * Read from the "userinfo" preferences, with "0" when a key is missing; userID and token are
     * sent with each payment request.
     */
    String token, userID, credit;
    /**
     * Saved printer type, one of "wireless", "bluetooth" or "mobile" as tested after a successful
     * payment; any other value skips both printing and the Result screen.
     */
    String type = "";
    /**
     * Bill values copied as strings from the Intent; they go to the payment call and the receipts
     * unchanged, with no parsing or rounding.
     */
    String AmountInServiceProvider;
    String ServiceCost;
    String Commission;
    String EndUserPay;
    String billerName;
    /**
     * Decides in getIntentData whether the pay button is shown at all.
     */
    boolean BalancePayable;
    ApiService apiService;
    General_Fun generalFun;
    String phone;
    String Date = "";
    progressDialog progress;
    Toolbar toolbar;
    /**
     * Built at field creation with this activity so onCreate can apply the chosen language before
     * any layout is inflated.
     */
    Change_language cL = new Change_language(this);
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout and string resources load in the selected
        // language.
        cL.loadLanguage();
        setContentView(R.layout.activity_pay_land_phone_bill);

        // init has to come before onClick, because the listeners are attached to views that init
        // looks up.
        init();
        onClick();
    }

    private void init() {

        amount = findViewById(R.id.bill_amount);
        name_t = findViewById(R.id.client_name);
        Serv_cost = findViewById(R.id.serv_cost);
        Comm_Cost = findViewById(R.id.comm_cost);
        Total_Amount = findViewById(R.id.total_amount);
        pay = findViewById(R.id.paybill);
        toolbar = findViewById(R.id.toolbar_land_phone_bill);
        t_credit = findViewById(R.id.creditUser_L);

        // Called only after every findViewById above, since getIntentData writes text into these
        // views.
        assign();

    }

    private void assign() {
        progress = new progressDialog(Pay_landPhoneBill.this);
        generalFun = new General_Fun(this);
        // The same preferences file is rewritten with placeholder values when the server rejects
        // the secret key.
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        credit = preferences.getString("credit", "0");
        // centerName is printed at the bottom of both receipt layouts.
        centerName=preferences.getString("userName", "0");
        t_credit.setText(credit);
        dateLabel="التاريخ";
        timeLabel="الوقت";
        phoneLabel = "رقم التليفون";
        billValueLabel = "قيمة الفاتورة";
        totalCostLabel = "اجمالي التكلفة";
        serviceLabel="خدمة شحن تليفون أرضي";
        header = "نوفا كاش للدفع الالكترونى";
        clientNameLabel = "اسم العميل";

        // Printer choice comes from a separate preferences file and falls back to "wireless" when
        // nothing was saved.
        SharedPreferences prefs = getSharedPreferences("printer_shared", MODE_PRIVATE);
        type = prefs.getString("printerType", "wireless");

        getIntentData();

        // English gets a left arrow and any other language a right arrow, matching the reading
        // direction.
        if (cL.getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

    }

    private void getIntentData() {

        // All extras are read with fixed keys; a missing extra gives null, which is then shown and
        // sent as is.
        AmountInServiceProvider = getIntent().getStringExtra("AmountInServiceProvider");
        ServiceCost = getIntent().getStringExtra("ServiceCost");
        Commission = getIntent().getStringExtra("Commission");
        EndUserPay = getIntent().getStringExtra("EndUserPay");
        billerName = getIntent().getStringExtra("billerName");
        // Defaults to false, so without this extra the bill can be viewed but not paid.
        BalancePayable = getIntent().getBooleanExtra("BalancePayable", false);
        phone = getIntent().getStringExtra("Phone");
        Date = getIntent().getStringExtra("Date");
        Log.e("** ph", phone);

        amount.setText(AmountInServiceProvider);
        Serv_cost.setText(ServiceCost);
        Total_Amount.setText(EndUserPay);
        name_t.setText(billerName);

        if (BalancePayable==true) {
            pay.setVisibility(View.VISIBLE);
        } else {
            pay.setVisibility(View.GONE);
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the bill lookup screen with the flags that clear activities above it.
                startActivity((new Intent(Pay_landPhoneBill.this, Land_phone_bill.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check runs first; when offline only a toast appears and no request
                // is made.
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    progress.ShowProgressDialog(false);
                    // Disabling the button before the request blocks a second tap from sending a
                    // duplicate payment while the call is in flight.
                    pay.setEnabled(false);
                    payRetrofit();
                } else {
                    Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void payRetrofit() {
        apiService = Service.getService().creatRetrofite();
        // Arguments go in the order the API method declares them; the amount, total, commission,
        // biller name and date are the values received in the Intent, unchanged.
        apiService.payBills(userID, token, "1",phone, "",AmountInServiceProvider,EndUserPay,Commission,billerName,Date).enqueue(new retrofit2.Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                Log.e("** res",String.valueOf(response.body()));
                progress.HideProgressDialog();
                // Three failure layers are checked in turn: an HTTP error status, then an empty
                // body, then the "Response" text inside the body.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("** resp", response.body().getResponse());
                        Log.e("** resp mss", response.body().getMessage());
                        String resp = response.body().getResponse();
                        // Only the exact string "Success" counts as a paid bill; "Error" and any
                        // other value go to the branches below.
                        if (resp.equals("Success")) {
                            progress.HideProgressDialog();
                            pay.setEnabled(true);
                            pay.setVisibility(View.GONE);
                            // operationID must be set before either receipt method runs, since
                            // both print it as the operation number.
                            operationID = response.body().getInvoiceId();

                            Toast.makeText(Pay_landPhoneBill.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                            // A successful payment hides the button for good, so each screen pays
                            // its bill only once.
                            if(type.equals("wireless")){
                                printReciept2();
                            }
                            else if (type.equals("bluetooth")) {
                                // A null adapter means the device has no Bluetooth; a disabled
                                // adapter gets the same toast, and only an enabled one goes on to
                                // printProcess.
                                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                                if (adapter == null) {
                                    Log.e("** ", "no support");
                                    Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else {
                                    if (!adapter.isEnabled()) {
                                        Log.e("** ", "not enable");
                                        Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                    } else printProcess();
                                }
                            } else if(type.equals("mobile")){
                                // The "mobile" type prints nothing and opens Result with keyR "3",
                                // the same target used after the other print paths.
                                Intent i = new Intent(Pay_landPhoneBill.this, Result.class);
                                i.putExtra("keyR", "3");
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }


                        } else if (resp.equals("Error")) {

                            String message = response.body().getMessage();
                            // This exact message logs the user out: token and user ID become "x",
                            // credit becomes "0", and Login starts in a cleared task.
                            if (message.equals("Invalied SecretKey")) {
                                preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                preferences.edit().putString("credit", "0").apply();
                                startActivity((new Intent(Pay_landPhoneBill.this, Login.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

                            } else {
                                // Any other error message from the server is shown as is, and the
                                // button is enabled again so the user can retry.
                                Toast.makeText(Pay_landPhoneBill.this, message, Toast.LENGTH_SHORT).show();
                                progress.HideProgressDialog();
                                pay.setEnabled(true);
                            }

                        } else {
                            Log.e("** response3", resp);
                            progress.HideProgressDialog();
                        }

                    } else {
                        // A successful HTTP status with an empty body is treated as a general
                        // failure and asks the user to try again.
                        progress.HideProgressDialog();
                        Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    }

                } else {
                    progress.HideProgressDialog();
                    Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                Log.e("** err", t.toString());
                progress.HideProgressDialog();
                // Network failures are split by exception type: a socket timeout gets the
                // connection message, a ServerError gets its own message, anything else a generic
                // retry text.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Pay_landPhoneBill.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;
    /**
     * bD, name and address share indexes: slot i of each describes the same matching printer, up
     * to ten entries.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    String centerName;
    private AlertDialog alertDialog;

    /**
     * Lists the bonded Bluetooth devices whose name contains "POS" or "Razy" and lets the user
     * pick one; the choice opens a BluetoothPrinter whose status messages reach mHandler.
     */
    public void printProcess() {
        progress.ShowProgressDialog(false);

        // count is declared outside the try so the devices gathered before an exception can still
        // be offered.
        int count = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();

            // Only already paired devices are scanned; no discovery is started, so a printer must
            // be paired in system settings first.
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

            // collect up to 10 paired POS / Razy printers
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                // address is written for every bonded device. A slot is kept only when the name
                // matches, because only then does count advance; otherwise the next device overwrites
                // it.
                address[count] = bDevice.getAddress();
                if (bDevice.getName().trim().contains("POS") || (bDevice.getName().trim().contains("Razy"))) {
                    name[count] = bDevice.getName();
                    bD[count] = bDevice;
                    count = count + 1;
                }
                if (count == 10) break;
            }


        } catch (Exception e) {
            // On an exception the loop stops, and count keeps the number of printers found up to
            // that point.
            progress.HideProgressDialog();
        }

        // With no matching printer the info dialog is shown; its Done button then calls
        // Diaolg_erro on the progress helper.
        if (count == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
        } else {
            // dialogList has exactly count entries in the same order as name and bD, so the tapped
            // index `which` selects the matching device.
            dialogList = new String[count];
            for (int i = 0; i < count; i++) {
                dialogList[i] = name[i];
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // Cancelling the list hides the progress dialog so the screen is usable again.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progress.HideProgressDialog();
                }
            });

            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The name test is repeated before connecting, so only "POS" or "Razy"
                        // devices are ever opened.
                        if (name[which].contains("POS") || name[which].contains("Razy")) {
                            // The chosen device is wrapped with print type TIII and GBK encoding,
                            // and mHandler is set before openConnection so every connection state
                            // message arrives there.
                            mPrinter = new BluetoothPrinter(bD[which]);
                            mPrinter.setCurrentPrintType(PrinterType.TIII);
                            mPrinter.setEncoding("GBK");
                            mPrinter.setHandler(mHandler);
                            mPrinter.openConnection();

                        }
                    } catch (Exception e) {
                        progress.HideProgressDialog();
                        Toast.makeText(Pay_landPhoneBill.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * Non-cancelable message dialog; it replaces the stored alertDialog reference, so a device
     * list shown earlier is no longer held there.
     */
    public void Infodialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Closing the dialog also calls Diaolg_erro on the progress helper.
                progress.Diaolg_erro(Pay_landPhoneBill.this);
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Runs on the main thread and reacts to the Bluetooth printer's connection states; only state
     * 101 prints a receipt.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102: // connection failed
                    Toast.makeText(Pay_landPhoneBill.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(Pay_landPhoneBill.this);
                    // After a failed connection the activity closes itself, so a retry has to
                    // start from the previous screen.
                    finish();
                    break;
                case 100: // connecting
                    Toast.makeText(Pay_landPhoneBill.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101: // connected
                    try {
                        Toast.makeText(Pay_landPhoneBill.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        printReciept();
                        // The connection stays open for 10000 ms so the printer can finish the
                        // receipt, then it is closed and every EditText in the window is cleared.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null)
                                    mPrinter.closeConnection();
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception e) {
                        Infodialog("خطأ :" + e.getMessage());
                        progress.HideProgressDialog();
                    }
                    break;
                case 103: // disconnected
                    Toast.makeText(Pay_landPhoneBill.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // A dropped connection leads to Result with keyR "3", the same target as the
                    // other finished paths.
                    Intent i = new Intent(Pay_landPhoneBill.this, Result.class);
                    i.putExtra("keyR", "3");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    progress.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Walks the view tree depth first and empties every EditText it finds; views that are neither
     * groups nor EditText are left alone.
     */
    public void findEdits(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
                findEdits((ViewGroup) view);
            else if (view instanceof EditText) {
                EditText edit = (EditText) view;
                edit.setText("");
            }
        }
    }

    private PrintGraphics pg;

    /**
     * Empty until a successful payment sets it from the invoice ID.
     */
    String operationID = "";

    /**
     * Draws the receipt as images for the Bluetooth printer. Each text line goes onto a 576-wide
     * canvas, and the canvas is sent with printImage. It returns "success" even when mPrinter is
     * null and nothing is printed.
     */
    public String printReciept() {

        String currentDate = generalFun.GetCurrentDate();
        String currentTime = generalFun.GetCurrentTime();

        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            // logoX starts at half the canvas width, has half the logo width taken off, and is
            // then halved again. Example: a 576 canvas and a 200 wide logo give 288, then 188,
            // then 94.
            int logoX = pg.getWidth() / 2;
            //logo........................
            Drawable logo = getResources().getDrawable(R.drawable.smart_blutooth);
            logoX = logoX - logo.getIntrinsicWidth() / 2;
            logoX = logoX / 2;
            // hei is the baseline of the next text line: half the logo height plus 15, then +105
            // before the header, and 35 to 50 more for each line below.
            int hei =  logo.getIntrinsicHeight() / 2 + 15;


            pg.drawImage(logoX, 0, this, R.drawable.smart_blutooth);

            //header................................
            hei = hei + 105;
            // The initPaint variants set the text style of the lines that follow them, so each
            // must be called before the drawText it affects.
            pg.initPaint2();
            pg.drawText(110, hei, header);

            hei = hei + 50;
            pg.initPaint2();
            pg.drawText(80, hei, serviceLabel);

            //biller name.....................................
            hei += 50;
            pg.initPaint();
            pg.initPaint3();
            pg.drawText(70, hei, billerName);
            pg.initPaint();

            //phone number .....................................
            hei = hei + 35;
            // Value and label share a baseline, with the value at x 5 and the label further right;
            // labels are Arabic, so they read from the right edge.
            pg.drawText(5, hei, phone);
            pg.drawText(260, hei, phoneLabel);

            //price................................
            hei = hei + 35;
            pg.drawText(5, hei, AmountInServiceProvider+"");
            pg.drawText(260, hei, billValueLabel);

            //total............................
            hei = hei + 35;
            pg.drawText(5, hei, EndUserPay+"");
            pg.drawText(250, hei, totalCostLabel);



            //operation id
            hei = hei + 35;
            pg.drawText(5, hei, operationID);
            pg.drawText(285, hei, "رقم العملية");

            //line
            hei = hei + 35;
            pg.drawText(0, hei, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

            //time
            hei = hei + 35;
            pg.initPaint();
            pg.drawText(5, hei, currentTime);
            pg.drawText(325, hei, timeLabel);

            //date
            hei = hei + 35;
            pg.drawText(5, hei, currentDate);
            pg.drawText(320, hei, dateLabel);

            //center name
            hei = hei + 35;
            pg.drawText(5, hei, centerName);
            pg.drawText(250, hei, "اسم المركز : ");

            //line2
            hei = hei + 35;
            pg.drawText(0, hei, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");

            //customoer service
            hei = hei + 35;
            pg.drawText(150, hei, "خدمة العملاء");


            hei = hei + 35;
            // Once hei reaches 410 the canvas so far is printed and a new one starts at hei 35.
            // Example: a 100 high logo puts the customer-service line at 620, so the next line
            // (655) flushes and prints at 35.
            if (hei >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                hei = 35;
            }
            pg.drawText(125, hei, "01000000001");

            hei = hei + 35;
            if (hei >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                hei = 35;
            }
            pg.drawText(90, hei, "http://vendor.example");

            hei = hei + 35;
            // Empty lines only move hei down, adding blank space at the end of the last image.
            pg.drawText(100, hei, "");

            hei = hei + 35;
            pg.drawText(100, hei, "");

            hei = hei + 35;
            pg.drawText(100, hei, "");


            // The last canvas is always printed here, whether or not a flush happened above.
            mPrinter.printImage(pg.getCanvasImage());
        }

        return "success";
    }

    /**
     * Prints a text receipt on the built-in printer through the Printer singleton p. It returns
     * early with a status text on paper or voltage problems. Every other path, including an
     * exception, ends by opening Result.
     */
    private String printReciept2() {
        try {
            // Status 0 returns "No paper" and status 2 returns "Printing error", both after
            // Diaolg_erro; only status 1 prints; other values print nothing but still reach
            // Result.
            switch (p.getPaperStatus()) {
                case 0:
                    progress.Diaolg_erro(this);
                    return "No paper";
                case 1:
                    // A failed voltage check returns "Low baterry" at once, without printing or
                    // moving to Result.
                    if (p.voltageCheck()) {
                        String currentDate = generalFun.GetCurrentDate();
                        String currentTime = generalFun.GetCurrentTime();

                        printPhoto(R.drawable.smart_machine);
                        p.printText(  "            " + "فاتورة تليفون أرضي", true);

                        // A biller name judged Arabic is printed as is; any other name is passed
                        // through reverse first, like the phone number and link at the bottom.
                        if (General_Fun.isProbablyArabic(billerName)) {
                            p.printText(billerName  , true);
                        } else {
                            p.printText(reverse(billerName), true);
                        }
                        p.printText("رقم التليفون : "+phone, true);
                        p.printText("قيمة الفاتورة : "+ AmountInServiceProvider, true);
                        p.printText("تكلفة الخدمة : "+ ServiceCost, true);
                        p.printText("اجمالي التكلفة : "+ EndUserPay, true);
                        p.printText("رقم العملية : "+ operationID, true);
                        p.printText("-------------------------------", true);
                        p.printText("الوقت                     "+currentTime, true);
                        p.printText("التاريخ               "+currentDate, true);
                        p.printText("اسم المركز : "+centerName, true);
                        p.printText("-------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        p.printText("           " + reverse("01000000001"), true);
                        p.printText("         "+ reverse("http://vendor.example"), true);


                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                        break;
                    } else return "Low baterry";
                case 2:
                    progress.Diaolg_erro(this);
                    return "Printing error";
                default:
                    break;
            }
        }catch (Exception e)
        {
            // An exception from the printer is logged and the dialog shown, yet the code still
            // falls through to open Result.
            Log.e("**err",e.toString());
            progress.Diaolg_erro(this);
        }


        // Clear-top and clear-task flags are added so Result starts over the activities below it.
        Intent i = new Intent(Pay_landPhoneBill.this, Result.class);
        i.putExtra("keyR", "3");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        return "success";

    }

    /**
     * Reverses the text byte by byte in the platform default encoding. For single-byte text such
     * as digits and Latin letters this reverses the characters: "abc" gives "cba".
     */
    public  String reverse(String text) {
        // An empty string gives an empty array, so the loop is skipped and "" comes back.
        byte[] strAsByteArray = text.getBytes();
        byte[] result = new byte[strAsByteArray.length] ;



        for (int i = 0; i<strAsByteArray.length; i++)  result[i] =
                strAsByteArray[strAsByteArray.length-i-1];
        return new String(result);
    }

    public void printPhoto(int img) {
        try {

            // A drawable that cannot be decoded gives null and is only logged; any exception is
            // caught, so a missing logo never stops the text receipt.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if(bmp!=null){
                // Utils.decodeBitmap builds the printer command bytes, and the bitmap's own width
                // and height are passed with them.
                byte[] command = Utils.decodeBitmap(bmp);
                int he=bmp.getHeight();
                int wi=bmp.getWidth();
                p.printImage(command, wi, he);
            }else{
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    /**
     * Fixed at ten slots each, matching the break in printProcess once ten printers are found.
     */
    private String address[] = new String[10];
    private BluetoothPrinter mPrinter = null;
    private String name[] = new String[10];
    private String dialogList[];
    /**
     * Built-in printer handle, taken once when the activity is created and used only by
     * printReciept2 and printPhoto.
     */
    Printer p=Printer.getInstance();

    DecimalFormat dec = new DecimalFormat("#0.000");

}
