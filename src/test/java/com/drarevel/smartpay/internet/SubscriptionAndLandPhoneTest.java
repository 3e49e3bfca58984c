package com.drarevel.smartpay.internet;

import static com.drarevel.smartpay.internet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.InternetBills.Internet_bills_categories;
import com.drarevel.smartpay.activities.LandPhone.CategoryLandPhone;
import com.drarevel.smartpay.activities.LandPhone.Land_phone_bill;
import com.drarevel.smartpay.activities.LandPhone.NewLineLand;
import com.drarevel.smartpay.activities.LandPhone.Pay_landPhoneBill;
import com.drarevel.smartpay.activities.Result;
import com.drarevel.smartpay.activities.Supscription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionAndLandPhoneTest {

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
    }

    /** Picks an image in the gallery for the upload button `id`: the app gets a content Uri of a PNG. */
    private static void pickImage(Activity screen, int id) throws Exception {
        pickImage(screen, id, false);
    }

    /** The same, or from a file manager, which gives the PNG's file address (no MIME type known for it). */
    private static void pickImage(Activity screen, int id, boolean fileManager) throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "id" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = fileManager ? Uri.fromFile(png) : FileProvider.getUriForFile(screen, "com.drarevel.smartpay.provider", png);
        click(screen, id);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    // provider, then package, then the contract with two ID images: the package is charged
    @Test
    public void newSubscriptionIsContracted() throws Exception {
        Supscription sub = next(open(Internet_bills_categories.class, null), R.id.cardSubscribeInternet, Supscription.class);
        clickRow(sub, R.id.recycle_subscription, 0, R.id.next);
        clickRow(sub, R.id.recycle_speed, 0, R.id.next_add);
        Agent.await(() -> sub.findViewById(R.id.send_new_sub) != null);
        // an address whose type is unknown is refused as no PNG/JPEG, in either slot
        for (int slot : new int[]{R.id.upload1, R.id.upload2}) {
            pickImage(sub, slot, true);
            assertEquals(sub.getString(R.string.confirmImage), ShadowToast.getTextOfLatestToast());
        }
        pickImage(sub, R.id.upload1);
        // back to the providers: the next package's form is a new one, with its price
        Toolbar bar = sub.findViewById(R.id.toolbar__new_subscription);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        clickRow(sub, R.id.recycle_subscription, 0, R.id.next);
        clickRow(sub, R.id.recycle_speed, 1, R.id.next_add);
        Agent.await(() -> sub.findViewById(R.id.send_new_sub) != null);
        assertEquals("250.0", text(sub, R.id.price_sub));
        type(sub, R.id.agent_sub, "Sara Khaled");
        type(sub, R.id.owner_sub, "Sara Khaled");
        type(sub, R.id.gov_sub, "Cairo");
        type(sub, R.id.add_sub, "1 Nile St");
        type(sub, R.id.num_sub, "0223456781");
        type(sub, R.id.mob_sub, "01001234567");
        pickImage(sub, R.id.upload1);
        pickImage(sub, R.id.upload2);
        double before = credit();
        click(sub, R.id.send_new_sub);
        started(sub, Home.class);
        assertEquals(sub.getString(R.string.done_add_subscribe), ShadowToast.getTextOfLatestToast());
        assertEquals(before - 252.25, credit(), 0.001);
    }

    // the providers' error message is read (it was read from a field never set) and a bad key goes to Login
    @Test
    public void providersWithALostSessionGoToLogin() {
        Agent.reset();
        login(open(Supscription.class, null));
        assertEquals("x", userinfo().getString("usertoken", ""));
    }

    /** Binds one row to the list's first item (no note) and then, recycled, to its second (with a note). */
    private static void recycleRow(Activity screen, int list, int note) {
        Agent.await(() -> screen.findViewById(list) != null && ((RecyclerView) screen.findViewById(list)).getAdapter() != null);
        RecyclerView rv = screen.findViewById(list);
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(note).getVisibility());
        rv.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(note).getVisibility());
    }

    // a recycled row shows the note of its new provider or package
    @Test
    public void recycledRowsShowTheirNotes() {
        Supscription sub = open(Supscription.class, null);
        recycleRow(sub, R.id.recycle_subscription, R.id.note_sub);
        clickRow(sub, R.id.recycle_subscription, 0, R.id.next);
        recycleRow(sub, R.id.recycle_speed, R.id.note_speed);
    }

    @Test
    public void landPhoneBillIsPaid() {
        Land_phone_bill bill = next(open(CategoryLandPhone.class, Agent.tile(R.string.land_Phone_Bill)), R.id.LandPhoneBill, Land_phone_bill.class);
        type(bill, R.id.code_gov_land_bill, "02");
        type(bill, R.id.phone_land_bill, "23456781");
        Pay_landPhoneBill pay = next(bill, R.id.enquiry_land_phone_bill, Pay_landPhoneBill.class);
        double before = credit();
        click(pay, R.id.paybill);
        assertEquals("3", started(pay, Result.class).getStringExtra("keyR"));
        assertEquals(before - 290.24, credit(), 0.001);
    }

    // the receipt reaches the Bluetooth printer as an image; the printer is closed 10 s later, the main thread free meanwhile
    @Test
    public void landPhoneReceiptIsPrintedOnTheBluetoothPrinter() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("printer_shared", 0).edit().putString("printerType", "bluetooth").commit();
        ByteArrayOutputStream printed = Bluetooth.pairPrinter();
        Land_phone_bill bill = next(open(CategoryLandPhone.class, Agent.tile(R.string.land_Phone_Bill)), R.id.LandPhoneBill, Land_phone_bill.class);
        type(bill, R.id.code_gov_land_bill, "02");
        type(bill, R.id.phone_land_bill, "23456781");
        Pay_landPhoneBill pay = next(bill, R.id.enquiry_land_phone_bill, Pay_landPhoneBill.class);
        click(pay, R.id.paybill);
        Bluetooth.pickPrinter();
        Bluetooth.assertRasters(Bluetooth.printedThenClosed(printed));
        assertEquals("3", started(pay, Result.class).getStringExtra("keyR"));
    }

    // a new land line (78): inquired, then handed to the generic pay step (paid as in PaymentsTest)
    @Test
    public void newLandLineGoesToThePayStep() {
        NewLineLand line = next(open(CategoryLandPhone.class, Agent.tile(R.string.land_Phone_Bill)), R.id.newLine, NewLineLand.class);
        type(line, R.id.num_inquiry, "0223456781");
        GeneralFacilitiesPay pay = next(line, R.id.btn_inquiry, GeneralFacilitiesPay.class);
        assertEquals("78", pay.getIntent().getStringExtra("billsID"));
    }
}
