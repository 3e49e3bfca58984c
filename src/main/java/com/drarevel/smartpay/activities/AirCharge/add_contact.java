/*
 * Lists the phone's contacts in a RecyclerView, loading them in pages of 20. onCreate applies the
 * stored language, binds the views, saves the incoming key extra under pref_type_charge and loads
 * the first page. An EndlessRecyclerOnScrollListener then asks for each following page as the user
 * nears the end. mLoadedItems counts the full pages read and so gives the next offset, while
 * flagOut stops further loads once a page comes back short.
 */
package com.drarevel.smartpay.activities.AirCharge;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.adapter.adapter_show_contact;
import com.drarevel.smartpay.model.Contacts;

import java.util.ArrayList;
import java.util.Locale;

public class add_contact extends AppCompatActivity {

    ProgressBar progressBar;
    private static RecyclerView contact_listview;
    /**
     * assign clears this list before building the adapter on it, so each new screen starts from an
     * empty list.
     */
    private static ArrayList<Contacts> arrayList = new ArrayList<>();
    adapter_show_contact adapter_show_contact;
    Locale locale;
    int key;
    /**
     * Number of full 20-contact pages read so far; the next page starts at mLoadedItems * 20.
     */
    int mLoadedItems = 0;
    /**
     * Set to 1 once a page returns fewer than 20 contacts, after which onLoadMore does nothing.
     */
    int flagOut = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_add_contact);
        init();

        contact_listview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (flagOut == 0)
                    showContacts(mLoadedItems * 20);
            }
        });
    }

    private void init() {
        progressBar = findViewById(R.id.item_progress_bar);
        contact_listview = findViewById(R.id.contact_listview);
        assign();
    }

    private void assign() {
        key = getIntent().getIntExtra("key", 0);
        // The key extra, or 0 when it is absent, is saved under pref_type_charge.
        getSharedPreferences("pref_type_charge", MODE_PRIVATE).edit()
                .putInt("key", key).apply();
        arrayList.clear();
        adapter_show_contact = new adapter_show_contact(arrayList, this);
        contact_listview.setLayoutManager(new LinearLayoutManager(this));
        contact_listview.setAdapter(adapter_show_contact);
        showContacts(0);
        adapter_show_contact.notifyDataSetChanged();
    }

    //change Locale of Resource according to AppLang
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    //get AppLang Code
    private String getLangCode() {
        SharedPreferences preferences = getSharedPreferences("lang", MODE_PRIVATE);
        String key_lang = preferences.getString("key_lang", "ar");
        return key_lang;
    }

    // loads the next page of up to 20 phone contacts, starting after the given offset
    private void showContacts(int numOfCall) {
        progressBar.setVisibility(View.VISIBLE);
        int count = 0;
        // The query has no projection, selection or sort order and is re-run for every page. It
        // returns one row per phone number, so a contact with two numbers appears twice.
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        // A fresh cursor sits before row 0, so move(20) lands on row 19 and the first moveToNext
        // reads row 20, the 21st entry; move(0) leaves the cursor where it is.
        cursor.move(numOfCall);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Contacts contacts = new Contacts();
            contacts.setPhone(phone);
            contacts.setName(name);
            arrayList.add(contacts);
            Log.e("** contact", name + " " + phone);
            // A full page refreshes the adapter, hides the progress bar and advances the page
            // count, so the next call skips these rows.
            if (++count == 20) {
                adapter_show_contact.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                mLoadedItems++;
                break;
            }
        }
        // Reading fewer than 20 rows means the cursor ran out, so this was the last page;
        // moveToLast returns false when the query returned no rows at all.
        if (cursor.moveToLast() && count != 20) {
            adapter_show_contact.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            flagOut = 1;
            Log.e("** finish", "done0");
        }
        cursor.close();
    }

}
