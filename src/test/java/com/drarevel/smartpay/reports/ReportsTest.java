/*
 * Drives the Reports hub's menu into each fragment and on to the report, ticket and commission
 * screens. Data comes from payments, transfers and tickets posted straight to the server with the
 * session setUp creates. Shared helpers open the hub, lay out a RecyclerView to get its first row
 * and build the next started screen. Each test then checks row text, printer output (the in-memory
 * Printer, or the Bluetooth stream when printerType is "bluetooth"), or a redirect to Login in a
 * cleared task. setUp resets Agent, logs in and clears the printer texts, so every test starts
 * with one fresh session and its stored token.
 */
package com.drarevel.smartpay.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.NewReports;
import com.drarevel.smartpay.activities.Settings.Reports;
import com.drarevel.smartpay.activities.showReports;
import com.drarevel.smartpay.activities.showTickets;
import com.drarevel.smartpay.adapter.adapter_receipts;
import com.drarevel.smartpay.model.receipts;
import com.drarevel.smartpay.printer_type2.Printer;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

// The Reports hub's four jobs against the stand-in server, each through its fragment.
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * The phone number every posted payment uses, which report rows and receipts must show.
     */
    static final String NUMBER = "01012345678";
    /**
     * Filled by setUp after login; the payment and ticket helpers read the id and token from it.
     */
    SharedPreferences user;

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        // Read after logIn so the userid and usertoken it holds belong to this test's session.
        user = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
        Printer.getInstance().texts.clear();
    }

    // a Vodafone bill of 50 paid on the server: 51.25 deducted, commission 0.25
    void pay(String amount) {
        // Service "4" is the default; the two-argument form posts other services.
        pay("4", amount);
    }

    void pay(String service, String amount) {
        // Posts PayInvoice directly with the stored id and token, so the payment is on the server
        // before the report screens query it.
        Agent.post("https://payments.example/api/PaymentMobServices/PayInvoice", "{\"AgentId\":\"" + user.getString("userid", "")
                + "\",\"SecretKey\":\"" + user.getString("usertoken", "") + "\",\"ServiceId\":\"" + service + "\",\"Phone\":\"" + NUMBER
                + "\",\"CustomerPhone\":\"" + NUMBER + "\",\"AmountInServiceProvider\":\"" + amount + "\"}");
    }

    void bluetoothPrinter() {
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
    }

    static boolean progressShowing() {
        // Scans every dialog shown so far, so a progress dialog still on screen is found even if
        // another dialog was shown after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        return false;
    }

    // opens the hub, picks a menu button, then presses the fragment's button
    Reports hub(int menuButton, int fragmentButton) {
        Reports hub = Robolectric.buildActivity(Reports.class).setup().get();
        hub.findViewById(menuButton).performClick();
        // Idling commits the fragment the menu button added, so its views exist for the next
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an entry must hide the hub's menu.
        assertEquals(View.GONE, hub.findViewById(R.id.menu_reports).getVisibility());
        // 0 means no fragment button; the commission test uses it to set its date pickers before
        // pressing.
        if (fragmentButton != 0) hub.findViewById(fragmentButton).performClick();
        return hub;
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent already started with no waiting, so the click must have started the
        // screen synchronously.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    static View row(Activity activity, int recycler) {
        RecyclerView list = activity.findViewById(recycler);
        Agent.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView create its children, and
        // child 0 is the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void operationsReportListsThePaymentAndReprintsIt() {
        pay("50");
        showReports report = next(hub(R.id.report_process, R.id.Show_det), showReports.class);
        View row = row(report, R.id.report_rec);
        // The note text ends with the paid number.
        assertEquals("دفع فاتورة فودافون لرقم " + NUMBER, text(row, R.id.note));
        row.findViewById(R.id.note).performClick();
        row.findViewById(R.id.printCard).performClick();
        assertTrue(Printer.getInstance().texts.contains("رقم التليفون : " + NUMBER));
        // The 50 bill was charged 51.25, and the reprint shows that value.
        assertTrue(Printer.getInstance().texts.contains("قيمة الفاتورة : 51.25"));
    }

    @Test
    public void newReportReprintsThroughTheServer() {
        pay("50");
        NewReports report = next(hub(R.id.new_report, R.id.Show_reports), NewReports.class);
        View row = row(report, R.id.recycle_new_reports);
        // The 0.25 commission from the 50 payment appears with its label.
        assertEquals(report.getString(R.string.commission) + " : 0.25", text(row, R.id.commissionNewReport));
        row.findViewById(R.id.printNewReport).performClick();
        // Reprinting here fetches the receipt from the server, so the test waits for the printer
        // texts.
        Agent.await(() -> Printer.getInstance().texts.contains("رقم التليفون : " + NUMBER));
        assertTrue(Printer.getInstance().texts.contains("قيمة الشحن : 50.0"));
        assertTrue(Printer.getInstance().texts.contains("اسم المركز : Example Shop"));
    }

    @Test
    public void collectedCommissionSumsTheDaysOperations() {
        pay("50");
        pay("100");
        Reports hub = hub(R.id.collected_commission, 0);
        // these pickers are not set to today by the screen (the emulated clock says 1970): the user picks today
        Calendar today = Calendar.getInstance();
        for (int id : new int[]{R.id.from_commission, R.id.to_commission})
            ((DatePicker) hub.findViewById(id)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        hub.findViewById(R.id.getCommission).performClick();
        TextView sum = hub.findViewById(R.id.collectedCommision);
        Agent.await(() -> sum.getVisibility() == View.VISIBLE);
        // 0.25 from the 50 payment plus 0.5 from the 100 payment gives 0.75.
        assertEquals("0.75", sum.getText().toString());
    }

    @Test
    public void ticketsListTheAgentsTickets() {
        // Adds a ticket directly on the server so the tickets screen has one row.
        Agent.post("https://payments.example/api/servicesapi/AddTicket", "{\"Id\":\"" + user.getString("userid", "")
                + "\",\"tooken\":\"" + user.getString("usertoken", "") + "\",\"Title\":\"Printer\",\"Des\":\"No paper\"}");
        Reports hub = hub(R.id.show_tickets, R.id.Show_det);
        // The fragment's dialog must be closed before the tickets screen is read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View row = row(next(hub, showTickets.class), R.id.ticket_rec);
        assertEquals("Printer", text(row, R.id.title_ticket));
        assertEquals(row.getResources().getString(R.string.description) + " : No paper", text(row, R.id.desc_ticket));
    }

    @Test
    public void operationsReportWithALostSessionGoesToLogin() {
        // A token the server does not know makes the report request fail as a lost session.
        user.edit().putString("usertoken", "stale").commit();
        showReports report = next(hub(R.id.report_process, R.id.Show_det), showReports.class);
        Agent.await(() -> shadowOf(report).peekNextStartedActivity() != null);
        // peek keeps the intent, so next below can still consume it after the cleared-task check.
        Agent.assertNewClearedTask(shadowOf(report).peekNextStartedActivity());
        next(report, Login.class);
        assertEquals("x", user.getString("usertoken", ""));
    }

    @Test
    public void reprintWithALostSessionGoesToLogin() {
        pay("50");
        NewReports report = next(hub(R.id.new_report, R.id.Show_reports), NewReports.class);
        View row = row(report, R.id.recycle_new_reports);
        // A second login made on the server replaces the key the app holds, so the reprint that
        // follows fails as a lost session.
        Agent.post("https://payments.example/api/servicesapi/login", "{\"UserName\":\"agent\",\"Password\":\"1234\"}");
        row.findViewById(R.id.printNewReport).performClick();
        Agent.await(() -> shadowOf(report).peekNextStartedActivity() != null);
        Agent.assertNewClearedTask(shadowOf(report).peekNextStartedActivity());
        next(report, Login.class);
        // The stored credit is set to "0" on the way to Login.
        assertEquals("0", user.getString("credit", ""));
    }

    @Test
    public void walletPaymentPrintsOnTheBluetoothPrinterWithItsLines() throws Exception {
        // Posts service 74 for 100, a wallet payment that prints through its own receipt layout.
        pay("74", "100");
        bluetoothPrinter();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        View row = row(next(hub(R.id.report_process, R.id.Show_det), showReports.class), R.id.report_rec);
        row.findViewById(R.id.note).performClick();
        row.findViewById(R.id.printCard).performClick();
        Bluetooth.pickPrinter();
        byte[] p = Bluetooth.printedThenClosed(printed);
        Bluetooth.assertRaster(p);
        // card type, phone number and amount come before the separator at 335; the footer's last row is 10 rows below
        assertTrue(((p[8] & 0xff) | (p[9] & 0xff) << 8) >= 335 + 10 * 35);
    }

    @Test
    public void cashTransferWithoutASlashPrints() {
        // A transfer whose notes hold no slash; the report must still print it.
        Agent.post("https://payments.example/api/servicesapi/transformationcredit", "{\"Id\":\"" + user.getString("userid", "")
                + "\",\"tooken\":\"" + user.getString("usertoken", "") + "\",\"resselerid\":\"2\",\"amount\":\"20\",\"notes\":\"كاش\"}");
        View row = row(next(hub(R.id.report_process, R.id.Show_det), showReports.class), R.id.report_rec);
        row.findViewById(R.id.note).performClick();
        row.findViewById(R.id.printCard).performClick();
        // The transferred 20 is printed as 20.0.
        assertTrue(Printer.getInstance().texts.contains("المبلغ : 20.0"));
    }

    @Test
    public void expenseReprintOnTheBluetoothPrinterHidesItsProgress() throws Exception {
        pay("217", "50");
        bluetoothPrinter();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        NewReports report = next(hub(R.id.new_report, R.id.Show_reports), NewReports.class);
        // The reprint goes through the server first and then to the picked Bluetooth printer.
        row(report, R.id.recycle_new_reports).findViewById(R.id.printNewReport).performClick();
        Bluetooth.pickPrinter();
        Agent.await(() -> printed.size() > 0);
        // Once bytes reach the printer, no progress dialog may still be showing.
        assertFalse(progressShowing());
        Bluetooth.assertRaster(Bluetooth.printedThenClosed(printed));
    }

    @Test
    public void expenseNotesEndingInASemicolonReprint() throws Exception {
        pay("217", "50");
        NewReports report = next(hub(R.id.new_report, R.id.Show_reports), NewReports.class);
        row(report, R.id.recycle_new_reports);
        // Reads the first report entry directly so the test has its ResellerCreditId and Notes.
        JSONObject op = new JSONObject(Agent.post("https://payments.example/api/Agents/GetAgentNewReports", "{\"AgentId\":\""
                + user.getString("userid", "") + "\",\"SecretKey\":\"" + user.getString("usertoken", "") + "\"}")).getJSONArray("Report").getJSONObject(0);
        // Calls the screen's click handler with those notes plus a trailing ";".
        report.click_item(op.getString("ResellerCreditId"), op.getString("Notes") + ";");
        Agent.await(() -> Printer.getInstance().texts.contains("القيمة : 50.0"));
        // The expense receipt must carry the paid number on its line.
        assertTrue(Printer.getInstance().texts.contains("رقم الطالب : " + NUMBER));
    }

    @Test
    public void collectedCommissionAnsweredAfterLeavingIsDropped() {
        ActivityController<Reports> hub = Robolectric.buildActivity(Reports.class).setup();
        hub.get().findViewById(R.id.collected_commission).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hub.get().findViewById(R.id.getCommission).performClick();
        // The hub is destroyed while the commission request is still in flight.
        hub.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000; // the (empty) answer arrives by then from the local stand-in
        // Waits by the wall clock, because no screen state changes when the answer is dropped.
        Agent.await(() -> System.currentTimeMillis() > end);
        // No toast may appear from a screen that is already gone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiptWithoutAnAgentHidesTheAgentLine() {
        Activity context = Robolectric.buildActivity(Reports.class).setup().get();
        ArrayList<receipts> list = new ArrayList<>();
        list.add(new Gson().fromJson("{\"Name\":\"Cards\",\"Value\":\"50\",\"OrderNo\":\"7\"}", receipts.class));
        // The first receipt has no AgentId and the second has AgentId 12.
        list.add(new Gson().fromJson("{\"Name\":\"Cards\",\"Value\":\"50\",\"OrderNo\":\"8\",\"AgentId\":\"12\"}", receipts.class));
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        adapter_receipts adapter = new adapter_receipts(context, list);
        // One holder is bound twice, so the second bind must show again the views the first one
        // hid.
        adapter_receipts.Holder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.agentName).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.nameAgent).getVisibility());
        adapter.bindViewHolder(holder, 1);
        // Rebinding to a receipt with an agent shows the agent line and fills in its id.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.nameAgent).getVisibility());
        assertEquals("12", text(holder.itemView, R.id.agentName));
    }
}
