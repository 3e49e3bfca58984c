/*
 * Lists an agent's transactions for a date range fetched from the payments API, and reprints the
 * receipt of any row the user taps. onCreate applies the saved language, reads the agent id, token
 * and date range from the launching Intent, and posts the report request. The response fills a
 * RecyclerView whose adapter calls back into click_item. That callback runs rePrint, which fetches
 * one transaction's details into the activity's shared string fields and the mode flag x, then
 * sends them to the built-in printer object p or, for the bluetooth printer type, to a
 * paired-device picker. Bluetooth printing is asynchronous: the connection reports through
 * mHandler, and its connected message is where the receipt is drawn and sent, so rePrint must fill
 * the fields before a device is chosen.
 */
package com.drarevel.smartpay.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.drarevel.smartpay.adapter.adapter_newReports;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.ExpensesModel;
import com.drarevel.smartpay.model.New_Report;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's Interface_print so each report row can hand its ResellerCreditId and
 * notes back to this activity. Most fields below are shared state: rePrint writes them and the
 * print methods read them later.
 */
public class NewReports extends AppCompatActivity implements adapter_newReports.Interface_print {


    /**
     * Agent id and secret key from the launching Intent; both go into the body of each API request
     * made here.
     */
    String userID, token;
    /**
     * Printer singleton used for the "wireless" printer type; its paper and voltage checks gate
     * printReciept2 and printReceipt2Exp.
     */
    Printer p = Printer.getInstance();
    /**
     * bD and name are parallel ten-slot arrays filled by printProcess. A device's picker index is
     * also its index in both arrays, and printProcess stops at ten matches so the slots are not
     * exceeded.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    private String[] address = new String[10];
    private BluetoothAdapter bAdapter;
    private String[] name = new String[10];
    private BluetoothPrinter mPrinter = null;
    private AlertDialog alertDialog;
    private BluetoothDevice bDevice;
    private PrintGraphics pg;
    /**
     * Receipt fields copied from the reprint response. They keep their values between taps, so a
     * print reads whatever the last successful rePrint stored.
     */
    String Amount, NetAfter, CustomerName, CardSerial, CardOperationNumber, ChargeCode, ServiceName, numPhone, RecordId, ServiceId, centerName;
    /**
     * Receipt mode chosen in rePrint: 0 when the response's ChargeCode is the string "null" (phone
     * and amount layout), 1 otherwise (card code layout).
     */
    int x;
    Locale locale;
    progressDialog progress;
    SharedPreferences preferences;
    Toolbar toolbar;
    String dateto, datefrom;
    /**
     * Names of the matching paired devices, sized to the match count and shown as the picker
     * items.
     */
    private String[] dialogList;
    /**
     * Raw Time value from the reprint response. dateOp and timeOp are its two halves split at the
     * first space, while the expense receipts print it whole.
     */
    String date;
    String timeOp, dateOp;
    /**
     * type is the saved printer type, defaulting to "wireless". valueError is the message
     * Diaolg_erro shows; it starts as the err_print string.
     */
    String type, valueError;
    RecyclerView recyclerView;
    adapter_newReports adapter_newReports;
    ArrayList<New_Report> newReportArrayList;
    TableLayout tableLayout;
    /**
     * Key/value rows parsed from the tapped row's notes for the expense-style services; both
     * expense receipt methods read them.
     */
    ArrayList<ExpensesModel> arrayListExp;
    String header = "خدمات الدفع الإلكتروني";

    /**
     * Both start empty, so the expense receipts' empty check skips the invoice line until a
     * reprint response supplies an id.
     */
    String InvoiceId = "";
    String Notes = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale must be applied before setContentView. Otherwise the layout would inflate
        // with the previous configuration's strings and direction.
        loadLanguage();
        setContentView(R.layout.activity_new_reports);

