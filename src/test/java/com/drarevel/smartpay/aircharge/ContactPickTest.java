/*
 * Fills a provider with 22 phone contacts, opens the contact picker from the air-charge screen and
 * checks four things. The list loads 20 rows at first and scrolling brings the last 2. Tapping a
 * row sends its number back to the charge screen without spaces. Every cursor the provider handed
 * out ends closed. The nested provider keeps its rows in memory and records each cursor it
 * returns, for the final check.
 */
package com.drarevel.smartpay.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.AirCharge.AirChargeTypes;
import com.drarevel.smartpay.activities.AirCharge.add_contact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {
    /** Stands in for the device's contacts provider: phone rows inserted through the resolver are queried back. */
    public static class Contacts extends ContentProvider {
        /**
         * One name-and-number pair per insert, kept in insert order.
         */
        final List<Object[]> rows = new ArrayList<>();
        /**
         * Every cursor that query returned, so the test can check each was closed.
         */
        final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            rows.add(new Object[]{v.get(Phone.DISPLAY_NAME), v.get(Phone.NUMBER)});
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort order are ignored, so every query gets all stored
            // rows in these two columns.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (Object[] r : rows) c.addRow(r);
            handedOut.add(c);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Nothing is ever removed or changed; delete and update report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void pickedContactPrefillsThePhoneAndContactsDoNotRepeatAndAllLoad() {
        // Registered under ContactsContract.AUTHORITY, so resolver calls on Phone.CONTENT_URI from
        // both the test and the app reach this provider.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < 22; i++) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, i == 0 ? "Mona" : i == 1 ? "Omar" : "Contact " + i);
            // Contacts 2 to 21 get numbers ending in their index, so i = 21 gives 012 0000 0021;
            // the first two have their own names and numbers.
            v.put(Phone.NUMBER, i == 0 ? "010 1111 2222" : i == 1 ? "015 1234 5678" : "012 0000 00" + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AirChargeTypes charge = Screens.open(AirChargeTypes.class, null);
        charge.findViewById(R.id.type_we).performClick();
        charge.findViewById(R.id.imgContact).performClick();
        Intent pick = Screens.started(charge, add_contact.class);
        Screens.open(add_contact.class, pick);
        // The picker is opened twice and only the second is checked, so its counts below must hold
        // after an earlier opening of the same screen.
        add_contact list = Screens.open(add_contact.class, pick);
        RecyclerView rows = list.findViewById(R.id.contact_listview);
        // Only 20 of the 22 rows are loaded at first.
        assertEquals(20, rows.getAdapter().getItemCount());
        // A one-slot array lets the anonymous observer record that onChanged was called.
        boolean[] told = new boolean[1];
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        rows.measure(0, 0);
        // Layout makes the list bind its rows, so a view holder exists at position 1.
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        AirChargeTypes filled = Screens.open(AirChargeTypes.class, Screens.started(list, AirChargeTypes.class));
        // Omar's number, entered as 015 1234 5678, comes back with its spaces removed.
        assertEquals("01512345678", Screens.text(filled, R.id.phoneValue));
        // Scrolling far past the end asks for the next page, whose last 2 contacts bring the count
        // to 22.
        rows.scrollBy(0, 10000);
        assertEquals(22, rows.getAdapter().getItemCount());
        assertTrue("the last page reaches the list", told[0]);
        // Every cursor the provider returned, from both openings, must be closed by now.
        for (Cursor c : contacts.handedOut) assertTrue("a contacts cursor was left open", c.isClosed());
    }
}
