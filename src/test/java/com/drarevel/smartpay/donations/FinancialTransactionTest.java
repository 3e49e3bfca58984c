package com.drarevel.smartpay.donations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.FinancialTransaction.Financial_transaction;
import com.drarevel.smartpay.activities.FinancialTransaction.Financial_transactions_category;
import com.drarevel.smartpay.activities.FinancialTransaction.GoBus;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinancialTransactionTest {

    @Before
    public void setUp() {
        Agent.reset();
    }

    /** Logs in, opens the category screen, taps Orange Money and types a cash-in of 100. */
    private Financial_transaction orangeMoney(String user) {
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
    public void walletCashInIsPaidPrintedAndALostSessionThenGoesToLogin() {
        Financial_transaction screen = orangeMoney(Agent.USER);
        SharedPreferences user = screen.getSharedPreferences("userinfo", 0);
        String id = user.getString("userid", ""), token = user.getString("usertoken", "");
        screen.findViewById(R.id.pay_fin).performClick();
        Intent result = Screens.next(screen, Result.class);
        assertEquals("12", result.getStringExtra("keyR"));
        // 100 + service cost 2.0, less the commission 0.5
        assertEquals(898.5, Agent.credit(id, token), 0.001);
        assertTrue(Printer.getInstance().texts.toString().contains("01012345678"));

        Agent.logIn(Agent.USER, "1234"); // a new sign-in elsewhere: this screen's token is no longer valid
        screen.findViewById(R.id.pay_fin).performClick();
        Screens.next(screen, Login.class);
        assertEquals("x", user.getString("usertoken", ""));
    }

    @Test
    public void goBusStaysNotAvailable() {
        Financial_transactions_category category = Robolectric.buildActivity(Financial_transactions_category.class).setup().get();
        category.findViewById(R.id.goBus).performClick();
        GoBus goBus = Robolectric.buildActivity(GoBus.class, Screens.next(category, GoBus.class)).setup().get();
        ((EditText) goBus.findViewById(R.id.valueAcc)).setText("123456");
        goBus.findViewById(R.id.show_res).performClick();
        assertEquals(goBus.getString(R.string.serviceNotAviliable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortCreditIsRefused() {
        Financial_transaction screen = orangeMoney("limited");
        screen.findViewById(R.id.pay_fin).performClick();
        Agent.await(() -> screen.getString(R.string.notenough_credit).equals(ShadowToast.getTextOfLatestToast()));
    }
}
