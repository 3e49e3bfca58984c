/*
 * Repackages the provider chosen in Donation2 for frg_donation_total. "ServiceProviderID" and
 * "ServiceProviderName" become the fragment arguments "ServiceID" and "ServiceName", with
 * hasChildren false. The fragment reports its back press through clickBack_totalDonation.
 */
package com.drarevel.smartpay.activities.Donations;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.fragments.Donations.frg_donation_total;

/**
 * A donation to the provider chosen in Donation2: the donation screen frg_donation_total with the
 * provider's id and name.
 */
public class Donation2Enquiry extends AppCompatActivity implements frg_donation_total.Click_totalDonation {
    frg_donation_total frg_donation_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation2_enquiry);
        Bundle bundle = new Bundle();
        bundle.putString("ServiceID", getIntent().getStringExtra("ServiceProviderID"));
        bundle.putString("ServiceName", getIntent().getStringExtra("ServiceProviderName"));
        bundle.putBoolean("hasChildren", false);
        frg_donation_total = new frg_donation_total();
        frg_donation_total.setArguments(bundle);
        // The listener is registered before the commit, so the fragment's back press reaches this
        // activity.
        frg_donation_total.setListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_donation2_enquiry, frg_donation_total);
        transaction.commit();
    }

    @Override
    public void clickBack_totalDonation() {
        Intent intent = new Intent(Donation2Enquiry.this, Donation2.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing Donation2 below this screen is reused through
        // onNewIntent and everything above it is closed, this screen included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
