/*
 * Hosts the mobile-bill flow in one frame: a chooser fragment and one bill fragment per network
 * are each created once in onCreate and swapped into frame_mobile_bills by show. The chooser
 * reports a picked network through the itemClick callbacks, and each network fragment reports its
 * back arrow through its own interface. A back from any network always returns to the chooser,
 * while backMain from the chooser finishes the activity.
 */
package com.drarevel.smartpay.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.fragments.fragment_mobile_bill.frg_etislat_bill;
import com.drarevel.smartpay.fragments.fragment_mobile_bill.frg_mobil_bill;
import com.drarevel.smartpay.fragments.fragment_mobile_bill.frg_orange_bill;
import com.drarevel.smartpay.fragments.fragment_mobile_bill.frg_vod_bill;
import com.drarevel.smartpay.fragments.fragment_mobile_bill.frg_we_bill;

public class Mobile_bills extends AppCompatActivity implements frg_mobil_bill.itemClick, frg_vod_bill.Click_Vod
,frg_orange_bill.Click_Orange
,frg_etislat_bill.Click_Etislat,frg_we_bill.Click_we{
    /**
     * The five fragments live as long as the activity, so switching back and forth reuses the same
     * instances instead of building new ones.
     */
    frg_mobil_bill frg_mobil_bill;
    frg_vod_bill frg_vod_bill;
    frg_orange_bill frg_orange_bill;
    frg_etislat_bill frg_etislat_bill;
    frg_we_bill frg_we_bill;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bills);
        frg_mobil_bill=new frg_mobil_bill();
        frg_vod_bill=new frg_vod_bill();
        frg_orange_bill=new frg_orange_bill();
        frg_etislat_bill=new frg_etislat_bill();
        frg_we_bill=new frg_we_bill();

        // Each fragment gets this activity as its listener before the first show, and the
        // callbacks below are the methods those listeners receive.
        frg_mobil_bill.setListener(this);

        frg_vod_bill.setListener(this);
        frg_orange_bill.setListener(this);
        frg_etislat_bill.setListener(this);
        frg_we_bill.setListener(this);
        show(frg_mobil_bill);
    }

    @Override
    public void onItemClick_Vodbill() {
        show(frg_vod_bill);
    }

    @Override
    public void onItemClick_Etislatbill() {
        show(frg_etislat_bill);
    }

    @Override
    public void onItemClick_Orangebill() {
        show(frg_orange_bill);
    }

    @Override
    public void onItemClick_Webill() {
        show(frg_we_bill);
    }

    /**
     * The chooser's back ends the whole activity instead of swapping a fragment.
     */
    @Override
    public void backMain() {
        finish();
    }

    @Override
    public void clickBack_vod() {
        show(frg_mobil_bill);
    }

    @Override
    public void clickBack_Org() {
        show(frg_mobil_bill);
    }

    @Override
    public void clickBack_Etislat() {
        show(frg_mobil_bill);
    }

    @Override
    public void clickBack_we() {
        show(frg_mobil_bill);
    }

    /**
     * replace drops whatever fragment sits in frame_mobile_bills. No addToBackStack is called, so
     * the system back button does not step between fragments but leaves the activity.
     */
    private void show(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills, fragment);
        transaction.commit();
    }
}
