/*
 * Drives the donation screens through Robolectric and checks the agent's balance on the server
 * afterwards. A menu card shows a donation form inside the same activity. The inquiry starts the
 * generic pay step, which the test builds by hand from that intent and pays. setUp gives every
 * test a fresh reset and sign-in, and the After hook runs Agent.assertOverTls. Expected credits
 * count down from 1000: 948.75 is 1000 less 51.25, and 898.5 is 1000 less 101.5.
 */
package com.drarevel.smartpay.donations;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Donations.Donation2;
import com.drarevel.smartpay.activities.Donations.Donation2Enquiry;
import com.drarevel.smartpay.activities.Donations.Donations;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.activities.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonationsTest {

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, "1234");
    }

    /** The Donations menu, with the card tapped and its donation screen shown. */
    private Donations open(int card) {
        // setup() takes the menu through create, start and resume. The card tap swaps in the form
        // on this same activity, so the helper waits for the amount field to exist rather than for
        // a new screen.
        Donations donations = Robolectric.buildActivity(Donations.class).setup().get();
        donations.findViewById(card).performClick();
        Agent.await(() -> donations.findViewById(R.id.amount_donation) != null);
        return donations;
    }

    /** Types the amount, inquires, pays on the pay step and returns the intent the pay step got. */
    private Intent donate(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.amount_donation)).setText(amount);
        screen.findViewById(R.id.enquiry_donation).performClick();
        // The pay step is a separate activity that nothing launches under Robolectric, so it is
        // built from the intent the inquiry started. Screens.next skips any other screens started
        // first.
        Intent payStep = Screens.next(screen, GeneralFacilitiesPay.class);
        GeneralFacilitiesPay pay = Robolectric.buildActivity(GeneralFacilitiesPay.class, payStep).setup().get();
        pay.findViewById(R.id.paybill).performClick();
        Screens.next(pay, Result.class);
        // The pay-step intent is returned rather than the Result intent, so tests can check the
        // extras the inquiry handed over, such as billsID and number.
        return payStep;
    }

    private double credit(Activity screen) {
        // The balance is asked with the id and token the app stored under "userinfo", the same
        // session the screens use.
        SharedPreferences user = screen.getSharedPreferences("userinfo", 0);
        return Agent.credit(user.getString("userid", ""), user.getString("usertoken", ""));
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void aFoodBankDonationIsPaid() {
        Donations donations = open(R.id.foodBank);
        // The food bank form hides the donor-number field. The foundation test types into that
        // field instead, and its value arrives as the "number" extra.
        assertEquals(View.GONE, donations.findViewById(R.id.donor_num_donation).getVisibility());
        assertEquals("28", donate(donations, "50").getStringExtra("billsID"));
        assertEquals(948.75, credit(donations), 0.001); // 50 + cost 1.5 - commission 0.25
    }

    @Test
    public void aDonationToAFoundationWithDonorsIsPaid() {
        Donations donations = open(R.id.bank_alshefa);
        ((EditText) donations.findViewById(R.id.donor_num_donation)).setText("4471");
        Intent payStep = donate(donations, "100");
        assertEquals("179", payStep.getStringExtra("billsID"));
        assertEquals("4471", payStep.getStringExtra("number"));
        // 100 donated and 101.5 deducted from 1000.
        assertEquals(898.5, credit(donations), 0.001);
    }

    @Test
    public void aDonationToAListedProviderIsPaid() {
        Donation2 list = Robolectric.buildActivity(Donation2.class).setup().get();
        RecyclerView providers = list.findViewById(R.id.recycleDonation2);
        Agent.await(() -> providers.getAdapter() != null);
        // The first provider row is created and bound by hand instead of waiting for layout, then
        // its item view is tapped.
        RecyclerView.ViewHolder first = providers.getAdapter().createViewHolder(providers, 0);
        providers.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        Donation2Enquiry enquiry = Robolectric.buildActivity(Donation2Enquiry.class,
                Screens.next(list, Donation2Enquiry.class)).setup().get();
        assertEquals("184", donate(enquiry, "20").getStringExtra("billsID"));
        // 20 donated, 21.1 deducted, with 0.001 tolerance on the double.
        assertEquals(1000 - 21.1, credit(enquiry), 0.001);
    }

    @Test
    public void aLostSessionGoesToLogin() {
        Donations donations = open(R.id.liveEgypt);
        // The second logIn replaces the session, so the token this open screen saved no longer
        // matches. The inquiry then has to start Login in a new, cleared task.
        Agent.logIn(Agent.USER, "1234"); // signed in anew elsewhere: this screen's key is stale
        ((EditText) donations.findViewById(R.id.amount_donation)).setText("10");
        donations.findViewById(R.id.enquiry_donation).performClick();
        Agent.assertNewClearedTask(Screens.next(donations, Login.class));
    }
}
