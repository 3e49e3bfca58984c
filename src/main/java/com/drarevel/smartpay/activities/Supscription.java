/*
 * Drives the subscription steps in frame_subscription through three callbacks. clickItem passes a
 * provider id to frg_speed, and click_item passes provider, package and price to the form.
 * back_subscripe returns to the provider list. Each step receives the earlier choices as its
 * fragment arguments.
 */
package com.drarevel.smartpay.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.adapter.adapter_speed;
import com.drarevel.smartpay.adapter.adapter_subscription;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_Add_subscription;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_add_new_subscription;
import com.drarevel.smartpay.fragments.fragment_navigation.frg_speed;

// new internet subscription: providers, then a provider's packages, then the contract form
public class Supscription extends AppCompatActivity implements adapter_subscription.Interface_goNext,
        adapter_speed.Click_Speed, frg_add_new_subscription.Interface_back_subscribe {
    /**
     * Kept as a field so back_subscripe reuses the first list instance instead of building a new
     * one.
     */
    frg_Add_subscription frg_add_subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supscription);
        frg_add_subscription = new frg_Add_subscription();
        show(frg_add_subscription);
    }

    @Override
    public void clickItem(String id) {
        Bundle bundle = new Bundle();
        // The key is spelled "ServiecProviderId", and the receiving fragments must read that exact
        // spelling; both bundles here use it.
        bundle.putString("ServiecProviderId", id);
        frg_speed frg_speed = new frg_speed();
        frg_speed.setArguments(bundle);
        show(frg_speed);
    }

    @Override
    public void click_item(String ServiecProviderId, String servicePackageId, String price) {
        // The price travels as an unparsed String alongside the two ids.
        Bundle bundle = new Bundle();
        bundle.putString("ServiecProviderId", ServiecProviderId);
        bundle.putString("ServicePackageId", servicePackageId);
        bundle.putString("price", price);
        frg_add_new_subscription frg_add_new_subscription = new frg_add_new_subscription();
        frg_add_new_subscription.setArguments(bundle);
        show(frg_add_new_subscription);
    }

    @Override
    public void back_subscripe() {
        show(frg_add_subscription);
    }

    /**
     * No back-stack entry is added, so the system back button closes the activity; stepping back
     * within the flow relies on back_subscripe.
     */
    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_subscription, fragment);
        transaction.commit();
    }
}
