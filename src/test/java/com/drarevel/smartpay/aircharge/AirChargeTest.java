/*
 * Pays mobile top-ups through the retail and wholesale air-charge screens and checks the outcome
 * in the server's credit, in the built-in printer's recorded texts and images, on a paired
 * Bluetooth printer and on the Result screen. A test types the number and amount, taps execute,
 * confirms in the dialog and answers yes to the receipt question; invoice and payAndPrint carry
 * those steps in that order. The failure paths are an out-of-range amount, too little credit and a
 * stale session.
 */
package com.drarevel.smartpay.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.AirCharge.AirChargeTypes;
import com.drarevel.smartpay.activities.AirCharge.ChargeTotalCategory;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AirChargeTest {
    /**
     * credit() reads the id and token from here when it is called, so it uses whatever login
     * stored.
     */
    SharedPreferences user = Screens.prefs("userinfo");

    @Before
    public void setUp() {
        Agent.reset();
        // Emptying the shared printer's lists keeps earlier output out of this test's assertions.
        Printer.getInstance().texts.clear();
        Printer.getInstance().images.clear();
    }

    /** Types the number and amount, asks for the invoice; returns the confirm dialog's execute card. */
    static View invoice(Activity screen, String phone, String amount) {
        Screens.type(screen, R.id.phoneValue, phone);
        Screens.type(screen, R.id.creditValue, amount);
        screen.findViewById(R.id.executeAirchatge).performClick();
        // The execute card is looked up in the dialog, not the screen, so the returned view is the
        // one that confirms.
        return Screens.dialogWith(R.id.dialogExecutecharge).findViewById(R.id.dialogExecutecharge);
    }

    /** Confirms, and answers yes to the receipt question once the payment is done. */
    static void payAndPrint(View execute) {
        execute.performClick();
        // The receipt question is taken as the latest dialog once it is an androidx AlertDialog;
        // its positive button answers yes.
        Agent.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    double credit() {
        // Asks the server rather than the screen, so the figure is what was actually charged.
        return Agent.credit(user.getString("userid", ""), user.getString("usertoken", ""));
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void retailTopUpIsPaidPrintedOnTheBuiltInPrinterAndEndsOnResult() {
        Agent.logIn("agent", "1234");
        AirChargeTypes screen = Screens.open(AirChargeTypes.class, null);
        // A top-up of 50 is charged 51.25, so from the 1000 the assertion takes as the starting
        // credit it leaves 948.75.
        payAndPrint(invoice(screen, "01012345678", "50"));
        // Result is awaited first, so the checks that follow run only once the app has moved on
        // from the top-up screen.
        Intent result = Screens.started(screen, Result.class);
        assertEquals(1000 - 51.25, credit(), 0.001);
        assertTrue(Printer.getInstance().texts.contains("رقم التليفون : 01012345678"));
        assertFalse(Printer.getInstance().images.isEmpty());
        // Result is opened with the very intent the top-up screen sent.
        TextView done = Screens.open(Result.class, result).findViewById(R.id.resultOperation);
        // The expected text is the Air_charging title and the paid-done word, then, on a new line,
        // the second entry of the networks array.
        assertEquals(done.getResources().getString(R.string.Air_charging) + " : " + done.getResources().getString(R.string.paiddone)
                + "\n" + done.getResources().getStringArray(R.array.networks)[1], done.getText().toString());
    }

    @Test
    public void retailTopUpReceiptReachesTheBluetoothPrinterAsRaster() throws Exception {
        Agent.logIn("agent", "1234");
        // commit() writes the printer choice at once, before the screen that reads it opens.
        Screens.prefs("printer_shared").edit().putString("printerType", "bluetooth").commit();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        AirChargeTypes screen = Screens.open(AirChargeTypes.class, null);
        payAndPrint(invoice(screen, "01012345678", "50"));
        // The device list has one entry, the printer paired above, and pickPrinter taps it.
        Bluetooth.pickPrinter();
        // printedThenClosed also checks that the socket stays open for 10 s on the clock;
        // assertRaster checks the bytes form one 576-dot raster image.
        Bluetooth.assertRaster(Bluetooth.printedThenClosed(printed));
        Screens.started(screen, Result.class);
    }

    @Test
    public void wholesaleTopUpIsPaidAndItsReceiptReachesTheBluetoothPrinterAsRaster() throws Exception {
        Agent.logIn("agent", "1234");
        Screens.prefs("printer_shared").edit().putString("printerType", "bluetooth").commit();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        ChargeTotalCategory screen = Screens.open(ChargeTotalCategory.class, null);
        screen.findViewById(R.id.typeOrange).performClick();
        payAndPrint(invoice(screen, "01212345678", "100"));
        Bluetooth.pickPrinter();
        Bluetooth.assertRaster(Bluetooth.printedThenClosed(printed));
        Screens.started(screen, Result.class);
        // A wholesale top-up of 100 is charged 101.5, which leaves 898.5 of the 1000.
        assertEquals(1000 - 101.5, credit(), 0.001);
        // After the payment the phone field is emptied.
        assertEquals("", Screens.text(screen, R.id.phoneValue));
    }

    @Test
    public void amountOutOfRangeAsksForNoInvoice() {
        AirChargeTypes screen = Screens.open(AirChargeTypes.class, null);
        Screens.type(screen, R.id.phoneValue, "01012345678");
        // 201 is outside the accepted amounts, so only the check_valueCharge toast shows and no
        // dialog opens.
        Screens.type(screen, R.id.creditValue, "201");
        screen.findViewById(R.id.executeAirchatge).performClick();
        assertEquals(screen.getString(R.string.check_valueCharge), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shortCreditHidesThePayButton() {
        Agent.logIn("limited", "1234");
        AirChargeTypes screen = Screens.open(AirChargeTypes.class, null);
        // For limited, 5 is more than the 3.0 credit Home shows, so the dialog hides its pay card
        // and the not-enough-credit toast shows.
        assertEquals(View.GONE, invoice(screen, "01012345678", "5").getVisibility());
        assertEquals(screen.getString(R.string.notenough_credit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionLossLeadsToLogin() {
        Agent.logIn("agent", "1234");
        // The token is replaced after login, so the screen's next request carries one the server
        // does not know.
        user.edit().putString("usertoken", "stale").commit();
        AirChargeTypes screen = Screens.open(AirChargeTypes.class, null);
        Screens.type(screen, R.id.phoneValue, "01012345678");
        Screens.type(screen, R.id.creditValue, "50");
        screen.findViewById(R.id.executeAirchatge).performClick();
        Screens.started(screen, Login.class);
        // The lost session leaves x as the stored token.
        assertEquals("x", user.getString("usertoken", ""));
    }
}
