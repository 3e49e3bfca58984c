package com.drarevel.smartpay.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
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

        frg_mobil_bill.setListener(this);

        frg_vod_bill.setListener(this);
        frg_orange_bill.setListener(this);
        frg_etislat_bill.setListener(this);
        frg_we_bill.setListener(this);
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_mobil_bill);
        transaction.commit();
    }

    @Override
    public void onItemClick_Vodbill() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_vod_bill);
        transaction.commit();
    }

    @Override
    public void onItemClick_Etislatbill() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_etislat_bill);
        transaction.commit();
    }

    @Override
    public void onItemClick_Orangebill() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_orange_bill);
        transaction.commit();
    }

    @Override
    public void onItemClick_Webill() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_we_bill);
        transaction.commit();
    }

    @Override
    public void backMain() {
        finish();
    }

    @Override
    public void clickBack_vod() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_mobil_bill);
        transaction.commit();
    }

    @Override
    public void clickBack_Org() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_mobil_bill);
        transaction.commit();
    }

    @Override
    public void clickBack_Etislat() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_mobil_bill);
        transaction.commit();
    }

    @Override
    public void clickBack_we() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_mobile_bills,frg_mobil_bill);
        transaction.commit();
    }

}
