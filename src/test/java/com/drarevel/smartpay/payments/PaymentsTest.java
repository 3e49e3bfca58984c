/*
 * Runs the bill-payment screens outside mobile bills through their inquiry step into the pay step
 * on Robolectric, then checks the server's credit change and the printed receipt. start builds a
 * screen, inquire fills a field and clicks, and next waits for the screen that click started and
 * builds it from that intent, so extras such as billsID reach the pay step. pays is the shared
 * check: the credit must fall by the shown total less the shown commission, and Result must open.
 * Agent state and printer texts are reset before each test, and TLS use is checked after each one.
 */
package com.drarevel.smartpay.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.AdministrativeInquiry;
import com.drarevel.smartpay.activities.AdministrativeServices;
import com.drarevel.smartpay.activities.Advertisment.Broker;
import com.drarevel.smartpay.activities.Advertisment.Broker_announcement;
import com.drarevel.smartpay.activities.Channels.ChanelCategory;
import com.drarevel.smartpay.activities.CompanyInvoices.CompanyInvoice;
import com.drarevel.smartpay.activities.CompanyInvoices.CompanyInvoicesPay;
import com.drarevel.smartpay.activities.FinancialTransaction.OneCardInquiry;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesCategory;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesCompanies;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesEnquiry;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.activities.GigatCharge.AddGigatEnquiry;
import com.drarevel.smartpay.activities.GigatCharge.AddGigatPay;
import com.drarevel.smartpay.activities.Performa.PerformaInquiry;
import com.drarevel.smartpay.activities.Performa.PerformaPay;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.printer_type2.Printer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Before
    public void setUp() {
        // Clears Agent state and the collected printer texts so no earlier test's data reaches
        // these assertions.
        Agent.reset();
        Printer.getInstance().texts.clear();
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start and resume, so the screen's views and first requests exist when
        // this returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the screen `from` starts next, checks it is `to` and brings it up. */
    static <T extends Activity> T next(Activity from, Class<T> to) {
        Intent[] started = new Intent[1];
        // Any started screen ends the wait, so the assertion below fails at once if the click
        // started something other than `to`.
        Agent.await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(to.getName(), started[0].getComponent().getClassName());
        // Builds the target from the intent that was really started, so the extras the previous
        // screen put in are present.
        return Robolectric.buildActivity(to, started[0]).setup().get();
    }

    static <T extends Activity> T inquire(Activity screen, int field, String text, int button, Class<T> to) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
        return next(screen, to);
    }

    static double credit(Activity a) {
        SharedPreferences user = a.getSharedPreferences("userinfo", 0);
        // Same balance query as in the mobile tests, with the id and token the app stored at
        // login.
        return Agent.credit(user.getString("userid", ""), user.getString("usertoken", ""));
    }

    static double shown(Activity a, int id) {
        // Fails if the view does not hold a plain number, which also checks the screen's
        // formatting.
        return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString());
    }

    /** Pays on the pay step: Result opens, and the server takes the total shown less the commission. */
    static void pays(GeneralFacilitiesPay pay) {
        double before = credit(pay);
        pay.findViewById(R.id.paybill).performClick();
        next(pay, Result.class);
        // With, for example, 1000 before, a shown total of 51.5 and a commission of 0.25, the
        // server must leave 1000 - 51.5 + 0.25 = 948.75.
        assertEquals(before - shown(pay, R.id.total_amount) + shown(pay, R.id.comm_cost), credit(pay), 0.001);
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void electricityBillIsPaidAndPrinted() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        GeneralFacilitiesCategory category = start(GeneralFacilitiesCategory.class);
        category.findViewById(R.id.electBill).performClick();
        GeneralFacilitiesCompanies companies = next(category, GeneralFacilitiesCompanies.class);
        RecyclerView list = companies.findViewById(R.id.recycleElect);
        Agent.await(() -> list.getAdapter() != null);
        // Binds row 0 by hand instead of laying out the list, so the click reaches the first
        // company's card without measuring the RecyclerView.
        RecyclerView.ViewHolder company = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(company, 0);
        company.itemView.findViewById(R.id.cardDon).performClick();
        GeneralFacilitiesEnquiry enquiry = next(companies, GeneralFacilitiesEnquiry.class);
        // Each step takes the previous screen's started intent, so the company chosen on the list
        // reaches the pay step's request.
        GeneralFacilitiesPay pay = inquire(enquiry, R.id.num_elect, "12345", R.id.enquiry_elect, GeneralFacilitiesPay.class);
        // the company id was the inquiry's shhipping_val; the bill comes from the number
        assertEquals(133.45, shown(pay, R.id.bill_amount), 0.001);
        pays(pay);
        // The receipt line must carry the customer number that was inquired.
        assertTrue(Printer.getInstance().texts.contains("رقم العميل : 12345"));
    }

    @Test
    public void companyInvoiceIsPaid() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        CompanyInvoice invoice = start(CompanyInvoice.class);
        // The pay step is reached straight from the inquiry and paid with the same credit check.
        pays(inquire(invoice, R.id.phone_company, "01011111111", R.id.enquiry_invoice, CompanyInvoicesPay.class));
    }

    @Test
    public void proformaIsPaid() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        // Starts the screen from the intent Agent.tile builds for this string resource rather than
        // from an empty intent.
        PerformaInquiry inquiry = Robolectric.buildActivity(PerformaInquiry.class, Agent.tile(R.string.pm_performa)).setup().get();
        ((EditText) inquiry.findViewById(R.id.gov_performa)).setText("2");
        pays(inquire(inquiry, R.id.tele_performa, "23456789", R.id.enq_performa, PerformaPay.class));
    }

    @Test
    public void brokerAnnouncementIsPaidFromHome() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        Broker broker = Robolectric.buildActivity(Broker.class, Agent.tile(R.string.pm_broker)).setup().get();
        broker.findViewById(R.id.announcement).performClick();
        Broker_announcement announcement = next(broker, Broker_announcement.class);
        GeneralFacilitiesPay pay = inquire(announcement, R.id.num_inquiry, "4444", R.id.btn_inquiry, GeneralFacilitiesPay.class);
        // The broker announcement's pay step must carry billsID 24.
        assertEquals("24", pay.getIntent().getStringExtra("billsID"));
        pays(pay);
    }

    // family restriction is service 17; switched off in the saved privileges, its row hides
    @Test
    public void administrativeServiceIsPaidFromHome() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        AdministrativeServices services = Robolectric.buildActivity(AdministrativeServices.class, Agent.tile(R.string.adm_services)).setup().get();
        services.findViewById(R.id.family_restriction).performClick();
        AdministrativeInquiry inquiry = next(services, AdministrativeInquiry.class);
        GeneralFacilitiesPay pay = inquire(inquiry, R.id.num_inquiry, "29001010100011", R.id.btn_inquiry, GeneralFacilitiesPay.class);
        assertEquals("17", pay.getIntent().getStringExtra("billsID"));
        pays(pay);
        // A saved "17false" entry marks service 17 as off for the next screen that reads the
        // privileges.
        pay.getSharedPreferences("pref_privilage", 0).edit().putStringSet("arr_priviliage", Collections.singleton("17false")).commit();
        // A freshly built screen reads the set during setup, so the family-restriction row starts
        // hidden.
        assertEquals(View.GONE, start(AdministrativeServices.class).findViewById(R.id.family_restriction).getVisibility());
    }

    @Test
    public void extraQuotaIsPaid() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        AddGigatEnquiry gigat = start(AddGigatEnquiry.class);
        ((EditText) gigat.findViewById(R.id.tel_gigat)).setText("23456789");
        gigat.findViewById(R.id.choose_chargeType).performClick();
        // choose_chargeType is hidden once the packages have been loaded into the spinner, so
        // selecting before that would have no entries.
        Agent.await(() -> gigat.findViewById(R.id.choose_chargeType).getVisibility() == View.GONE);
        ((Spinner) gigat.findViewById(R.id.spinner_type)).setSelection(3); // the server's fourth package
        gigat.findViewById(R.id.btn_gigat).performClick();
        AddGigatPay pay = next(gigat, AddGigatPay.class);
        // Index 3 of the spinner, the server's fourth package, costs 199.5 on the pay step.
        assertEquals(199.5, shown(pay, R.id.bill_amount), 0.001);
        pays(pay);
    }

    @Test
    public void billReceiptReachesTheBluetoothPrinterWithTheScreenFree() throws Exception {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
        GeneralFacilitiesPay pay = inquire(start(OneCardInquiry.class), R.id.num_inquiry, "12345", R.id.btn_inquiry, GeneralFacilitiesPay.class);
        pay.findViewById(R.id.paybill).performClick();
        Bluetooth.pickPrinter();
        // printed, and the printer held open with the main thread free: Result follows its close 10 s on
        Agent.await(() -> printed.size() > 0);
        // peek leaves the intent queued; null proves Result has not started while the printer is
        // held open.
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // Advancing the looper's clock by 10 s runs the delayed printer close, and Result follows
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        next(pay, Result.class);
        // Checks that the stream the printer received holds raster image data.
        Bluetooth.assertRasters(printed.toByteArray());
    }


    @Test
    public void categoryScreenPaysTheChosenService() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        ChanelCategory channels = start(ChanelCategory.class);
        // The second radio option selects service 216 for the inquiry on this same screen.
        channels.findViewById(R.id.radioSecond).performClick();
        GeneralFacilitiesPay pay = inquire(channels, R.id.num_inquiry, "5555", R.id.btn_inquiry, GeneralFacilitiesPay.class);
        assertEquals("216", pay.getIntent().getStringExtra("billsID"));
        pays(pay);
    }

    @Test
    public void shortCreditHidesPayOrIsRefused() {
        // The "limited" account has 3.0 credit, too little for these bills.
        Agent.logIn("limited", "1234");
        GeneralFacilitiesPay bill = inquire(start(OneCardInquiry.class), R.id.num_inquiry, "12345", R.id.btn_inquiry, GeneralFacilitiesPay.class);
        // OneCardInquiry passes the credit on, so the pay step hides its button before the user
        // can click it.
        assertEquals(View.GONE, bill.findViewById(R.id.paybill).getVisibility());
        // CompanyInvoice tells the pay step nothing of the credit: the server refuses
        CompanyInvoicesPay pay = inquire(start(CompanyInvoice.class), R.id.phone_company, "01011111111", R.id.enquiry_invoice, CompanyInvoicesPay.class);
        pay.findViewById(R.id.paybill).performClick();
        Agent.await(() -> "NotEnoughtCreditMsg".equals(ShadowToast.getTextOfLatestToast()));
        // The refused payment leaves the 3.0 credit unchanged.
        assertEquals(3.0, credit(pay), 0.001);
    }

    @Test
    public void aStaleSessionLeadsToLogin() {
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        GeneralFacilitiesPay pay = inquire(start(OneCardInquiry.class), R.id.num_inquiry, "12345", R.id.btn_inquiry, GeneralFacilitiesPay.class);
        // This screen is built before the second login, so it holds the old key together with the
        // pay screen.
        GeneralFacilitiesEnquiry enquiry = Robolectric.buildActivity(GeneralFacilitiesEnquiry.class, new Intent()
                .putExtra("serviceID", "2501").putExtra("billsID", "25").putExtra("title", "x")).setup().get();
        Agent.logIn(Agent.USER, Agent.PASSWORD); // a new sign-in: both screens hold the old key
        pay.findViewById(R.id.paybill).performClick();
        // Paying with the replaced key must open Login in a new, cleared task.
        Agent.assertNewClearedTask(next(pay, Login.class).getIntent());
        // The inquiry from the older screen must also lead to Login.
        inquire(enquiry, R.id.num_elect, "12345", R.id.enquiry_elect, Login.class);
        // After the lost session the stored token reads "x".
        assertEquals("x", pay.getSharedPreferences("userinfo", 0).getString("usertoken", ""));
    }
}
