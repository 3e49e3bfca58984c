/*
 * A screen whose button prints a fixed test receipt on a paired Bluetooth printer. printProcess
 * lists the bonded devices whose names contain POS or Razy, and picking one creates a
 * BluetoothPrinter, attaches mHandler and opens the connection. The printer's state codes then
 * arrive in mHandler, which on connect calls printReciept and, ten seconds later, closes the
 * connection and empties every EditText on the screen. mPrinter is the state shared by the picker,
 * the handler and the print method.
 */
package com.drarevel.smartpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.FontProperty;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;

import java.text.DecimalFormat;
import java.util.Set;

public class TTest extends AppCompatActivity {
    String centerID;
    private String header, centerName;
    private DrawerLayout topupLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle, mTitle;
    /**
     * name and bD are filled in step, so index i of one matches index i of the other; the size 10
     * is the cap that printProcess enforces.
     */
    private String name[] = new String[10];
    private String address[] = new String[10];
    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice, bD[] = new BluetoothDevice[10];
    private AlertDialog alertDialog;
    private String[] dialogList;
    private String password;
    private EditText amount, phoneNumber;
    private AlertDialog.Builder alert;
    private String status, result, notificationResult;
    DecimalFormat dec = new DecimalFormat("#0.000");
    private String emailAddresses[];
    private TextView title_balance;
    private BluetoothPrinter mPrinter = null;
    private PrintGraphics pg;
    private FontProperty fp;
    private Toast toast;
    private TextView toastView;
    private MenuItem menuItem;
    private PopupMenu popup;
    private int servicePosition;

    /**
     * Receives the printer state codes that mPrinter posts after setHandler. Code 101 runs the
     * print, then 10 s later (posted, the main thread stays free) closes the connection and clears
     * the fields. An exception in the print is shown in a dialog and skips the steps after it.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // printer connected
                case 101:
                    try {
                        Toast.makeText(TTest.this, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        printReciept();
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
                    }
                    break;
                // connection failed
                case 102:
                    Toast.makeText(TTest.this, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    // Finishing the activity on a failed connection closes this screen, so another
                    // device can only be tried after reopening it.
                    TTest.this.finish();
                    break;
                // connecting
                case 100:
                    Toast.makeText(TTest.this, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                // disconnected
                case 103:
                    Toast.makeText(TTest.this, "انقطع الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttest);
        centerID = "20";
        header = "سامي خليل";
        centerName = "مؤسسة المثال";
        // The button with id idd starts the printer selection.
        findViewById(R.id.idd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printProcess();
            }
        });
    }

    public void printProcess() {
        int length = 0;
        try {
            // getDefaultAdapter returns null on a device without Bluetooth; the next call then
            // throws, the catch swallows it, length stays 0 and the not-found dialog is shown.
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();
            for (BluetoothDevice bt : pairedDevices) {
                bDevice = bt;
                address[length] = bDevice.getAddress();
                // Only devices whose name contains POS or Razy are kept, and length counts just
                // those: for example, bonded devices named Headset, POS-58 and Razy X give length
                // 2, with POS-58 at index 0. A device with a null name throws here, which ends the
                // scan but keeps the devices found so far.
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[length] = bDevice.getName();
                    bD[length] = bDevice;
                    length = length + 1;
                }
                // Stops after 10 kept devices, because index 10 would be out of range for name and
                // bD.
                if (length == 10) {
                    break;
                }
            }
        } catch (Exception e) {

        }

        if (length == 0) {
            Infodialog(getResources().getString(R.string.unableToFindPairedDevices));
            return;
        }
        // The dialog list holds exactly the kept names, so the index which passed to the click
        // listener is also the index into name and bD.
        dialogList = new String[length];
        for (int i = 0; i < dialogList.length; i++) {
            this.dialogList[i] = name[i];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(TTest.this);
        builder.setTitle(getResources().getString(R.string.pairedDevices));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (name[which].contains("POS") || name[which].contains("Razy")) {
                        // The handler is set before openConnection so that the connecting,
                        // connected and failed codes from this connection reach mHandler.
                        mPrinter = new BluetoothPrinter(bD[which]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);
                        mPrinter.openConnection();
                    }

                } catch (Exception e) {
                    Toast.makeText(TTest.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The field now holds the picker; Infodialog later replaces it with its own dialog.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Not cancelable by back press or an outside touch, so only the done button closes it.
     */
    public void Infodialog(String msg) {
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
        dialogBox.setMessage(msg);
        dialogBox.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.cancel();
            }
        });
        alertDialog = dialogBox.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Walks the view tree depth first and empties every EditText it finds; containers are checked
     * first and searched recursively, so fields nested at any layout depth are reached.
     */
    public void findEdits(ViewGroup viewgroup) {
        int l = viewgroup.getChildCount();
        for (int j = 0; j < l; j++) {
            View view = viewgroup.getChildAt(j);
            if (view instanceof ViewGroup)
                findEdits((ViewGroup) view);
            else if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
        }
    }

    /**
     * Draws two lines of Arabic text and an empty one on a canvas set up with width 576, then
     * sends the canvas to the printer as a single image. It returns success whether or not
     * mPrinter exists.
     */
    public String printReciept() {
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaint2();
            pg.drawText(105, 115, "خدمات التنميه الادارية");
            pg.drawText(50, 150, "بطاقة رقم قومى - تطوير الاسكندرية");
            pg.drawText(100, 200, "");
            mPrinter.printImage(pg.getCanvasImage());
        }


        return "success";
    }

}
