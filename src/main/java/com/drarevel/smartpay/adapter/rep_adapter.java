/*
 * Lists transaction report rows in a RecyclerView and prints a receipt for a chosen row. Tapping a
 * row's title toggles its details panel. Tapping its print button parses the row's title and value
 * into shared adapter fields (code, value, type_card, billerName, count) and sends them to one of
 * two printers. The printer kind is read from shared preferences in onCreateViewHolder: "wireless"
 * prints text lines at once through the Printer singleton, while "bluetooth" lists paired devices,
 * opens a connection, and draws the receipt on a canvas only when mHandler receives message 101.
 * Because parsing and printing communicate through fields rather than parameters, those fields
 * hold the last tapped row until printing ends, and the dialogs assume the context is an Activity.
 */
package com.drarevel.smartpay.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.model.Utils;
import com.drarevel.smartpay.model.progressDialog;
import com.drarevel.smartpay.model.reportModel;
import com.drarevel.smartpay.printer.BluetoothPrinter;
import com.drarevel.smartpay.printer.PrintGraphics;
import com.drarevel.smartpay.printer.PrinterType;
import com.drarevel.smartpay.printer_type2.Printer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class rep_adapter extends RecyclerView.Adapter<rep_adapter.ViewHolder> {
    /**
     * Replaced in the constructor by the caller's own list reference, so changes the caller makes
     * to that list are what getItemCount and onBindViewHolder see.
     */
    ArrayList<reportModel> arrayList = new ArrayList<>();
    Context context;
    //button click
    public interface interfacee {
        public void click(int position);
    }

    interfacee interfacee;

    public void setlistner(interfacee interfacee) {
        this.interfacee = interfacee;
    }

    /**
     * The labels are assigned in onCreateViewHolder, while code and value are overwritten on each
     * print tap and read later by printReciept2 or, after the Bluetooth connection opens, by
     * printReciept.
     */
    String timeLabel, dateLabel, chargeCodeLabel, cardServiceLabel, cardValueLabel, totalCostLabel, code, value, centerName;


    public rep_adapter(Context context, ArrayList<reportModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rep_adapter, parent, false);
        // Both preference files are read again for each new holder, so a changed printer type or
        // user name reaches rows whose holder is created afterwards. The printer type defaults to
        // "wireless" and the center name defaults to "0".
        final SharedPreferences preferences = context.getSharedPreferences("printer_shared", Context.MODE_PRIVATE);
        final SharedPreferences preferences2 = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        type = preferences.getString("printerType", "wireless");
        centerName = preferences2.getString("userName", "0");
        dateLabel = "التاريخ";
        timeLabel = "الوقت";
        chargeCodeLabel = "كود الشحن";
        cardValueLabel = "قيمة الكارت";
        totalCostLabel = "اجمالي التكلفة";
        cardServiceLabel = "خدمة كروت الشحن";
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    /**
     * data holds the title of the last row tapped. billerName is filled only for layouts 3 and 4
     * and is reset on every print tap. type is the printer kind compared in the print listener.
     */
    String data, type_card = "", billerName = "", type = "";
    private String[] dialogList;
    private AlertDialog alertDialog;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // One-element array so the anonymous listener below can change it. A new array is made on
        // every bind, so the toggle state starts at 0 each time the row is bound again.
        final int[] expanded = {0};
        final reportModel reportModel = arrayList.get(position);
        holder.user_name.setText(reportModel.getUser_name());
        holder.date.setText(context.getResources().getString(R.string.date) + " : " + reportModel.getDate());
        holder.note.setText(context.getResources().getString(R.string.credit) + " : " + reportModel.getNotes());
        holder.printCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps only the digits of the title, so "ab12c3" gives "123". Any digit anywhere
                // in the title, including inside the service name, ends up in code.
                code = reportModel.getUser_name().replaceAll("[^0-9]", "");
                count = 0;
                billerName = "";
                value = reportModel.getValue();
                data = reportModel.getUser_name();
                // type_card is the title with every digit removed and three fixed words stripped.
                // Branches 4 and 7 below replace it with their own parsing.
                type_card = reportModel.getUser_name().replaceAll("[0-9]", "");
                type_card = type_card.replaceAll("بكود", "");
                type_card = type_card.replaceAll("لرقم", "");
                type_card = type_card.replaceAll("دفع", "");
                // A value without '-' is treated as a commission row, the same test the expand
                // listener uses to label it. The button is hidden, count stays 0, and the print
                // call below still runs with header and footer only.
                if (!reportModel.getValue().contains("-")) {
                    holder.printCard.setVisibility(View.GONE);
                } else {
                    // count selects the receipt layout in both print methods, according to which
                    // title phrase matches: 1, 2, 3, 4, 5 or 7. If no phrase matches, count stays
                    // 0, and only the header and footer are printed.
                    if (data.contains("دفع كارت شحن")) {
                        count = 1;
                    } else if (data.contains("دفع شحن هوا")) {
                        code = reportModel.getUser_name().replaceAll("[^0-9]", "");
                        value = reportModel.getValue();
                        count = 2;
                    } else if (data.contains("دفع فاتورة تليفون ارضي") || data.contains("ارضى")) {
                        code = reportModel.getUser_name().replaceAll("[^0-9]", "");
                        value = reportModel.getValue();
                        if (reportModel.getUser_name().contains(":")) {
                            // Takes everything after the first ':', so a title ending in ":Name"
                            // gives billerName "Name". A title with no ':' gives an empty biller
                            // line.
                            billerName = reportModel.getUser_name().substring(reportModel.getUser_name().indexOf(":") + 1);
                        } else {
                            billerName = "";
                        }
                        count = 3;
                    } else if (data.contains("دفع فاتورة انترنت")) {
                        code = reportModel.getUser_name().replaceAll("[^0-9]", "");
                        value = reportModel.getValue();
                        if (reportModel.getUser_name().contains(":")) {
                            billerName = reportModel.getUser_name().substring(reportModel.getUser_name().indexOf(":") + 1);
                            // A name with any character in the Arabic range is printed as it is.
                            // Any other name has its bytes reversed by reverse(), so "abc" becomes
                            // "cba".
                            if (isProbablyArabic(billerName)) {
                                Log.e("** err", billerName);
                            } else {
                                billerName = reverse(billerName);
                                Log.e("** not err", billerName);
                            }
                        } else {
                            billerName = "";
                        }
                        // For internet bills, type_card is the title up to its first digit instead
                        // of the digit-stripped whole title.
                        type_card = getTypeInternet(reportModel.getUser_name());
                        count = 4;
                    } else if (data.contains("دفع فاتورة اتصالات") ||
                            data.contains("دفع فاتورة اورانج") ||
                            data.contains("دفع فاتورة فودافون")) {
                        code = reportModel.getUser_name().replaceAll("[^0-9]", "");
                        value = reportModel.getValue();
                        count = 5;
                    } else if (data.contains("موني") || data.contains("كاش")) {
                        // Only the text before the first '/' is used; a title without '/' is used
                        // whole.
                        String typeCard = reportModel.getUser_name().split("/", 2)[0];
                        code = typeCard.replaceAll("[^0-9]", "");
                        value = reportModel.getValue();
                        type_card = typeCard.replaceAll("[0-9]", "");
                        count = 7;
                    }
                    Log.e("**count", count + "");
                }

                Log.e("**count", count + "");

                // Any printer type other than "wireless" or "bluetooth" prints nothing.
                if (type.equals("wireless")) {
                    printReciept2(value, count);
                } else if (type.equals("bluetooth")) {
                    // getDefaultAdapter returns null on a device without Bluetooth. Both the
                    // no-support case and the disabled case show the same toast and stop before
                    // scanning.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null) {
                        Log.e("** ", "no support");
                        Toast.makeText(context, context.getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                    } else if (!bluetoothAdapter.isEnabled()) {
                        Log.e("** ", "not enable");
                        Toast.makeText(context, context.getResources().getString(R.string.enableBlutooth), Toast.LENGTH_LONG).show();
                    } else {
                        // printProcess only opens a connection. The receipt itself is drawn later,
                        // from mHandler, using the fields set above.
                        printProcess();
                    }
                }
            }

        });
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared data field from this row, so a later print tap on another row
                // re-reads its own title before use.
                data = reportModel.getUser_name();
                Log.e("** type22", type_card);
                if (expanded[0] == 1) {
                    holder.details.setVisibility(View.GONE);
                    expanded[0] = 0;

                } else if (expanded[0] == 0) {
                    expanded[0] = 1;
                    holder.details.setVisibility(View.VISIBLE);
                    // The same '-' test as the print listener decides between a commission label
                    // and an amount label. Only the payment rows that match a phrase get a
                    // print-button caption.
                    if (!reportModel.getValue().contains("-")) {
                        holder.printCard.setVisibility(View.GONE);
                        holder.amount.setText(context.getResources().getString(R.string.commission) + " " + reportModel.getValue());
                    } else {
                        holder.amount.setText(context.getResources().getString(R.string.amount) + " : " + reportModel.getValue());
                        if (data.contains("دفع كارت شحن")) {
                            holder.printCard.setText(context.getResources().getString(R.string.printCh));
                            count = 1;
                        } else if (data.contains("دفع شحن هوا")) {
                            holder.printCard.setText(context.getResources().getString(R.string.printair));
                        } else if (data.contains("دفع فاتورة تليفون ارضي") || data.contains("ارضى")) {
                            holder.printCard.setText(context.getResources().getString(R.string.printBill));
                        } else if (data.contains("دفع فاتورة انترنت")) {
                            holder.printCard.setText(context.getResources().getString(R.string.printBill));
                        } else if (data.contains("دفع فاتورة اتصالات") ||
                                data.contains("دفع فاتورة اورانج") ||
                                data.contains("دفع فاتورة فودافون")) {
                            holder.printCard.setText(context.getResources().getString(R.string.printBill));
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends characters until the first digit, stripping two fixed words after each append, so a
     * word is removed as soon as its last character is added. For "ab 12", it returns "ab ", and
     * an empty title returns "".
     */
    private String getTypeInternet(String title) {
        String n_title = "";
        for (int i = 0; i < title.length(); i++) {
            if (!Character.isDigit(title.charAt(i))) {
                n_title += title.charAt(i);
                n_title = n_title.replaceAll("دفع", "");
                n_title = n_title.replaceAll("لرقم", "");
            } else {
                break;
            }
        }
        Log.e("**n title", n_title);
        return n_title;
    }

    @Override
    public int getItemCount() {
        // Size of the caller's list at the moment it is asked.
        return arrayList.size();
    }

    private BluetoothAdapter bAdapter;
    private BluetoothDevice bDevice;

    //bluetooth printer
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(context, "جاري الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    break;
                case 101:
                    try {
                        Toast.makeText(context, "تم الاتصال بالطابعة ", Toast.LENGTH_LONG).show();
                        // On 101 the receipt is drawn and sent, then the closing of the
                        // connection is posted on this handler for 10 s later, leaving the main
                        // thread free. Afterwards every EditText in the host window is cleared.
                        // The context must be an Activity.
                        printReciept(value, count);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPrinter != null) {
                                    mPrinter.closeConnection();
                                }
                                findEdits((ViewGroup) ((Activity) context).getWindow().getDecorView());
                            }
                        }, 10000);
                    } catch (Exception r) {
                        // A failure while drawing or sending shows its message in an info dialog
                        // and removes the progress dialog.
                        Infodialog("خطأ :" + r.getMessage());
                        progress.HideProgressDialog();
                    }
                    break;
                case 102:
                    Toast.makeText(context, "فشل الاتصال بالطابعة", Toast.LENGTH_LONG).show();
                    progress.HideProgressDialog();
                    Diaolg_erro();
                    break;
                case 103:
                    progress.HideProgressDialog();
                    break;
            }
        }
    };
    /**
     * Stays null until a device is picked in printProcess. While it is null, printReciept only
     * hides the progress dialog.
     */
    private BluetoothPrinter mPrinter = null;
    /**
     * Ten slots, matching the limit of 10 checked in the device scan and the sizes of address and
     * name.
     */
    private BluetoothDevice[] bD = new BluetoothDevice[10];
    /**
     * Reassigned in every ViewHolder constructor, so it refers to the dialog built for the most
     * recently created holder.
     */
    progressDialog progress;

    //wireless printer
    Printer paperPrinter = Printer.getInstance();

    /**
     * Printer status 0 and 2 show the error dialog and return early. A low battery returns without
     * any dialog. Any other status skips printing and falls through to "success". An exception
     * shows the error dialog and still returns "success". The caller ignores the returned string.
     */
    private String printReciept2(String value, int count) {
        try {
            int paperStatus = paperPrinter.getPaperStatus();
            if (paperStatus == 0) {
                Diaolg_erro();
                return "No paper";
            } else if (paperStatus == 1) {
                if (paperPrinter.voltageCheck() == false) {
                    return "Low baterry";
                } else {
                    String date = GetCurrentDate();
                    String time = GetCurrentTime();

                    String value_;
                    value_ = "";
                    // Drops every '-' from the stored amount, so "-15.5" prints as "15.5".
                    for (int i = 0; i < value.length(); i++) {
                        if (value.charAt(i) != '-') {
                            value_ += value.charAt(i);
                        } else {
                            continue;
                        }
                    }
                    // Print photo
                    printPhoto(R.drawable.smart_machine);
                    if (count == 1) {
                        paperPrinter.printText("           " + type_card, true);
                        paperPrinter.printText("كود الشحن", true);
                        paperPrinter.printText(code, 2);
                        paperPrinter.printText("تكلفة الكارت                    " + value_, true);
                    } else if (count == 2) {
                        paperPrinter.printText("           " + type_card, true);
                        paperPrinter.printText("رقم التليفون           " + code, true);
                        paperPrinter.printText("قيمة الشحن                   " + value_, true);
                    } else if (count == 3 || count == 4) {
                        paperPrinter.printText("           " + type_card, true);
                        paperPrinter.printText(billerName + "      ", true);
                        paperPrinter.printText("رقم التليفون : " + code, true);
                        paperPrinter.printText("قيمة الفاتورة : " + value_, true);
                    } else if (count == 5) {
                        paperPrinter.printText("           " + type_card, true);
                        paperPrinter.printText("رقم التليفون : " + code, true);
                        paperPrinter.printText("قيمة الفاتورة : " + value_, true);
                    } else if (count == 7) {
                        paperPrinter.printText("           " + type_card, true);
                        paperPrinter.printText("رقم التليفون : " + code, true);
                        paperPrinter.printText("المبلغ : " + value_, true);
                    }
                    // The footer (time, date, center name, contact lines) is printed for every
                    // layout, including count 0.
                    paperPrinter.printText("--------------------------------", true);
                    paperPrinter.printText("الوقت                        " + time, true);
                    paperPrinter.printText("التاريخ                  " + date, true);
                    paperPrinter.printText("اسم المركز : " + centerName, true);
                    paperPrinter.printText("--------------------------------", true);
                    paperPrinter.printText("             " + "خدمة العملاء", true);
                    // reverse() swaps byte order, which for these single-byte strings reverses the
                    // characters, for example "01" becomes "10".
                    paperPrinter.printText("           " + reverse("01000000000"), true);
                    paperPrinter.printText("         " + reverse("http://paydesk.example"), true);

                    // Three empty lines advance the paper past the tear edge.
                    paperPrinter.printText("", true);
                    paperPrinter.printText("", true);
                    paperPrinter.printText("", true);
                }
            } else if (paperStatus == 2) {
                Diaolg_erro();
                return "Printing error";
            }
        } catch (Exception e) {
            Diaolg_erro();
            Log.e("**err", e.toString());
        }
        return "success";
    }

    //return date
    public String GetCurrentDate() {
        Date date = new Date();
        // Locale.US keeps Western digits whatever the device language. The pattern is
        // year-month-day with dashes.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.getTime());
    }

    //return time
    public String GetCurrentTime() {
        Date date = new Date();
        // 24-hour hours and minutes, with Western digits because of Locale.US.
        return new SimpleDateFormat("HH:mm", Locale.US).format(date.getTime());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView user_name, amount, date, note;
        Button printCard;
        LinearLayout details;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            // The title text is shown in the view with id note, and the notes text in the view
            // with id net.
            user_name = itemView.findViewById(R.id.note);
            amount = itemView.findViewById(R.id.amount);
            date = itemView.findViewById(R.id.date);
            note = itemView.findViewById(R.id.net);
            printCard = itemView.findViewById(R.id.printCard);
            details = itemView.findViewById(R.id.detailsReport);
            // Builds a progress dialog for each holder and overwrites the adapter-wide progress
            // field with it.
            progress = new progressDialog(context);


        }
    }

    private void ItemClick() {
    }

    /**
     * Walks the view tree depth-first and empties every EditText it reaches. The Bluetooth handler
     * calls it on the Activity's decor view 10 s after printing.
     */
    public void findEdits(ViewGroup viewGroup) {

        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {

            View view = viewGroup.getChildAt(i);

            if (view instanceof ViewGroup) {
                findEdits((ViewGroup) view);
            } else if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position and
        // onCreateViewHolder runs for every newly shown position.
        return position;
    }

    /**
     * Reverses the bytes of the platform default encoding and decodes them again. For single-byte
     * text this reverses the character order, so "ab" becomes "ba".
     */
    public String reverse(String value) {
        byte[] strAsByteArray = value.getBytes();

        byte[] result = new byte[strAsByteArray.length];

        for (int i = 0; i < strAsByteArray.length; i++)
            result[i] = strAsByteArray[strAsByteArray.length - i - 1];

        return new String(result);
    }

    /**
     * Receipt layout chosen by the print listener: 1, 2, 3, 4, 5 or 7. Both print methods treat 3
     * and 4 alike, and 0 selects no body lines.
     */
    int count = 0;
    /**
     * Drawn at the top of the Bluetooth receipt only. The wireless path prints a logo without this
     * line.
     */
    String header = "مركز الدفع الألكترونى";
    private PrintGraphics pg;

    /**
     * Draws the whole receipt as one bitmap on a 576-pixel-wide canvas and sends it as an image.
     * Values sit at x = 5 and labels near x = 270. Each layout sets y to where the footer starts.
     * For count 1, y = 375, so the separator is drawn at 375, the time at 410, the date at 445 and
     * the center name at 480. For count 0, y stays 225, just under the header at 185.
     */
    public String printReciept(String value, int count) {
        if (mPrinter != null) {
            pg = new PrintGraphics();
            pg.initCanvas(576);
            pg.initPaint();
            pg.drawImage(80, -20, context, R.drawable.smart_blutooth);
            pg.initPaint2();
            String date = GetCurrentDate();
            String time = GetCurrentTime();

            int x = 5, y = 225;
            String value_;

            value_ = "";
            // Same '-' stripping as the wireless path, so "-20" is drawn as "20".
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) != '-') {
                    value_ += value.charAt(i);
                } else {
                    continue;
                }
            }

            pg.initPaint2();
            pg.drawText(60, 185, header);
            pg.initPaint();
            if (count == 1) {
                pg.initPaint();
                pg.drawText(120, 225, type_card);
                pg.drawText(290, 260, "كود الشحن");
                // A separate paint is used for the charge code line, set before it and switched
                // back right after.
                pg.initPaint4();
                pg.drawText(x, 295, code);
                pg.initPaint();
                pg.drawText(x, 335, value_);
                pg.drawText(270, 335, "تكلفة الكارت");
                y = 375;
            } else if (count == 2) {
                pg.initPaint();
                pg.drawText(120, 225, type_card);
                pg.drawText(x, 260, code);
                pg.drawText(270, 260, "رقم التليفون");
                pg.drawText(x, 295, value_);
                pg.drawText(270, 295, "قيمة الشحن");
                y = 330;
            } else if (count == 3 || count == 4) {
                pg.initPaint();
                pg.drawText(120, 225, type_card);
                pg.drawText(x, 260, billerName);
                pg.drawText(x, 295, code);
                pg.drawText(270, 295, "رقم التليفون");
                pg.drawText(x, 330, value_);
                pg.drawText(270, 330, "قيمة الفاتورة");
                y = 370;
            } else if (count == 5) {
                pg.initPaint();
                pg.drawText(120, 225, type_card);
                pg.drawText(x, 260, code);
                pg.drawText(270, 260, "رقم التليفون");
                pg.drawText(x, 295, value_);
                pg.drawText(270, 295, "قيمة الفاتورة");
                y = 335;
            } else if (count == 7) {
                pg.initPaint();
                pg.drawText(120, 225, type_card);
                pg.drawText(x, 260, code);
                pg.drawText(270, 260, "رقم التليفون");
                pg.drawText(x, 295, value_);
                pg.drawText(270, 295, "المبلغ");
                y = 335;
            }
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            // Every footer line below is placed 35 pixels under the previous one.
            y = y + 35;
            pg.initPaint();
            pg.drawText(x, y, time);
            // Left column is the current value and right column is the label. timeLabel and
            // dateLabel are the labels set in onCreateViewHolder, while the local time and date
            // are the current values.
            pg.drawText(325, y, timeLabel);

            y = y + 35;
            pg.drawText(x, y, date);
            pg.drawText(320, y, dateLabel);

            y = y + 35;
            pg.drawText(x, y, centerName);
            pg.drawText(250, y, "اسم المركز : ");

            y = y + 35;
            pg.drawText(0, y, "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -");
            y = y + 35;
            pg.drawText(150, y, "خدمة العملاء");
            y = y + 35;
            pg.drawText(125, y, "01000000000");
            y = y + 35;
            pg.drawText(90, y, "http://paydesk.example");

            y = y + 35;
            pg.drawText(100, y, "");
            y = y + 35;
            pg.drawText(100, y, "");
            y = y + 35;
            pg.drawText(100, y, "");

            // Sends the finished canvas bitmap. The connection is closed by the handler 10 s
            // later, not here.
            mPrinter.printImage(pg.getCanvasImage());
        } else {
            progress.HideProgressDialog();
        }

        return "success";
    }

    /**
     * Shows progress, scans bonded devices, and keeps up to 10 whose trimmed name contains one of
     * two fixed substrings. It then offers them in a list dialog. Picking one creates the
     * BluetoothPrinter, attaches mHandler, and opens the connection, whose outcome arrives as
     * handler messages.
     */
    public void printProcess() {
        progress.ShowProgressDialog(true);
        int pairedDeviceCount = 0;
        try {
            bAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

            for (BluetoothDevice device : pairedDevices) {
                bDevice = device;
                // The address is written at the current match index even for devices that do not
                // match, so the next device overwrites it.
                address[pairedDeviceCount] = bDevice.getAddress();
                if (bDevice.getName().trim().contains("POS") || bDevice.getName().trim().contains("Razy")) {
                    name[pairedDeviceCount] = bDevice.getName();
                    bD[pairedDeviceCount] = bDevice;
                    pairedDeviceCount++;
                }
                // Stops at 10 matches so bD, name and address are never indexed past their ten
                // slots.
                if (pairedDeviceCount == 10) {
                    break;
                }
            }

        } catch (Exception e) {
            // If the scan throws (for example on a null adapter or a device name), matches found
            // before the failure are still offered below.
            progress.HideProgressDialog();
        }
        // With no match, the info dialog is shown instead of the device list.
        if (pairedDeviceCount == 0) {
            Infodialog(context.getResources().getString(R.string.unableToFindPairedDevices));
            progress.HideProgressDialog();
            return;
        }

        dialogList = new String[pairedDeviceCount];
        for (int i = 0; i < pairedDeviceCount; i++) {
            dialogList[i] = name[i];
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.pairedDevices));
        // Cancelling the device list is the only path, besides a pick, that removes the progress
        // dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                progress.HideProgressDialog();
            }
        });
        builder.setItems(dialogList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if ((name[which].contains("POS")) || (name[which].contains("Razy"))) {
                        mPrinter = new BluetoothPrinter(bD[which]);
                        mPrinter.setCurrentPrintType(PrinterType.TIII);
                        // The printer type and encoding are set before the handler and connection,
                        // so they are in place for the later printImage call.
                        mPrinter.setEncoding("GBK");
                        mPrinter.setHandler(mHandler);

                        mPrinter.openConnection();

                    }
                } catch (Exception e) {
                    progress.HideProgressDialog();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a message with one button. Pressing it also opens the print-error dialog. Reassigning
     * alertDialog replaces the reference to the device list dialog.
     */
    public void Infodialog(String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(value);
        builder.setPositiveButton(context.getResources().getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Diaolg_erro();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Decodes a drawable into a Bitmap, converts it with Utils.decodeBitmap and sends it with its
     * width and height. A null bitmap or an exception is only logged, and text printing continues
     * after it.
     */
    public void printPhoto(int img) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), img);
            if (bitmap != null) {
                byte[] data = Utils.decodeBitmap(bitmap);
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                paperPrinter.printImage(data, w, h);
            } else {
                Log.e("Print Photo error", "the file isn't exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrintTools", "the file isn't exists");
        }

    }

    private String[] address = new String[10];
    private String[] name = new String[10];
    DecimalFormat dec = new DecimalFormat("#0.000");

    /**
     * result is overwritten for each character, so the returned value is the test for the final
     * character. An empty string returns false.
     */
    public static boolean textContainsArabic(String text) {
        boolean result = false;
        for (char c : text.toCharArray()) {
            result = (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC);
        }
        return result;
    }

    /**
     * Steps by code point so a surrogate pair is tested once. It returns true at the first code
     * point in 0x0600–0x06E0, and returns false for an empty string.
     */
    public static boolean isProbablyArabic(String s) {
        for (int i = 0; i < s.length(); ) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0)
                return true;
            i += Character.charCount(c);
        }
        return false;
    }

    /**
     * Shows the print-error layout with the paid-done text hidden. Its exit button starts Home
     * with clear-top and clear-task flags, leaving the current screen.
     */
    private void Diaolg_erro() {
        final Dialog myDialog = new Dialog(context);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_error_print);
        final Button exit = myDialog.findViewById(R.id.exit_err_print);

        final TextView txt_paid_done = myDialog.findViewById(R.id.txt_paid_done);
        txt_paid_done.setVisibility(View.GONE);
        myDialog.show();

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.cancel();
                Intent intent = new Intent(context, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }
}
