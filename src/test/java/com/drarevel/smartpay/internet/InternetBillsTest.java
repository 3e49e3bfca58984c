package com.drarevel.smartpay.internet;

import static com.drarevel.smartpay.internet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InternetBillsTest {
    Internet_bills_categories menu;

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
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
        assertEquals("4", started(pay, Result.class).getStringExtra("keyR"));
        assertEquals(before - Double.parseDouble(pay.getIntent().getStringExtra("WillBeDeducted")), credit(), 0.001);
        assertTrue(Printer.getInstance().texts.contains(" رقم التليفون : 0223456781"));
        assertFalse(Printer.getInstance().texts.toString().contains("null"));
    }
    @Test
    public void teDataShowsTheCustomerAndThePaymentDate() {
        Internet_bills_pay pay = inquire(R.id.tedata, "02", "23456781");
        assertEquals(pay.getIntent().getStringExtra("Name"), text(pay, R.id.client_name));
        assertEquals(pay.getIntent().getStringExtra("To"), text(pay, R.id.bill_start));
    }

    // New WE: the packages are listed, the amount is changed through the service cost, the new amount is paid
    @Test
    public void newWeAmountIsChangedAndPaid() {
        Internet_bills_pay pay = inquire(R.id.newWe, "02", "23456781");
        assertEquals(3, ((RecyclerView) pay.findViewById(R.id.recyclePackages)).getAdapter().getItemCount());
        click(pay, R.id.updateBill);
        type(pay, R.id.textWeBill, "100");
        click(pay, R.id.inquiry);
        Agent.await(() -> pay.findViewById(R.id.linBill).getVisibility() == View.VISIBLE);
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
        type(inquire, R.id.amountWe, "4");
        click(inquire, R.id.show_res);
        assertEquals(inquire.getString(R.string.validate5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionLostAtPaymentGoesToLogin() {
        Internet_bills_pay pay = inquire(R.id.etisalat, "02", "23456781");
        Agent.reset();
        click(pay, R.id.paybill);
        started(pay, Login.class);
        assertEquals("x", userinfo().getString("usertoken", ""));
    }
}
