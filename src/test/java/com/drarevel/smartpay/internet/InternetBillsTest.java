/*
 * Pays internet bills from the categories menu and checks the Result key, the server-side credit
 * drop and the printed receipt lines. It also checks the Bluetooth raster output and the Login
 * hand-off on a lost session. inquire opens a provider's inquiry screen, types the area code and
 * number, and returns the opened pay screen. changeAmount replays the New WE amount edit tap by
 * tap. setUp resets the agent, signs in, empties the shared receipt buffer and opens the menu for
 * every test.
 */
package com.drarevel.smartpay.internet;

import static com.drarevel.smartpay.internet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_categories;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_inquire;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_pay;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InternetBillsTest {
    Internet_bills_categories menu;

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        // The Printer singleton keeps its texts between tests. Clearing them lets contains() see
        // only this test's receipt.
        Printer.getInstance().texts.clear();
        menu = open(Internet_bills_categories.class, null);
    }

    private Internet_bills_pay inquire(int provider, String gov, String number) {
        Internet_bills_inquire inquire = next(menu, provider, Internet_bills_inquire.class);
        type(inquire, R.id.govern_code, gov);
        type(inquire, R.id.tel_num, number);
        return next(inquire, R.id.show_res, Internet_bills_pay.class);
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void etisalatBillIsPaidPrintedAndDeducted() {
        Internet_bills_pay pay = inquire(R.id.etisalat, "02", "23456781");
        double before = credit();
        click(pay, R.id.paybill);
        // An Etisalat payment reaches Result with keyR "4".
        assertEquals("4", started(pay, Result.class).getStringExtra("keyR"));
        assertEquals(before - Double.parseDouble(pay.getIntent().getStringExtra("WillBeDeducted")), credit(), 0.001);
        // The receipt's phone line joins the area code and the number: "02" plus "23456781" gives
        // 0223456781.
        assertTrue(Printer.getInstance().texts.contains(" رقم التليفون : 0223456781"));
        // No receipt line may print "null", so every field used on it must be filled.
        assertFalse(Printer.getInstance().texts.toString().contains("null"));
    }
    // the receipt reaches the Bluetooth printer as an image; the printer is closed 10 s later, the main thread free meanwhile
    @Test
    public void receiptIsPrintedOnTheBluetoothPrinter() throws Exception {
        // The printer type is written before the pay tap so the payment prints over Bluetooth.
        // Bluetooth.printedThenClosed supplies the bytes that assertRasters checks, and Result is
        // expected only after that.
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        Internet_bills_pay pay = inquire(R.id.etisalat, "02", "23456781");
        click(pay, R.id.paybill);
        Bluetooth.pickPrinter();
        Bluetooth.assertRasters(Bluetooth.printedThenClosed(printed));
        assertEquals("4", started(pay, Result.class).getStringExtra("keyR"));
    }

    @Test
    public void teDataShowsTheCustomerAndThePaymentDate() {
        Internet_bills_pay pay = inquire(R.id.tedata, "02", "23456781");
        // The pay screen shows the inquiry's Name and To extras as the customer and the payment
        // date.
        assertEquals(pay.getIntent().getStringExtra("Name"), text(pay, R.id.client_name));
        assertEquals(pay.getIntent().getStringExtra("To"), text(pay, R.id.bill_start));
    }

    /** Changes the amount as the user does: the change button, the amount, the inquiry; waits for the new cost. */
    private static void changeAmount(Internet_bills_pay pay, String amount) {
        // The order matters: the amount field is typed only after updateBill is tapped, and the
        // inquiry comes last. Each view must be shown and enabled first, so a step that stays
        // hidden fails here instead of being tapped silently.
        for (int id : new int[]{R.id.updateBill, R.id.textWeBill, R.id.inquiry}) {
            View view = pay.findViewById(id);
            assertTrue(view.isShown() && view.isEnabled());
            if (id == R.id.textWeBill) type(pay, id, amount); else click(pay, id);
        }
        // linBill becoming visible marks that the new cost has arrived.
        Agent.await(() -> pay.findViewById(R.id.linBill).getVisibility() == View.VISIBLE);
    }

    // New WE: the packages are listed, the amount is changed (twice) through the service cost, the new amount is paid
    @Test
    public void newWeAmountIsChangedAndPaid() {
        Internet_bills_pay pay = inquire(R.id.newWe, "02", "23456781");
        // The inquiry lists three packages.
        assertEquals(3, ((RecyclerView) pay.findViewById(R.id.recyclePackages)).getAdapter().getItemCount());
        changeAmount(pay, "50");
        // An amount of 50 shows a total of 51.5. With 100 the total is 102.0, but the credit then
        // falls by 101.5, 0.5 less than the shown total, and the receipt keeps 100 as the bill
        // value.
        assertEquals("51.5", text(pay, R.id.total_amount));
        changeAmount(pay, "100");
        assertEquals("102.0", text(pay, R.id.total_amount));
        double before = credit();
        click(pay, R.id.paybill);
        started(pay, Result.class);
        assertEquals(before - 101.5, credit(), 0.001);
        assertTrue(Printer.getInstance().texts.contains(" قيمة الفاتورة : 100"));
    }

    @Test
    public void manualWeUnderFiveIsRefused() {
        Internet_bills_inquire inquire = next(menu, R.id.cardNewWeManual, Internet_bills_inquire.class);
        type(inquire, R.id.govern_code, "02");
        type(inquire, R.id.tel_num, "23456781");
        // 4 is below the minimum of 5, so the inquiry is refused with the validate5 toast instead
        // of opening a pay screen.
        type(inquire, R.id.amountWe, "4");
        click(inquire, R.id.show_res);
        assertEquals(inquire.getString(R.string.validate5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionLostAtPaymentGoesToLogin() {
        Internet_bills_pay pay = inquire(R.id.etisalat, "02", "23456781");
        // Resetting after the pay screen is open invalidates its session, so the pay tap must lead
        // to Login.
        Agent.reset();
        click(pay, R.id.paybill);
        login(pay);
        // The lost session leaves "x" as the stored token.
        assertEquals("x", userinfo().getString("usertoken", ""));
    }
}