        // init loads the report (through assign) before onClick wires the toolbar. The request is
        // asynchronous, so the listener is in place before any response arrives.
        init();
        onClick();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar_new_reportss);
        recyclerView = findViewById(R.id.recycle_new_reports);
        assign();
    }

    private void assign() {
        // The date range keys end in _new. Their values are passed unchanged as the From and To
        // fields of the report request.
        userID = getIntent().getStringExtra("userID");
        token = getIntent().getStringExtra("token");
        dateto = getIntent().getStringExtra("dateto_new");
        datefrom = getIntent().getStringExtra("datefrom_new");
        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Centre name printed on receipts; "0" is used when no user name was stored.
        centerName = preferences.getString("userName", "0");
        progress = new progressDialog(this);

        // The back arrow points left for English and right for any other language code, matching
        // the layout direction.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }
        type = getSharedPreferences("printer_shared", MODE_PRIVATE).getString("printerType", "wireless");
        valueError = getResources().getString(R.string.err_print);

        // When offline, only a toast is shown and no progress dialog is opened, so there is
        // nothing to hide later.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progress.ShowProgressDialog(true);
            show_reports();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }

    }

    private void onClick() {

        // Back navigation starts Home with the CLEAR_TOP and CLEAR_TASK flags instead of calling
        // finish on this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(NewReports.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the agent id, key and date range, then builds one New_Report for each element of the
     * Report array. Every path in both listeners hides the progress dialog that assign opened.
     */
    private void show_reports() {

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("From", datefrom);
            jsonObject.put("To", dateto);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
            Log.e("** err json", e.toString());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/Agents/GetAgentNewReports", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response_rep) {
                try {
                    Log.e("** response", response_rep.toString());

                    JSONArray arr_new_reports = response_rep.getJSONArray("Report");
                    // An empty array leaves the RecyclerView without an adapter and only shows a
                    // toast.
                    if (arr_new_reports.length() == 0) {
                        Toast.makeText(NewReports.this, getResources().getString(R.string.no_report), Toast.LENGTH_LONG).show();
                        progress.HideProgressDialog();
                    } else {
                        newReportArrayList = new ArrayList<>(arr_new_reports.length());
                        for (int i = 0; i < arr_new_reports.length(); i++) {
                            // Each field is read with getString, so one missing key throws
                            // JSONException and drops the whole list. The catch below then hides
                            // the progress dialog and no rows are shown.
                            JSONObject object = (JSONObject) arr_new_reports.get(i);
                            New_Report new_report = new New_Report();
                            new_report.setAmount(object.getString("Amount"));
                            new_report.setCommission(object.getString("commission"));
                            new_report.setNetAfter(object.getString("NetAfter"));
                            new_report.setNetBefore(object.getString("NetBefore"));
                            new_report.setTime(object.getString("Time"));
                            new_report.setNotes(object.getString("Notes"));
                            new_report.setType(object.getString("Type"));
                            new_report.setResellerCreditId(object.getString("ResellerCreditId"));

                            newReportArrayList.add(new_report);
                        }

                        // Registering this activity as the listener routes row taps to click_item
                        // and from there to rePrint.
                        adapter_newReports = new adapter_newReports(newReportArrayList, NewReports.this);
                        adapter_newReports.setlistner(NewReports.this);
                        LinearLayoutManager manager_app = new LinearLayoutManager(NewReports.this, RecyclerView.VERTICAL, false);
                        recyclerView.setLayoutManager(manager_app);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter_newReports);

                        progress.HideProgressDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                    Log.e("** err json", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err reports", error.toString());

                // Errors are matched by exact class, so a subclass of TimeoutError or ServerError
                // falls through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(NewReports.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(NewReports.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(NewReports.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

                progress.HideProgressDialog();
            }
        });
        // A 20 000 ms timeout with a negative retry count and a zero backoff multiplier, so Volley
        // gives up after the first attempt instead of retrying.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0F));
        requestQueue.add(request);

    }

    //***************************************** Bluetooth Printer *******************************************

    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        // Receives status codes from the BluetoothPrinter that printProcess hands this handler. It
        // is created with the no-argument constructor while the activity is being constructed, so
        // it runs on the main thread and may show toasts and dialogs.
        @Override
        public void handleMessage(Message msg) {
            // 101 prints and schedules the close, 100 only shows a toast, 102 hides progress,
            // shows the error dialog and finishes the activity, and 103 hides progress. Any other
            // code is ignored.
            switch (msg.what) {
                case 101:
                    try {
                        Toast.makeText(NewReports.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                         // The same three service ids that rePrint parses into arrayListExp select
                         // the expense layout; every other service prints the standard receipt.
                         if (ServiceId.equals("217") || ServiceId.equals("218") || ServiceId.equals("258")) {
                            printReceiptExp();

                        } else {
                            printReciept();
                        }
                        // The connection is closed 10 s after the print call returns. The close
                        // is posted on this handler, so the main thread stays free meanwhile.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }

                                // After the close, every EditText in the window is cleared by a
                                // recursive walk of the view tree.
                                findEdits((ViewGroup) NewReports.this.getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception e) {

                        // Any exception thrown while printing ends here, with its message in an
                        // info dialog. The delayed close above is then never scheduled.
                        Infodialog("خطأ :" + e.getMessage());
                        progress.HideProgressDialog();
                    }
                    break;
                case 100:
                    Toast.makeText(NewReports.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();

                    break;
                case 102:

                    Toast.makeText(NewReports.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    Diaolg_erro();
                    finish();
                    break;
                case 103:
                    Toast.makeText(NewReports.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    break;
            }
        }
    };

    /**
     * Forces the saved language (default "ar") as the JVM default locale and into the resource
     * configuration, which is then used for this activity's inflation and string lookups.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Read from preferences on each call; the value is not cached.
     */
    private String getLangCode() {
        SharedPreferences sharedPreferences = getSharedPreferences("lang", MODE_PRIVATE);
        String langCode = sharedPreferences.getString("key_lang", "ar");
        return langCode;
    }

    /**
     * Prints the standard receipt on the built-in printer p, with the branch picked by paper
     * status. Status 0 sets a no-paper message and shows the error dialog, 1 prints if the voltage
     * check passes, and 2 shows the error dialog. Each non-success case returns a short status
     * string.
     */
    public String printReciept2() {
        try {
            switch (p.getPaperStatus()) {
                case 0: {
                    // valueError is overwritten before Diaolg_erro reads it, so later error
                    // dialogs also show this text until something changes it again.
                    valueError = "تأكد من وجود ورق في الطابعة";
                    Diaolg_erro();
                    return "No paper";
                }
                case 1: {

                    if (p.voltageCheck()) {



                        GetCurrentDate();
                        GetCurrentTime();
                        String text = ServiceName;
                        printPhoto(R.drawable.smart_machine);
                        p.printText("      " + text, true);
                        // x == 0 prints the phone top-up lines and x == 1 the card lines. The
                        // customer name is skipped when it is the string "null" or "-".
                        if (x == 0) {
                            if (!CustomerName.equals("null") && !CustomerName.equals("-")) {
                                p.printText(CustomerName, true);
                            }
                            p.printText("رقم التليفون : " + numPhone, true);
                            p.printText("قيمة الشحن : " + Amount, true);
                        } else if (x == 1) {
                            // Strips dashes and spaces from the card code, e.g. "1234-5678 9012"
                            // becomes "123456789012". The result is written back to ChargeCode, so
                            // the field stays stripped after this print.
                            String new_code = "";
                            for (int i = 0; i < ChargeCode.length(); i++) {
                                if (ChargeCode.charAt(i) != '-' && ChargeCode.charAt(i) != ' ')
                                    new_code += ChargeCode.charAt(i);
                            }
                            ChargeCode = new_code;
                            Log.e("** charge code", ChargeCode);
                            p.printText("رقم الكارت", true);
                            p.printText(ChargeCode, 2);
                            p.printText("الرقم المسلسل : " + CardSerial, true);
                            p.printText("قيمة الشحن : " + Amount, true);
                            p.printText("رقم العملية : " + InvoiceId, true);

                        }
                        p.printText("--------------------------------", true);
                        p.printText("الوقت                      " + timeOp, true);
                        p.printText("التاريخ                  " + dateOp, true);
                        p.printText("اسم المركز : " + centerName, true);
                        p.printText("--------------------------------", true);
                        p.printText("             خدمة العملاء", true);

                        // These two literals go through reverse before printing, while every other
                        // line is passed as it is.
                        p.printText("           " + reverse("01000000000"), true);
                        p.printText("         " + reverse("http://payments.example"), true);

                        // Three empty lines end the receipt.
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);

                    } else { //Power will be off soon, you need to charge quickly.
                        return "Low baterry";

                    }


                    break;
                }
                case 2:
                    Diaolg_erro();
                    return "Printing error";
            }

        } catch (Exception e) {
            Diaolg_erro();
            Log.e("**err", e.toString());
        }

        // Reached after case 1 prints, after an exception, or for a paper status outside 0 to 2;
        // each of these reports success.
        progress.HideProgressDialog();
        return "success";
    }

    //*************************************** Printer Photo ************************//
    public void printPhoto(int img) {
        // Decodes a drawable resource to a bitmap, converts it with Utils.decodeBitmap and sends
        // the bytes to p with the bitmap's own width and height. A resource that does not decode,
        // or any exception, is only logged, and printing goes on without the image.
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    img);
            if (bmp != null) {
                byte[] command = Utils.decodeBitmap(bmp);

                int height = bmp.getHeight();
                int width = bmp.getWidth();


                p.printImage(command, width, height);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }
    }

    //*********************************** Bluetooth printing ************************ //
    public void printProcess() {

        // Collects up to ten bonded devices whose trimmed name contains one of the listed model
        // substrings and offers them in a picker. Picking one opens a BluetoothPrinter connection
        // whose result arrives later in mHandler. The progress dialog opened here is hidden on
        // cancel, on an empty match list, or by the handler and the print methods.
        progress.ShowProgressDialog(true);
        int count = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            // rePrint checks for a missing or disabled adapter before calling this method. Any
            // exception in the loop shows the error dialog, and count keeps the matches found up
            // to that point.
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

            for (BluetoothDevice pairedDevice : pairedDevices) {
                // name and bD share the slot index count, which advances only on a match, so
                // picker item i is device bD[i].
                bDevice = pairedDevice;
                address[count] = pairedDevice.getAddress();

                if (pairedDevice.getName().trim().contains("POS") || pairedDevice.getName().trim().contains("Razy") ||
                        pairedDevice.getName().trim().contains("T12") || pairedDevice.getName().trim().contains("RM") || pairedDevice.getName().trim().contains("TIII") || pairedDevice.getName().trim().contains("AB")
                ) {
                    name[count] = pairedDevice.getName();
                    bD[count] = bDevice;
                    count += 1;
                    // Stopping at ten keeps count within the ten-slot arrays.
                    if (count == 10)
                        break;
                }
            }
        } catch (Exception e) {
            Diaolg_erro();
        }

        // With no match, an info dialog (which leads to the error dialog on OK) is shown and no
        // picker opens.
        if (count == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
            return;
        }

        dialogList = new String[count];
        for (int i = 0; i < count; i++) {
            dialogList[i] = name[i];
        }

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle(getResources().getString(R.string.pairedDevices));

        builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progress.HideProgressDialog();
            }
        });
        builder2.setItems(dialogList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                try {
                    // The name filter runs again here. Every listed name already passed it in the
                    // loop, and trimming never adds a substring, so this branch is taken for each
                    // pick.
                    if (name[item].contains("POS") || name[item].contains("Razy") || name[item].contains("T12") || name[item].contains("RM") ||
                            name[item].contains("TIII") || name[item].contains("AB")) {
                        mPrinter = new BluetoothPrinter(bD[item]);
                        // The handler is attached before openConnection, so status messages from
                        // the connection attempt can reach mHandler.
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();

                    }
                } catch (Exception ex) {
                    Diaolg_erro();
                }
            }

        });

        alertDialog = builder2.create();
        alertDialog.show();
    }
    //************************************************** Helpers ****************************************** //

    public void Infodialog(String message) {
        // Shows a message that cannot be cancelled. Its OK button closes it and then opens the
        // Diaolg_erro dialog, whose exit button leads to Home. The built dialog replaces
        // alertDialog, the same field that holds the device picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Diaolg_erro();
            }
        });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Walks the tree depth first: nested ViewGroups are searched recursively and each EditText
     * found is emptied, while other leaf views are left alone. An EditText is not a ViewGroup, so
     * it reaches the else branch.
     */
    public void findEdits(ViewGroup group) {

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                findEdits((ViewGroup) view);
            } else if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
        }
    }

    /**
     * Formats the current moment as yyyy-MM-dd with Locale.US, so the output does not depend on
     * the default locale set by loadLanguage.
     */
    public String GetCurrentDate() {
        java.util.Date date = new java.util.Date();
        String strDateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.US);
        String formattedDate = sdf.format(date.getTime());
        return formattedDate;
    }

    /**
     * Works like GetCurrentDate with the 24-hour pattern HH:mm, e.g. 14:05 for five past two in
     * the afternoon.
     */
    public String GetCurrentTime() {
        java.util.Date date = new java.util.Date();
        String strDateFormat = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.US);
        String formattedDate = sdf.format(date.getTime());
        return formattedDate;
    }

    /**
     * Draws the standard receipt on a 576 px wide canvas through PrintGraphics and sends it to the
     * Bluetooth printer as one image. voffset is the running y position, increased after each row;
     * voffset2 stays 0, so voffset2 + n is simply the x position n. Labels sit near the right edge
     * and values at x = 5. With mPrinter null nothing is drawn, but the progress dialog is still
     * hidden and success is returned.
     */
    public String printReciept() {

        GetCurrentDate();
        GetCurrentTime();
        String text = ServiceName;
        if (mPrinter != null) {
            pg = new PrintGraphics();

            pg.initCanvas(576);
            pg.initPaintImage();

            int voffset = 0;

            int voffset2 = voffset;
            int centerX = pg.getWidth() / 2;
            Drawable drawable = getResources().getDrawable(R.drawable.smart_blutooth);

            // The canvas is 576 px wide, so centerX is 288. For a 200 px wide logo, logoX = (288 −
            // 100) / 2 = 94. The logo's top is at 0.
            int logoX = (centerX - drawable.getIntrinsicWidth() / 2) / 2;
            // The y position after the logo is half the logo height plus 15, then 105 more. A 200
            // px high logo gives 115, and then a header baseline of 220.
            voffset += drawable.getIntrinsicHeight() / 2 + 15;

            pg.drawImage(logoX, voffset2, this, R.drawable.smart_blutooth);

            voffset += 105;

            // initPaint2, initPaint and initPaint4 set the paint for the drawText calls that
            // follow. The card code row uses initPaint4, and the paint is reset with initPaint
            // right after it.
            pg.initPaint2();
            pg.drawText(voffset2 + 90, voffset, header);

            voffset += 35;
            pg.initPaint2();
            pg.drawText(voffset2 + 80, voffset, text);
            voffset += 50;
            pg.initPaint();
            // Uses the same x branches as printReciept2, but the charge code is drawn as stored,
            // without removing dashes and spaces.
            if (x == 0) {

                if (!CustomerName.equals("null") && !CustomerName.equals("-")) {
                    pg.drawText(voffset2 + 5, voffset, CustomerName);
                    voffset += 35;
                }
                pg.drawText(voffset2 + 5, voffset, numPhone);
                pg.drawText(voffset2 + 260, voffset, "رقم التليفون");
                voffset += 35;
                pg.drawText(voffset2 + 5, voffset, Amount);
                pg.drawText(voffset2 + 265, voffset, "قيمة الشحن");
                voffset += 35;

            } else if (x == 1) {
                pg.drawText(voffset2 + 260, voffset, "كود الشحن");
                voffset += 35;
                pg.initPaint4();
                pg.drawText(voffset2 + 5, voffset, ChargeCode);
                pg.initPaint();
                voffset += 40;
                pg.drawText(voffset2 + 5, voffset, "" + CardSerial);
                pg.drawText(voffset2 + 260, voffset, "الرقم المسلسل");
                voffset += 35;

                pg.drawText(voffset2 + 5, voffset, Amount);
                pg.drawText(voffset2 + 260, voffset, "قيمة الكارت");
                voffset += 35;

            }
            // The invoice row is drawn in both modes, even while InvoiceId is still empty.
            pg.drawText(voffset2 + 5, voffset, InvoiceId);
            pg.drawText(voffset2 + 285, voffset, "رقم العملية");
            voffset += 35;
            pg.drawText(voffset2 + 0, voffset, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            voffset += 35;

            pg.initPaint();
            pg.drawText(voffset2 + 5, voffset, timeOp);
            pg.drawText(voffset2 + 312, voffset, "الوقت");
            voffset += 35;
            pg.drawText(voffset2 + 5, voffset, dateOp);
            pg.drawText(voffset2 + 315, voffset, "التاريخ");
            voffset += 35;
            pg.drawText(voffset2 + 5, voffset, centerName);
            // From here on the x positions are plain numbers instead of voffset2 offsets; the
            // result is the same because voffset2 is 0.
            pg.drawText(250, voffset, "اسم المركز : ");
            voffset += 35;

            pg.drawText(0 + 0, voffset, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            voffset += 35;
            pg.drawText(155, voffset, "خدمة العملاء");
            voffset += 35;
            pg.drawText(125, voffset, "01000000000");
            voffset += 35;
            pg.drawText(90, voffset, "http://payments.example");

            voffset += 35;
            pg.drawText(voffset2 + 100, voffset, "");
            voffset += 35;
            pg.drawText(voffset2 + 100, voffset, "");
            voffset += 35;
            pg.drawText(voffset2 + 100, voffset, "");


            // The whole receipt goes to the printer in a single printImage call.
            mPrinter.printImage(pg.getCanvasImage());

        }
        progress.HideProgressDialog();
        return "success";
    }

    /**
     * Reverses the byte order of the text's default-charset encoding, e.g. "abc" becomes "cba".
     * Each character in the literals passed here encodes as one byte, so the result is those
     * characters in reverse order.
     */
    public String reverse(String text) {
        byte[] strAsByteArray = text.getBytes();

        byte[] result =
                new byte[strAsByteArray.length];

        for (int i = 0; i <
                strAsByteArray.length; i++)
            result[i] =
                    strAsByteArray[strAsByteArray.length -
                            i - 1];

        text = new String(result);
        return text;
    }

    /**
     * Requests one transaction's full details by ResellerCreditId and copies them into the shared
     * receipt fields. It then chooses x and the service label and starts printing by the saved
     * printer type. NoteJson comes from the tapped row and is used only for the three expense
     * service ids. No retry policy is set here, so Volley's default applies.
     */
    public void rePrint(String ResellerCreditId, String NoteJson) {

        String url_service = "https://payments.example/api/MobReports/Reprinting";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ResellerCreditId", ResellerCreditId);
        } catch (JSONException e) {
            e.printStackTrace();
            progress.HideProgressDialog();
            Log.e("** err json", e.toString());
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_service, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Response is compared with "Success" and "Error"; any other value falls
                    // through both branches and nothing happens.
                    String responseId = response.getString("Response");
                    Log.e("** response", response.toString());

                    if (responseId.equals("Success")) {

                        JSONObject object = response.getJSONObject("Report");
                        Amount = object.getString("Amount");
                        NetAfter = object.getString("NetAfter");
                        CustomerName = object.getString("CustomerName");
                        CardSerial = object.getString("CardSerial");
                        CardOperationNumber = object.getString("CardOperationNumber");
                        ChargeCode = object.getString("ChargeCode");
                        ServiceName = object.getString("ServiceName");
                        ServiceId = object.getString("ServiceId");
                        numPhone = object.getString("CustometPhone");
                        RecordId = object.getString("RecordId");
                        InvoiceId = object.getString("InvoiceId");
                        Notes = object.getString("Notes");

                        // For a value of the form yyyy-MM-dd HH:mm, the loop stops at the single
                        // space. dateOp becomes the 10-character date and timeOp the 5-character
                        // time.
                        date = object.getString("Time");

                        // split "date time" at the first space
                        int index = 0;
                        for (int j = 0; j < date.length(); j++) {
                            if (date.charAt(j) == ' ') {
                                dateOp = date.substring(0, j);
                                index = j;
                                break;
                            }
                        }
                        timeOp = date.substring(index + 1, date.length());
                        Log.e("** time", timeOp);
                        Log.e("** date", dateOp);


                        // In the card branch, a short card label replaces the service name when
                        // the text contains the card keyword together with an operator name. The
                        // first check reads Notes and the others read ServiceName; a name that
                        // matches none keeps the response's value.
                        if (ChargeCode.equals("null")) {
                            x = 0;
                        } else {
                            x = 1;
                            if (Notes.contains("كروت") && Notes.contains("فودافون")) {
                                ServiceName = "كارت فودافون";
                            } else if (ServiceName.contains("كروت") && (ServiceName.contains("اورانج") || ServiceName.contains("أورانج"))) {
                                ServiceName = "كارت فودافون";
                                ServiceName = "كارت اورانج";
                            } else if (ServiceName.contains("كروت") && ServiceName.contains("اتصالات")) {
                                ServiceName = "كارت اتصالات";
                            } else if (ServiceName.contains("كروت") && (ServiceName.contains("وي") || ServiceName.contains("وى"))) {
                                ServiceName = "كارت وي";
                            }

                        }

                        Log.e("** x", x + "");
                        // Expense services print key/value rows parsed from NoteJson; all other
                        // services print the standard receipt.
                        if (ServiceId.equals("217") || ServiceId.equals("218") || ServiceId.equals("258")) {
                            arrayListExp = new ArrayList<>();
                            ArrayList<String> arr = new ArrayList<>();

                            // A NoteJson without ';' yields no rows. With ';', it is cut before
                            // each ';' and that ';' becomes a space, so "a:1;b:2" gives the pieces
                            // "a:1" and " b:2".
                            if (NoteJson.contains(";")) {
                                int newStart = 0;
                                for (int i = 0; i < NoteJson.length(); i++) {
                                    if (NoteJson.charAt(i) == ';') {
                                        arr.add(NoteJson.substring(newStart, i).replace(';', ' '));
                                        newStart = i;
                                    }
                                }
                                arr.add((NoteJson.substring(newStart)).replace(';', ' '));
                            }

                            for (int j = 0; j < arr.size(); j++) {
                                ExpensesModel expensesModel = new ExpensesModel();
                                Log.e("** key", arr.get(j));
                                // A piece without ':' (such as the blank one after a trailing
                                // ';') holds no key and is skipped. The value is everything after
                                // the first ':', so later colons stay in the value.
                                if (arr.get(j).indexOf(':') < 0) continue;
                                // The key is the text before the first ':', including any leading
                                // space from the split, so " b:2" gives the key " b" and the value
                                // "2".
                                String key = arr.get(j).substring(0, arr.get(j).indexOf(':'));
                                String value = arr.get(j).substring(arr.get(j).indexOf(':') + 1);


                                expensesModel.setKey(key);
                                expensesModel.setValue(value);
                                arrayListExp.add(expensesModel);
                            }

                            // "wireless" prints at once on p. "bluetooth" opens the device picker
                            // only if the adapter exists and is enabled. Any other saved type only
                            // shows a toast.
                            if (type.equals("wireless")) {
                                printReceipt2Exp();

                            } else if (type.equals("bluetooth")) {
                                // A null adapter means the device has no Bluetooth. That case and
                                // a disabled adapter both show the same enable-Bluetooth toast.
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (bluetoothAdapter == null) {
                                    Log.e("** ", "no support");
                                    Toast.makeText(NewReports.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else if (!bluetoothAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(NewReports.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else {
                                    printProcess();
                                }

                            } else {
                                Toast.makeText(NewReports.this, "قم بالاتصال بأي طابعة لاتمام العملية", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Uses the same printer-type routing as the expense branch, but calls
                            // the standard receipt methods.
                            if (type.equals("wireless")) {
                                printReciept2();
                            } else if (type.equals("bluetooth")) {
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (bluetoothAdapter == null) {
                                    Log.e("** ", "no support");
                                    Toast.makeText(NewReports.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else if (!bluetoothAdapter.isEnabled()) {
                                    Log.e("** ", "not enable");
                                    Toast.makeText(NewReports.this, getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                                } else {
                                    printProcess();
                                }

                            } else {
                                Toast.makeText(NewReports.this, "قم بالاتصال بأي طابعة لاتمام العملية", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (responseId.equals("Error")) {
                        String message = response.getString("Message");

                        // These two server messages are treated as an invalid session. The stored
                        // token, id and credit are replaced with placeholder values, and Login
                        // starts in a new, cleared task, so back navigation cannot return here.
                        if (message.equals("Object Is Nullable") || message.equals("Invalied SecretKey")) {
                            progress.HideProgressDialog();
                            preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(NewReports.this, Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            // Any other server error message is shown to the user exactly as
                            // received.
                            progress.HideProgressDialog();
                            Toast.makeText(NewReports.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.HideProgressDialog();
                    Log.e("** err json", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err reprint", error.toString());
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(NewReports.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(NewReports.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(NewReports.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                progress.HideProgressDialog();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    public void Diaolg_erro() {
        // Shows an untitled custom dialog with the current valueError text and the success text
        // hidden. Its exit button closes the dialog and starts Home with the CLEAR_TOP and
        // CLEAR_TASK flags.
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_error_print);
        TextView txt = myDialog.findViewById(R.id.txt_paid_done);
        TextView errMessage = myDialog.findViewById(R.id.errMessage);
        errMessage.setText(valueError);
        txt.setVisibility(View.GONE);
        Button exits = myDialog.findViewById(R.id.exit_err_print);
        myDialog.show();

        exits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
                Intent intent = new Intent(NewReports.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }


    //********************************* Expenses ****************************************//


    public String printReceiptExp() {

        // Draws the expense receipt on a 576 px canvas in the same way as printReciept, but with a
        // different logo. The rows are the heading, the service name, a labelled numPhone row, a
        // label row and a value row for each arrayListExp entry, the amount, an optional invoice
        // line and the raw date. Rows here step 40 px instead of 35.
        GetCurrentDate();
        GetCurrentTime();
        if (mPrinter != null) {
            pg = new PrintGraphics();

            pg.initCanvas(576);
            pg.initPaintImage();

            int voffset = 0;

            int voffset2 = voffset;
            int centerX = pg.getWidth() / 2;
            Drawable drawable = getResources().getDrawable(R.drawable.logo_fawry_blutooth);

            int logoX = (centerX - drawable.getIntrinsicWidth() / 2) / 2;
            voffset += drawable.getIntrinsicHeight() / 2 + 15;

            pg.drawImage(logoX, voffset2, this, R.drawable.logo_fawry_blutooth);

            // The header baseline sits 20 px lower than in printReciept, e.g. 240 instead of 220
            // for a 200 px high logo.
            voffset += 105 + 20;
            pg.initPaint2();
            pg.drawText(voffset2 + 100, voffset, "وزارة التربية والتعليم");
            voffset += 40;
            pg.drawText(voffset2 + 20, voffset, ServiceName);
            voffset += 50;
            pg.drawText(voffset2 + 240, voffset, "الرقم القومي");
            voffset += 40;
            pg.drawText(voffset2 + 5, voffset, "" + numPhone);
            voffset += 40;

            // Each entry takes 80 px: the key at x = 240, then the value at x = 5 on the next row.
            // An empty arrayListExp adds no rows.
            for (int i = 0; i < arrayListExp.size(); i++) {
                pg.drawText(voffset2 + 240, voffset, arrayListExp.get(i).getKey());
                voffset += 40;
                pg.drawText(voffset2 + 5, voffset, "" + arrayListExp.get(i).getValue());
                voffset += 40;
            }

            pg.drawText(voffset2 + 5, voffset, "" + Amount);
            pg.drawText(voffset2 + 280, voffset, "القيمة");

            voffset += 40;

            // An empty InvoiceId skips this line without moving voffset.
            if (!InvoiceId.equals("")) {
                pg.drawText(10, voffset, "عملية دفع فورية ناجحة برقم " + InvoiceId);
                voffset += 40;

            }

            pg.drawText(240, voffset, "توقيت السداد");

            voffset += 40;
            // date is the unsplit Time value from the response; the standard receipt prints dateOp
            // and timeOp separately instead.
            pg.drawText(5, voffset, date);


            voffset += 35;
            pg.drawText(voffset2 + 90, voffset, "باور باي : خدماتي");

            voffset += 35;
            pg.drawText(voffset2 + 100, voffset, "");
            voffset += 35;
            pg.drawText(voffset2 + 100, voffset, "");
            voffset += 35;
            pg.drawText(voffset2 + 100, voffset, "");

            mPrinter.printImage(pg.getCanvasImage());
        }
        progress.HideProgressDialog();
        return "success";
    }

    private String printReceipt2Exp() {

        // Text version of the expense receipt for p, with the same paper status and voltage
        // branches as printReciept2. Here the errors are shown through the progress helper's
        // Diaolg_erro instead of the activity's.
        try {
            switch (p.getPaperStatus()) {
                case 0: {
                    progress.Diaolg_erro(NewReports.this);
                    return "No paper";
                }
                case 1: {

                    if (p.voltageCheck()) {


                        printPhoto(R.drawable.logo_fawry_mobiwire);
                        p.printText("", true);

                        p.printText("          وزارة التربية والتعليم  "
                                , true);
                        p.printText(ServiceName + "  ", true);
                        p.printText("الرقم القومي : " + numPhone, true);
                        // Each expense row prints as key : value on a single line.
                        for (int i = 0; i < arrayListExp.size(); i++) {
                            p.printText(arrayListExp.get(i).getKey() + " : " + arrayListExp.get(i).getValue(), true);

                        }

                        p.printText("القيمة : " + Amount, true);
                        if (!InvoiceId.equals("")) {
                            p.printText("عملية دفع فورية ناجحة برقم " + InvoiceId, true);
                        }

                        p.printText("توقيت السداد  " + date, true);
                        p.printText("         باور باي : خدماتي", true);
                        p.printText("", true);
                        p.printText("", true);
                        p.printText("", true);

                    } else { //Power will be off soon, you need to charge quickly.
                        return "Low baterry";

                    }


                    break;

                }
                case 2:
                    progress.Diaolg_erro(NewReports.this);
                    return "Printing error";
            }

        } catch (Exception e) {
            progress.Diaolg_erro(NewReports.this);
            Log.e("**err", e.toString());
        }
        return "success";
    }

    @Override
    public void click_item(String ResellerCreditId, String NoteJson) {
        // Adapter callback for a tapped row; it passes the row's id and notes straight to rePrint.
        rePrint(ResellerCreditId, NoteJson);
    }
}
