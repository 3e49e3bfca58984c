/*
 * Pays a wallet cash-in and checks the other cards of the financial-transactions category.
 * orangeMoney signs in as the given user and walks from the category screen to the form through
 * the intent the card tap started. It then types a mobile number and an amount of 100. Tests then
 * check the server balance, the receipt text, the Bluetooth raster bytes, an unavailable service
 * and a short-credit refusal. setUp only resets the agent, so goBusStaysNotAvailable runs signed
 * out. The After hook checks the traffic went over TLS.
 */
package com.drarevel.smartpay.donations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.Financial_transaction;
import com.drarevel.smartpay.activities.FinancialTransaction.Financial_transactions_category;
import com.drarevel.smartpay.activities.FinancialTransaction.GoBus;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinancialTransactionTest {

    @Before
    public void setUp() {
        Agent.reset();
    }

    /** Logs in, opens the category screen, taps Orange Money and types a cash-in of 100. */
    private Financial_transaction orangeMoney(String user) {
        // The user name selects the account: Agent.USER pays normally, and "limited" is the one
        // whose payment is refused for credit.
        Agent.logIn(user, "1234");
        Financial_transactions_category category = Robolectric.buildActivity(Financial_transactions_category.class).setup().get();
        category.findViewById(R.id.cardorang).performClick();
        Financial_transaction screen = Robolectric.buildActivity(Financial_transaction.class,
                Screens.next(category, Financial_transaction.class)).setup().get();
        ((EditText) screen.findViewById(R.id.mobile_fin)).setText("01012345678");
        ((EditText) screen.findViewById(R.id.amount_fin)).setText("100");
        return screen;
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void walletCashInIsPaidPrintedAndALostSessionThenGoesToLogin() throws Exception {
        Financial_transaction screen = orangeMoney(Agent.USER);
        SharedPreferences user = screen.getSharedPreferences("userinfo", 0);
        // Id and token are captured before paying. The later sign-in makes the stored token "x",
        // and the balance is still asked with the original pair.
        String id = user.getString("userid", ""), token = user.getString("usertoken", "");
        screen.findViewById(R.id.pay_fin).performClick();
        // the spinner stays up from the tap until the payment's answer, so no second tap pays twice
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Runs the main looper one task at a time so the spinner can be checked between every
        // step. The loop ends as soon as any activity start is pending and fails after 20 s of
        // wall time. The 10 ms sleep lets background answers arrive.
        for (long end = System.currentTimeMillis() + 20000; shadowOf(screen).peekNextStartedActivity() == null; Thread.sleep(10)) {
            assertTrue("the spinner hid before the payment was answered", spinner.isShowing());
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent result = Screens.next(screen, Result.class);
        // The Result screen receives keyR "12" for this service.
        assertEquals("12", result.getStringExtra("keyR"));
        // 100 + service cost 2.0, less the commission 0.5
        assertEquals(898.5, Agent.credit(id, token), 0.001);
        // Printer.getInstance().texts collects the receipt lines. The typed mobile number must be
        // among them.
        assertTrue(Printer.getInstance().texts.toString().contains("01012345678"));

        Agent.logIn(Agent.USER, "1234"); // a new sign-in elsewhere: this screen's token is no longer valid
        // The same screen still holds the stale token, so this second tap must lead to Login
        // instead of paying.
        screen.findViewById(R.id.pay_fin).performClick();
        Agent.assertNewClearedTask(Screens.next(screen, Login.class));
        // The lost session leaves "x" as the stored token.
        assertEquals("x", user.getString("usertoken", ""));
    }

    @Test
    public void bluetoothReceiptIsPrintedWithTheScreenFree() throws Exception {
        // The printer is paired and the preference written before the screen opens. The pay tap
        // then takes the Bluetooth route.
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
        Financial_transaction screen = orangeMoney(Agent.USER);
        screen.findViewById(R.id.pay_fin).performClick();
        // Called after the pay tap to answer the printer choice the payment raises.
        Bluetooth.pickPrinter();
        // printed, and the printer held open with the main thread free: Result follows its close 10 s on
        Agent.await(() -> printed.size() > 0);
        // Bytes have arrived but no screen has started yet: Result waits for the printer's close.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // idleFor advances the main looper's clock by 10 s. That runs the delayed close, which
        // starts Result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.next(screen, Result.class);
        Bluetooth.assertRasters(printed.toByteArray());
    }

    @Test
    public void goBusStaysNotAvailable() {
        Financial_transactions_category category = Robolectric.buildActivity(Financial_transactions_category.class).setup().get();
        category.findViewById(R.id.goBus).performClick();
        GoBus goBus = Robolectric.buildActivity(GoBus.class, Screens.next(category, GoBus.class)).setup().get();
        ((EditText) goBus.findViewById(R.id.valueAcc)).setText("123456");
        // GoBus answers with the serviceNotAviliable toast even with an account number typed.
        goBus.findViewById(R.id.show_res).performClick();
        assertEquals(goBus.getString(R.string.serviceNotAviliable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortCreditIsRefused() {
        Financial_transaction screen = orangeMoney("limited");
        screen.findViewById(R.id.pay_fin).performClick();
        // The refusal only comes after the payment call answers, so the toast is awaited rather
        // than read once.
        Agent.await(() -> screen.getString(R.string.notenough_credit).equals(ShadowToast.getTextOfLatestToast()));
    }
}
