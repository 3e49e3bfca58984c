/*
 * Orders a new Vodafone line through CategoryBuyLines and BuyLines and checks that the server
 * charges the agent, and that a user short of credit gets no order button.
 */
package com.drarevel.smartpay.donations;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.BuyLines.BuyLines;
import com.drarevel.smartpay.activities.BuyLines.CategoryBuyLines;
import com.drarevel.smartpay.activities.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyLinesTest {

    @Before
    public void setUp() {
        Agent.reset();
    }

    /** Logs in, taps the operator on CategoryBuyLines and waits for BuyLines' list of numbers. */
    private BuyLines vodafoneLines(String user) {
        Agent.logIn(user, "1234");
        CategoryBuyLines category = Robolectric.buildActivity(CategoryBuyLines.class).setup().get();
        category.findViewById(R.id.vodafoneLines).performClick();
        BuyLines screen = Robolectric.buildActivity(BuyLines.class, Screens.next(category, BuyLines.class)).setup().get();
        // The progress bar is gone once the list of numbers has loaded, so the spinner can be
        // read.
        Agent.await(() -> screen.findViewById(R.id.linProgress).getVisibility() == View.GONE);
        return screen;
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void aNewLineIsOrdered() {
        BuyLines screen = vodafoneLines(Agent.USER);
        Spinner numbers = screen.findViewById(R.id.spinnerLines);
        // The first number the server offers is the one selected.
        assertEquals("01055550011", numbers.getSelectedItem());
        ((EditText) screen.findViewById(R.id.clientName)).setText("Mona Hassan");
        ((EditText) screen.findViewById(R.id.nationalID)).setText("29001010100011");
        ((EditText) screen.findViewById(R.id.serial)).setText("8920012345");
        screen.findViewById(R.id.btnReqLine).performClick();
        // The confirm dialog's yes_fin sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_fin).performClick();
        // Home starting marks the order as done; the expected 948.75 is 1000 less 50 + 1.5 − 0.25
        // = 51.25.
        Screens.next(screen, Home.class);
        SharedPreferences user = screen.getSharedPreferences("userinfo", 0);
        // 50 + service cost 1.5, less the commission 0.25
        assertEquals(948.75, Agent.credit(user.getString("userid", ""), user.getString("usertoken", "")), 0.001);
    }

    @Test
    public void shortCreditHidesTheOrderButton() {
        BuyLines screen = vodafoneLines("limited");
        // For limited the button is hidden once the list has loaded, so no order can be placed.
        assertEquals(View.GONE, screen.findViewById(R.id.btnReqLine).getVisibility());
    }
}
