/*
 * Exercises internet-bill screens reached from the categories menu: the Vodafone and Orange DSL
 * inquiries, the three-step ADSL package change and the extra-quota inquiry. The flows chain the
 * Screens helpers. next taps a view and opens the activity it started. started returns that intent
 * after checking its class. login expects Login in a new, cleared task. setUp resets the agent,
 * signs in and opens the menu for each test. credit() reads the server balance before and after a
 * payment.
 */
package com.drarevel.smartpay.internet;

import static com.drarevel.smartpay.internet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Spinner;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.activities.GigatCharge.AddGigatEnquiry;
import com.drarevel.smartpay.activities.GigatCharge.AddGigatPay;
import com.drarevel.smartpay.activities.InternetBills.InquiryVodafoneDsl;
import com.drarevel.smartpay.activities.InternetBills.InternetOrangeDSL;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_categories;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_pay;
import com.drarevel.smartpay.activities.InternetBills.UpDown.UpDownStep1;
import com.drarevel.smartpay.activities.InternetBills.UpDown.UpDownStep2;
import com.drarevel.smartpay.activities.InternetBills.UpDown.UpDownStep3;
import com.drarevel.smartpay.activities.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DslAndUpDownTest {
    /**
     * Rebuilt by setUp for every test, so no test sees another's screens.
     */
    Internet_bills_categories menu;

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        menu = open(Internet_bills_categories.class, null);
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void vodafoneDslBillIsInquiredAndPaid() {
        InquiryVodafoneDsl dsl = next(menu, R.id.vodDsl, InquiryVodafoneDsl.class);
        type(dsl, R.id.tel_num, "0223456781");
        Internet_bills_pay pay = next(dsl, R.id.show_res, Internet_bills_pay.class);
        // Vodafone DSL reaches the pay step with serviceID "129". Orange DSL sends "31" and also
        // passes the typed area code as "gov".
        assertEquals("129", pay.getIntent().getStringExtra("serviceID"));
        double before = credit();
        click(pay, R.id.paybill);
        started(pay, Result.class);
        // The drop must equal the WillBeDeducted amount the inquiry handed to the pay step, within
        // 0.001.
        assertEquals(before - Double.parseDouble(pay.getIntent().getStringExtra("WillBeDeducted")), credit(), 0.001);
    }

    @Test
    public void orangeDslAsksTheAreaCode() {
        InternetOrangeDSL dsl = next(menu, R.id.orangeDsl, InternetOrangeDSL.class);
        type(dsl, R.id.govern_code, "02");
        type(dsl, R.id.tel_num, "23456781");
        click(dsl, R.id.show_res);
        Intent pay = started(dsl, Internet_bills_pay.class);
        assertEquals("31", pay.getStringExtra("serviceID"));
        assertEquals("02", pay.getStringExtra("gov"));
    }

    /**
     * Step 1 takes the area code and number and opens the promotions list of step 2.
     */
    private UpDownStep2 step2() {
        UpDownStep1 step1 = next(menu, R.id.upDown, UpDownStep1.class);
        type(step1, R.id.govern_codeUp, "02");
        type(step1, R.id.tel_numUp, "23456781");
        return next(step1, R.id.show_resUp, UpDownStep2.class);
    }

    private UpDownStep3 step3() {
        UpDownStep2 step2 = step2();
        // clickRow waits until the list has a first row, then taps that promotion's card. Step 3
        // is built from the intent this starts.
        clickRow(step2, R.id.recyclePremotion, 0, R.id.cardPromotion);
        return open(UpDownStep3.class, started(step2, UpDownStep3.class));
    }

    // promotions, then speed/limit/duration, then the promotion's invoice is paid in the pay step
    @Test
    public void adslPackageIsChanged() {
        UpDownStep3 step3 = step3();
        // The first speed offered is preselected as "30 Mega".
        assertEquals("30 Mega", ((Spinner) step3.findViewById(R.id.spinner_speed)).getSelectedItem());
        double before = credit();
        GeneralFacilitiesPay pay = next(step3, R.id.btn_change, GeneralFacilitiesPay.class);
        assertEquals("34", pay.getIntent().getStringExtra("billsID"));
        click(pay, R.id.paybill);
        started(pay, Result.class);
        // Paying the promotion's invoice (billsID "34") deducts 151.75.
        assertEquals(before - 151.75, credit(), 0.001);
    }

    @Test
    public void adslChangeOnALostSessionGoesToLogin() {
        UpDownStep3 step3 = step3();
        // Resetting after the screens are open drops the session they hold. The next server call
        // therefore has to send the app to Login.
        Agent.reset();
        click(step3, R.id.btn_change);
        login(step3);
    }

    // a promotion chosen on a lost session (503) leads to Login, with no progress left on screen
    @Test
    public void promotionOnALostSessionGoesToLogin() {
        UpDownStep2 step2 = step2();
        Agent.reset();
        clickRow(step2, R.id.recyclePremotion, 0, R.id.cardPromotion);
        login(step2);
        // The progress dialog raised by the tap must be dismissed once Login has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // the extra-quota inquiry hands its amounts to the pay step, with no progress left on screen
    @Test
    public void extraQuotaInquiryOpensItsPayStep() {
        AddGigatEnquiry gigat = next(menu, R.id.cardGigat, AddGigatEnquiry.class);
        type(gigat, R.id.tel_gigat, "23456781");
        click(gigat, R.id.choose_chargeType);
        // The pay button only shows after choosing the charge type has been answered, so the test
        // waits for it.
        Agent.await(() -> gigat.findViewById(R.id.btn_gigat).isShown());
        click(gigat, R.id.btn_gigat);
        Intent pay = started(gigat, AddGigatPay.class);
        assertEquals("34.2", pay.getStringExtra("AmountInServiceProvider"));
        // The typed number arrives prefixed and joined by a dash, and the amount comes from the
        // inquiry as "34.2".
        assertEquals("084-23456781", pay.getStringExtra("phone"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
