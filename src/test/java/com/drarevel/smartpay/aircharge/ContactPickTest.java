package com.drarevel.smartpay.aircharge;

import static org.junit.Assert.assertEquals;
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
        final List<Object[]> rows = new ArrayList<>();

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
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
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
    public void pickedContactPrefillsThePhoneAndContactsDoNotRepeat() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (String[] c : new String[][]{{"Mona", "010 1111 2222"}, {"Omar", "015 1234 5678"}}) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, c[0]);
            v.put(Phone.NUMBER, c[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AirChargeTypes charge = Screens.open(AirChargeTypes.class, null);
        charge.findViewById(R.id.type_we).performClick();
        charge.findViewById(R.id.imgContact).performClick();
        Intent pick = Screens.started(charge, add_contact.class);
        Screens.open(add_contact.class, pick);
        add_contact list = Screens.open(add_contact.class, pick);
        RecyclerView rows = list.findViewById(R.id.contact_listview);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        AirChargeTypes filled = Screens.open(AirChargeTypes.class, Screens.started(list, AirChargeTypes.class));
        assertEquals("01512345678", Screens.text(filled, R.id.phoneValue));
    }
}
