/*
 * Drives mobile-bill inquiry and payment end to end on Robolectric, for four operators, against
 * the test server reached through Agent. Each test uses inquire, which calls open and then type,
 * to get to the bill or message dialog. It then pays, edits the amount or checks visibility, and
 * asserts on the printer texts, Result extras and the agent's credit as Agent.credit reports it.
 * The activity field is written by open and read by the later helpers, so open must run first in
 * every test. setUp resets Agent and the printer buffer before each test, and allOverTls checks
 * after each test that every request went over TLS.
 */
package com.drarevel.smartpay.mobilebills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Mobile_bills;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.UUID;

/** Mobile bills through Mobile_bills and its operator fragments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MobileBillsTest {
    // the stand-in's bill for this number: 176.77 + cost 2.77 = 179.54, 178.66 deducted after commission
    static final String BILL = "01012345678";
    /**
     * Each operator row holds three ids. Index 0 is the button that opens the operator's fragment,
     * 1 is its phone-number field and 2 is its inquiry button; open and type read the indices in
     * that order.
     */
    static final int[] VOD = {R.id.relative_vod_bill, R.id.phone_num_vod_bill, R.id.enquiry_vod},
            ORANGE = {R.id.relative_orange_bill, R.id.phone_num_orange_bill, R.id.enquiry_orange},
            ETISALAT = {R.id.frg_etislat_bill, R.id.phone_num_etislat_bill, R.id.enquiry_etislat},
            WE = {R.id.frg_we_bill, R.id.phone_num_we_bill, R.id.enquiry_we};
    /**
     * Set by open, so it changes each time a test opens an operator, as the loops below do; next
     * and the activity form of text read whichever screen was opened last.
     */
    Mobile_bills activity;

    @Before
    public void setUp() {
        // Agent state and the printer's collected texts persist across tests in the same JVM, so
        // both are cleared here before the next test's assertions read them.
        Agent.reset();
        Printer.getInstance().texts.clear();
    }

    @After
    public void allOverTls() {
        // Runs after every test, including failed ones, so a plain-HTTP request in any flow fails
        // that test.
        Agent.assertOverTls();
    }

    @Test
    public void vodafoneBillIsPaidAndPrinted() {
        // The receipt is checked as a collected text line that carries the inquired number; the
        // Result extra for this operator must be "7".
        pay(inquire("agent", VOD, BILL), "7");
        assertTrue(Printer.getInstance().texts.contains("رقم التليفون : " + BILL));
        assertEquals(821.34, credit(), 0.001);
    }

    @Test
    public void orangeBillIsPaidThroughRetrofit() {
        // Same flow as above, but this operator's Result carries keyR "6"; the printed amount is
        // the bill without its 2.77 cost.
        pay(inquire("agent", ORANGE, BILL), "6");
        assertTrue(Printer.getInstance().texts.contains("قيمة الشحن : 176.77"));
        assertEquals(821.34, credit(), 0.001);
    }

    @Test
    public void noBillShowsTheMessageAndClearsTheNumber() {
        // This number has no bill on the server, so inquire returns the message dialog, which it
        // detects by the cancleMssg button.
        Dialog d = inquire("agent", WE, "01012345600");
        assertEquals(activity.getString(R.string.nobillfound), text(d, R.id.NoBillText));
        d.findViewById(R.id.cancleMssg).performClick();
        // Dismissing the message must also empty the operator's phone field.
        assertEquals("", text(activity, WE[1]));
    }

    @Test
    public void pendingAmountIsEditedThenPaid() {
        Dialog bill = inquire("agent", ORANGE, "01012345679");
        editAmount(bill, "50");
        // Editing the pending amount to 50 shows a total of 51.5. The pay step then takes 51.25
        // (see below), which is the total less a 0.25 commission.
        assertEquals("51.5", text(bill, R.id.totaleMobilBil));
        pay(bill, "6");
        assertEquals(1000 - 51.25, credit(), 0.001);
    }

    @Test
    public void emptyEditedAmountIsAskedForAgain() {
        // Each pass opens a fresh activity, so a dialog or toast left by the first operator must
        // not satisfy the second pass.
        for (int[] operator : new int[][]{ORANGE, VOD}) {
            Dialog bill = inquire("agent", operator, "01012345679");
            bill.findViewById(R.id.edit_bill).performClick();
            // Only after clicking edit_bill is the latest dialog the amount editor; read it at any
            // other point and it would still be the bill dialog.
            Dialog edit = ShadowDialog.getLatestDialog();
            edit.findViewById(R.id.btnNewValue_orange).performClick();
            // Confirming an empty value first opens another dialog, which must be gone again once
            // the fill-all-fields toast appears.
            Dialog wait = ShadowDialog.getLatestDialog();
            Agent.await(() -> activity.getString(R.string.fill_all_f).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(wait.isShowing());
            assertTrue(edit.isShowing());
            // Clears the toast so the next operator's await cannot pass on this pass's message.
            ShadowToast.reset();
        }
    }

    @Test
    public void billPrintedOnABluetoothPrinterLeavesTheScreenFreeUntilThePrinterCloses() throws Exception {
        // Logs in once; inquire is then called with null so each pass reuses the session instead
        // of logging in again.
        Agent.logIn("agent", "1234");
        // printerType "bluetooth" in printer_shared sends the receipt to the paired Bluetooth
        // device instead of the in-memory Printer.
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
        for (int[] operator : new int[][]{VOD, ORANGE, ETISALAT, WE}) {
            ShadowBluetoothDevice.reset(); // one printer socket per payment
            ShadowDialog.reset();
            ShadowAlertDialog.reset();
            // Returns the stream the paired printer's socket writes into, so the test can see when
            // bytes arrive.
            ByteArrayOutputStream printed = Bluetooth.pairPrinter();
            inquire(null, operator, BILL).findViewById(R.id.payMobilBill).performClick();
            Bluetooth.pickPrinter();
            // Gets the socket of the first bonded device, so the test can check whether the app's
            // printer connection is still open.
            BluetoothSocket printer = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()
                    .createRfcommSocketToServiceRecord(UUID.randomUUID());
            Agent.await(() -> printed.size() > 0);
            // Right after the bytes arrive the socket must still be open; that shows the app keeps
            // it for 10 s without blocking the looper.
            assertTrue("the printer was closed at once, the main thread held for its 10 s", printer.isConnected());
            // Advances the main looper's clock by 10 s; the delayed close runs then, and only
            // after it does Result start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse(printer.isConnected());
            next(Result.class);
        }
    }

    @Test
    public void billLeftWhileTheBluetoothPrinterPrintsStillClosesIt() throws Exception {
        Agent.logIn("agent", "1234");
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        inquire(null, WE, BILL).findViewById(R.id.payMobilBill).performClick();
        Bluetooth.pickPrinter();
        BluetoothSocket printer = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        Agent.await(() -> printed.size() > 0);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Removes the fragment while the socket is open, the same as leaving the bill screen
        // mid-print; the delayed close must still run.
        manager.beginTransaction().remove(manager.findFragmentById(R.id.frame_mobile_bills)).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(printer.isConnected());
    }

    @Test
    public void editedAmountOverTheCreditHidesPay() {
        Dialog bill = inquire("agent", VOD, "01012345679");
        // 2000 is above the agent's 1000 credit, so the pay button must hide once the new amount
        // is shown.
        editAmount(bill, "2000");
        assertEquals(View.GONE, bill.findViewById(R.id.payMobilBill).getVisibility());
    }

    @Test
    public void shortCreditHidesPay() {
        Agent.logIn("agent", "1234");
        // Leaves 10 of the credit, below this bill's 179.54 total, so pay is hidden as soon as the
        // bill shows.
        drainTo(10);
        Dialog bill = inquire(null, ETISALAT, BILL);
        assertEquals(View.GONE, bill.findViewById(R.id.payMobilBill).getVisibility());
    }

    @Test
    public void payRefusedWhenCreditRanShortShowsTheServerMessage() {
        Dialog bill = inquire("agent", WE, BILL);
        // The credit drops only after the bill dialog has shown pay, so the app allows the click
        // and the server refuses it.
        drainTo(10);
        bill.findViewById(R.id.payMobilBill).performClick();
        Agent.await(() -> "NotEnoughtCreditMsg".equals(ShadowToast.getTextOfLatestToast()));
        // The refused payment took nothing; the 10 left by drainTo remain.
        assertEquals(10, credit(), 0.001);
    }

    @Test
    public void switchedOffServiceShowsTheServerMessage() {
        // The "limited" account gets a service-off message from the server; the test checks its
        // text as the server sends it.
        Dialog d = inquire("limited", VOD, BILL);
        assertEquals(" الخدمة غير مفعلة الأن من فضلك جرب في وقت لاحق !", text(d, R.id.NoBillText));
    }

    @Test
    public void numberOfOtherThan11DigitsIsRefused() {
        open("agent", VOD);
        // Ten digits are refused on the device with the num_11 toast, before any request is sent.
        type(VOD, "0101234567");
        assertEquals(activity.getString(R.string.num_11), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionLossOnInquiryGoesToLogin() {
        sessionLoss(VOD);
    }

    @Test
    public void sessionLossOnOrangeInquiryGoesToLogin() {
        sessionLoss(ORANGE);
    }

    private void sessionLoss(int[] operator) {
        Agent.logIn("agent", "1234");
        // A token the server does not know makes the inquiry come back as a lost session.
        user().edit().putString("usertoken", "stale").commit();
        open(null, operator);
        type(operator, BILL);
        // The stale inquiry must start Login in a new, cleared task.
        Intent login = next(Login.class);
        Agent.assertNewClearedTask(login);
        // The stored token must have been replaced with "x" by the time Login is started.
        assertEquals("x", user().getString("usertoken", ""));
    }

    private void open(String user, int[] operator) {
        // A null user skips login so a test can keep an earlier session or a token it planted.
        if (user != null) Agent.logIn(user, "1234");
        // setup runs create, start and resume; the operator click then adds its fragment, and
        // idling the main looper commits it before type looks up its views.
        activity = Robolectric.buildActivity(Mobile_bills.class).setup().get();
        activity.findViewById(operator[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int[] operator, String number) {
        ((EditText) activity.findViewById(operator[1])).setText(number);
        // The inquiry runs asynchronously; callers wait on the dialog it produces (inquire) or on
        // a toast.
        activity.findViewById(operator[2]).performClick();
    }

    /** Opens the operator, inquires the number and returns the bill or message dialog. */
    private Dialog inquire(String user, int[] operator, String number) {
        open(user, operator);
        type(operator, number);
        // Any dialog shown before the answer lacks both buttons, so the wait ends only on the bill
        // dialog (cancelBill) or the message dialog (cancleMssg).
        Agent.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancelBill) != null
                || ShadowDialog.getLatestDialog().findViewById(R.id.cancleMssg) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void editAmount(Dialog bill, String amount) {
        // Edit is visible only on bills whose amount can be changed; the assertion makes a test
        // fail here instead of on a missing dialog.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.edit_bill).getVisibility());
        bill.findViewById(R.id.edit_bill).performClick();
        // The edit dialog is the latest one only right after the click; bill stays the earlier
        // dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editNewValue_orange)).setText(amount);
        edit.findViewById(R.id.btnNewValue_orange).performClick();
        // Waits until the bill dialog shows the new amount, so callers read the updated total.
        Agent.await(() -> amount.equals(text(bill, R.id.amountMobilBil)));
    }

    private void pay(Dialog bill, String keyR) {
        bill.findViewById(R.id.payMobilBill).performClick();
        // next discards other started screens until Result appears, then its keyR extra is
        // compared.
        assertEquals(keyR, next(Result.class).getStringExtra("keyR"));
    }

    private Intent next(Class<?> screen) {
        // A one-slot array lets the lambda write its result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        Agent.await(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so non-matching screens are
            // skipped for good.
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Moves the agent's credit to the other agent until `left` remains. */
    private void drainTo(double left) {
        try {
            // Transfers credit() - left to reseller 2; with 1000 credit and left 10 the amount
            // sent is "990.0", the String.valueOf form of a double.
            Agent.post("https://payments.example/api/servicesapi/transformationCredit", new JSONObject()
                    .put("Id", user().getString("userid", "")).put("tooken", user().getString("usertoken", ""))
                    .put("resselerid", "2").put("amount", String.valueOf(credit() - left)).put("notes", "").toString());
        } catch (Exception e) {
            // JSONObject.put throws a checked JSONException; wrapping it as AssertionError fails
            // the test with its cause.
            throw new AssertionError(e);
        }
    }

    private double credit() {
        // Reads the live balance from the server using the id and token the app saved at login.
        return Agent.credit(user().getString("userid", ""), user().getString("usertoken", ""));
    }

    private SharedPreferences user() {
        // userinfo holds the userid and usertoken that login stores and every helper here sends.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(Mobile_bills a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
