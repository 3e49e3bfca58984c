/*
 * Binds the views and reads the session and printer type, then lets getIntentData fill the
 * protected invoice fields, shows them and wires the buttons. That order matters because showBill
 * needs both the views and the fields. A successful payBill hides the pay button, keeps the
 * invoice id in operationID and picks the receipt path by the saved type. It prints on the
 * built-in printer through printReciept2, or on a paired Bluetooth printer chosen from a list and
 * driven through mHandler's status codes, or goes straight to Result. An expired session clears
 * the stored token and returns to Login.
 */
package com.drarevel.smartpay.activities.GeneralFacilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shows the invoice an inquiry found, pays it with payBill (ServiceId = "billsID", Phone = "number") and
 * prints the receipt on the printer saved under "printer_shared". GeneralFacilitiesEnquiry starts it; the
 * other pay steps extend it and map their own extras in getIntentData().
 */
public class GeneralFacilitiesPay extends AppCompatActivity {

    /**
     * These fields are protected so a subclass's getIntentData can fill them from its own extras.
     * Date is sent to payBill as it stands, "" unless a subclass sets it.
     */
    protected String AmountInServiceProvider, ServiceCost, Commission, EndUserPay, CustomerName, number, title, billsID,
            Date = "";
    /**
     * Decides whether showBill shows the pay button; false when the extra is absent.
     */
    protected boolean BalancePayable;
    /**
     * operationID starts empty and takes the server's invoice id after a successful payment; both
     * receipts print it.
     */
    String token, userID, credit, centerName, type, operationID = "";
    String header, time, date;
    TextView t_credit, t_title, name_t, t_number, amount, Serv_cost, Comm_Cost, Total_Amount;
    Button pay;
    Toolbar toolbar;
    progressDialog progress;
    General_Fun generalFun;
    SharedPreferences preferences;
    Change_language cL = new Change_language(this);
    /**
     * The built-in printer used by printReciept2 and printPhoto.
     */
    Printer p = Printer.getInstance();
    private AlertDialog alertDialog;
    private BluetoothAdapter bAdapter;
    /**
     * Together with name, holds at most ten paired printers found by printProcess; the list
     * dialog's position indexes bD.
     */
    private BluetoothDevice bDevice, bD[] = new BluetoothDevice[10];
    private String[] dialogList;
    private String[] name = new String[10];
    private BluetoothPrinter mPrinter = null;
    private PrintGraphics pg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cL.loadLanguage();
        setContentView(R.layout.activity_general_facilities_pay);
        init();
        getIntentData();
        showBill();
        onClick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_facilities_pay);
        t_credit = findViewById(R.id.credit_facilities_pay);
        t_title = findViewById(R.id.title_facilities_pay);
        name_t = findViewById(R.id.client_name);
        t_number = findViewById(R.id.number_facilities_pay);
        amount = findViewById(R.id.bill_amount);
        Serv_cost = findViewById(R.id.serv_cost);
        Comm_Cost = findViewById(R.id.comm_cost);
        Total_Amount = findViewById(R.id.total_amount);
        pay = findViewById(R.id.paybill);

        progress = new progressDialog(this);
        generalFun = new General_Fun(this);
        // The header and the time and date labels are printed on both receipts.
        header = "شركة المثال للدفع الالكترونى";
        time = "الوقت";
        date = "التاريخ";

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // The credit is shown as Login stored it, for example "150.0".
        credit = preferences.getString("credit", "0");
        centerName = preferences.getString("userName", "0");
        t_credit.setText(credit);
        // When no printer type has been saved, the built-in printer path ("wireless") is used.
        type = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.billinfo);
        toolbar.setTitleTextColor(Color.WHITE);
        if (cL.getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);
    }

    // the invoice as GeneralFacilitiesEnquiry sends it; "billsID" is the service that is paid
    protected void getIntentData() {
        // Subclasses may call this and then replace single fields, as long as every value the
        // screen shows or sends is set before showBill runs.
        Intent intent = getIntent();
        AmountInServiceProvider = intent.getStringExtra("AmountInServiceProvider");
        ServiceCost = intent.getStringExtra("ServiceCost");
        Commission = intent.getStringExtra("Commission");
        EndUserPay = intent.getStringExtra("EndUserPay");
        CustomerName = intent.getStringExtra("CustomerName");
        BalancePayable = intent.getBooleanExtra("BalancePayable", false);
        number = intent.getStringExtra("number");
        title = intent.getStringExtra("title");
        billsID = intent.getStringExtra("billsID");
    }

    private void showBill() {
        // Null extras are shown as empty text views.
        t_title.setText(title);
        name_t.setText(CustomerName);
        t_number.setText(number);
        amount.setText(AmountInServiceProvider);
        Serv_cost.setText(ServiceCost);
        Comm_Cost.setText(Commission);
        Total_Amount.setText(EndUserPay);

        if (BalancePayable)
            pay.setVisibility(View.VISIBLE);
        else
            pay.setVisibility(View.GONE);
    }

    // the inquiry screens start this one without flags, so back returns to them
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

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    // The button is disabled before the call, so a double tap cannot send two
                    // payments.
                    pay.setEnabled(false);
                    progress.ShowProgressDialog(false);
                    payBillRetrofit();
                } else {
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void payBillRetrofit() {
        // The invoice goes back exactly as the inquiry returned it: service, number, amount,
        // total, commission and customer name, plus an empty argument and Date.
        Call<PayBill> call = Service.getService().creatRetrofite().payBill(userID, token, billsID, number, "",
                AmountInServiceProvider, EndUserPay, Commission, CustomerName, Date);
        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, retrofit2.Response<PayBill> response) {
                progress.HideProgressDialog();
                // An error status or an empty body only shows try-again; the pay button stays
                // disabled.
                if (response.isSuccessful() && response.body() != null) {
                    String resp = response.body().getResponse();
                    if (resp.equals("Success")) {
                        // The id is kept before any printing because both receipt builders print
                        // operationID.
                        operationID = response.body().getInvoiceId();
                        // Hiding the button after success means the same invoice cannot be paid
                        // again from this screen.
                        pay.setVisibility(View.GONE);
                        Toast.makeText(GeneralFacilitiesPay.this, R.string.paiddone, Toast.LENGTH_LONG).show();

                        // The three receipt paths are wireless (built-in printer, then Result),
                        // bluetooth and mobile (straight to Result). Any other type only shows the
                        // toast.
                        if (type.equals("wireless")) {
                            printReciept2();
                        } else if (type.equals("bluetooth")) {
                            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                            // With no adapter, or with Bluetooth off, the agent only gets a toast
                            // and stays on this screen with the bill already paid.
                            if (defaultAdapter == null || !defaultAdapter.isEnabled()) {
                                Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                            } else {
                                printProcess();
                            }
                        } else if (type.equals("mobile")) {
                            showResult();
                        }
                    } else {
                        String message = response.body().getMessage();
                        // The string is compared exactly as the server sends it.
                        if (message.equals("Invalied SecretKey")) {
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            // This session wipe matches the one in OneCardInquiry, so Login sees
                            // the same "x" values whichever screen found the expired key.
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(GeneralFacilitiesPay.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // e.g. the server's answer to a short credit
                            Toast.makeText(GeneralFacilitiesPay.this, message, Toast.LENGTH_SHORT).show();
                            // Re-enabled only after a refusal the server explains, so the agent
                            // can try again, for example after topping up credit.
                            pay.setEnabled(true);
                        }
                    }
                } else {
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {
                Log.e("** err pay", t.toString());
                progress.HideProgressDialog();
                // The progress dialog is hidden, but the pay button stays disabled after a
                // failure.
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                else if (t instanceof ServerError)
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(GeneralFacilitiesPay.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showResult() {
        Intent intent = new Intent(GeneralFacilitiesPay.this, Result.class);
        // "keyR" "8" is the value every receipt path here sends to Result.
        intent.putExtra("keyR", "8");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // Receives the Bluetooth printer's connection status codes
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        // Created with the no-argument constructor while the activity is built on the main thread,
        // so these messages run on the UI thread, where toasts and dialogs may be shown.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(GeneralFacilitiesPay.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                // Connected: the receipt is printed at once, then printing gets ten seconds before
                // the connection is closed.
                case 101:
                    try {
                        Toast.makeText(GeneralFacilitiesPay.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        printReciept();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                // After closing, every EditText in the window is cleared, from the
                                // decor view down.
                                findEdits((ViewGroup) getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception ex) {
                        Infodialog("خطأ :" + ex.getMessage());
                        progress.HideProgressDialog();
                    }
                    break;
                // A failed connection hides the progress dialog, shows the error dialog and closes
                // the pay screen.
                case 102:
                    Toast.makeText(GeneralFacilitiesPay.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    progress.Diaolg_erro(GeneralFacilitiesPay.this);
                    finish();
                    break;
                // A dropped connection moves on to Result, just as a finished print does.
                case 103:
                    Toast.makeText(GeneralFacilitiesPay.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    showResult();
                    progress.HideProgressDialog();
                    break;
            }
        }
    };

    public void printProcess() {
        // The progress dialog was hidden when the payment reply arrived; it is shown again while a
        // printer is found and connected.
        progress.ShowProgressDialog(false);
        int count = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            // Only bonded (paired) devices are listed; no discovery is started.
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                // A name containing "POS" or "Razy" counts as a printer. A device with a null name
                // throws here, and the catch hides the dialog while the devices matched so far are
                // still offered.
                if (bt.getName().trim().contains("POS") || bt.getName().trim().contains("Razy")) {
                    name[count] = bDevice.getName();
                    bD[count] = bDevice;
                    count++;
                }
                // The check comes after the add, so at most ten matches are stored, which keeps
                // within the ten slots of name and bD.
                if (count == 10)
                    break;
            }
        } catch (Exception err) {
            progress.HideProgressDialog();
        }
        // No match, or an exception before the first match, shows the info dialog instead of a
        // list.
        if (count == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
        } else {
            // dialogList is trimmed to count entries, so list position `which` lines up with
            // bD[which].
            dialogList = new String[count];
            for (int i = 0; i < count; i++)
                dialogList[i] = name[i];
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.pairedDevices));
            // Cancelling the list only hides the progress dialog; the payment stays done and no
            // receipt is printed.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    progress.HideProgressDialog();
                }
            });
            builder.setItems(dialogList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The print type, encoding and handler are set before openConnection, so
                        // the connection's status codes reach mHandler.
                        mPrinter = new BluetoothPrinter(bD[which]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();
                    } catch (Exception ex) {
                        progress.HideProgressDialog();
                        Toast.makeText(GeneralFacilitiesPay.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled; pressing done closes it and then shows progress.Diaolg_erro.
     */
    public void Infodialog(String strMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(strMessage);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                progress.Diaolg_erro(GeneralFacilitiesPay.this);
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Recurses depth-first through every ViewGroup and empties each EditText it finds; other views
     * are left alone.
     */
    public void findEdits(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup)
                findEdits((ViewGroup) view);
            else if (view instanceof EditText)
                ((EditText) view).setText("");
        }
    }

    // the Bluetooth receipt: a 576 px canvas, sent to the printer whenever it is full
    public String printReciept() {
        // Date and time are read once, when the receipt is built, not when the payment was made.
        String currentDate = generalFun.GetCurrentDate();
        String currentTime = generalFun.GetCurrentTime();

        // With no Bluetooth printer, nothing is drawn and "success" is still returned; the handler
        // ignores the return value anyway.
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaintImage();
            int width = pg.getWidth() / 2;

            Drawable d = getResources().getDrawable(R.drawable.smart_blutooth);
            // The logo sits centred in the canvas's left half. For example, if getWidth() returns
            // 576 and the logo is 200 px wide, width is 288 and x is (288 - 100) / 2 = 94.
            int centerX_App_logo = (width - d.getIntrinsicWidth() / 2) / 2;
            // The text starts below the logo: half its height plus 15, then 105 more before the
            // header line.
            int yAXIS = d.getIntrinsicHeight() / 2 + 15;
            pg.drawImage(centerX_App_logo, 0, this, R.drawable.smart_blutooth);
            yAXIS += 105;
            pg.initPaint2();
            pg.drawText(110, yAXIS, header);
            yAXIS += 50;
            pg.drawText(110, yAXIS, title);
            yAXIS += 50;

            // The name line and its 40 px step appear only when the inquiry returned a customer
            // name.
            if (CustomerName != null) {
                pg.initPaint3();
                pg.drawText(5, yAXIS, CustomerName);
                yAXIS += 40;
            }
            pg.initPaint();
            pg.drawText(5, yAXIS, number);
            pg.drawText(260, yAXIS, "رقم العميل");

            yAXIS += 35;
            pg.drawText(5, yAXIS, AmountInServiceProvider);
            pg.drawText(260, yAXIS, "قيمة الفاتورة");

            yAXIS += 35;
            pg.drawText(5, yAXIS, EndUserPay);
            pg.drawText(250, yAXIS, "اجمالي التكلفة");

            yAXIS += 35;
            pg.drawText(5, yAXIS, operationID);
            pg.drawText(285, yAXIS, "رقم العملية");
            yAXIS += 50;

            pg.drawText(0, yAXIS, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            yAXIS += 35;
            pg.drawText(5, yAXIS, currentTime);
            pg.drawText(325, yAXIS, time);

            yAXIS += 35;
            pg.drawText(5, yAXIS, currentDate);
            pg.drawText(320, yAXIS, date);

            yAXIS += 35;
            pg.drawText(5, yAXIS, centerName);
            pg.drawText(250, yAXIS, "اسم المركز : ");

            yAXIS += 35;
            pg.drawText(0, yAXIS, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            yAXIS += 35;
            pg.drawText(150, yAXIS, "خدمة العملاء");

            yAXIS += 35;
            // With a 100 px logo and a customer name, y reaches 50 + 15 + 105 + 50 + 50 + 40 + 365
            // = 675 here. That is past 410, so the drawn part is printed and the contact lines
            // start on a new canvas at y 35.
            if (yAXIS >= 410) {
                mPrinter.printImage(pg.getCanvasImage());
                pg = new PrintGraphics();
                pg.initCanvas(576);
                pg.initPaint();
                yAXIS = 35;
            }
            pg.drawText(125, yAXIS, "01000000000");
            yAXIS += 35;
            pg.drawText(90, yAXIS, "http://payments.example");
            yAXIS += 105;
            pg.drawText(100, yAXIS, "");
            mPrinter.printImage(pg.getCanvasImage());
        }
        return "success";
    }

    // the built-in printer's receipt, then Result
    private String printReciept2() {
        try {
            // Paper status 0 shows the error dialog and returns "No paper", and 2 returns
            // "Printing error", both without opening Result. Status 1 prints, and any other value
            // skips printing and goes to Result.
            switch (p.getPaperStatus()) {
                case 0:
                    progress.Diaolg_erro(GeneralFacilitiesPay.this);
                    return "No paper";
                case 1:
                    // A failed voltage check returns at once, with no receipt, no error dialog and
                    // no Result screen.
                    if (p.voltageCheck()) {
                        printPhoto(R.drawable.smart_machine);
                        p.printText("         " + title, true);
                        // A name that General_Fun.isProbablyArabic accepts is printed as it is;
                        // any other name goes through generalFun.reverse first, as the phone
                        // number and site below do.
                        if (CustomerName != null) {
                            if (General_Fun.isProbablyArabic(CustomerName))
                                p.printText(CustomerName, true);
                            else
                                p.printText(generalFun.reverse(CustomerName), true);
                        }
                        p.printText("رقم العميل : " + number, true);
                        p.printText("قيمة الفاتورة : " + AmountInServiceProvider, true);
                        p.printText("تكلفة الخدمة : " + ServiceCost, true);
                        p.printText("اجمالي التكلفة : " + EndUserPay, true);
                        p.printText("رقم العملية : " + operationID, true);
                        p.printText("-------------------------------", true);
                        p.printText(time + "                       " + generalFun.GetCurrentTime(), true);
                        p.printText(date + "                 " + generalFun.GetCurrentDate(), true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("-------------------------------", true);
                        p.printText("             خدمة العملاء", true);
                        p.printText("           " + generalFun.reverse("01000000000"), true);
                        p.printText("         " + generalFun.reverse("http://payments.example"), true);
                        // The three empty lines feed blank paper after the receipt.
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);
                        break;
                    } else {
                        return "Low baterry";
                    }
                case 2:
                    progress.Diaolg_erro(GeneralFacilitiesPay.this);
                    return "Printing error";
            }
        } catch (Exception err) {
            Log.e("**err", err.toString());
            progress.Diaolg_erro(GeneralFacilitiesPay.this);
        }
        showResult();
        return "success";
    }

    public void printPhoto(int img) {
        try {
            // decodeResource returns null for a resource it cannot decode, which is logged instead
            // of printed.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), img);
            if (bmp != null) {
                // The bitmap is converted by Utils.decodeBitmap and sent with its own width and
                // height.
                byte[] command = Utils.decodeBitmap(bmp);
                p.printImage(command, bmp.getWidth(), bmp.getHeight());
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            Log.e("PrintTools", "the file isn't exists");
        }
    }
}
