/*
 * Hosts the donation screens as fragments swapped into one frame and acts as the click listener
 * for each of them. onCreate builds one instance of each fragment, registers itself on all five
 * and shows the main donations fragment. Each click callback then replaces the frame's content
 * with the matching instance. The instances are kept in fields and reused, so a fragment shown
 * again is the same object as before. None of the transactions is added to the back stack, so
 * every back callback explicitly puts the main donations fragment back.
 */
package com.drarevel.smartpay.activities.Donations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.fragments.Donations.frg_beit_Za2a;
import com.drarevel.smartpay.fragments.Donations.frg_donation_egypt;
import com.drarevel.smartpay.fragments.Donations.frg_donation_total;
import com.drarevel.smartpay.fragments.Donations.frg_donations;
import com.drarevel.smartpay.fragments.Donations.frg_food_Bank;

public class Donations extends AppCompatActivity implements frg_donations.ClickItem,frg_food_Bank.Click_Foodbank
,frg_donation_egypt.Click_Egypt
,frg_beit_Za2a.Click_beitZakah,frg_donation_total.Click_totalDonation{
    /**
     * Created once in onCreate and reused for every switch, so each field always points to the
     * same fragment object while this activity lives.
     */
    frg_donations frg_donations;
    frg_food_Bank frg_food_bank;
    frg_donation_egypt frg_donation_egypt;
    frg_donation_total frg_donation_total;
    frg_beit_Za2a frg_beit_za2a;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donations);
        frg_donations=new frg_donations();
        frg_food_bank=new frg_food_Bank();
        frg_donation_egypt=new frg_donation_egypt();
        frg_donation_total=new frg_donation_total();
        frg_beit_za2a=new frg_beit_Za2a();

        // The main fragment and the four sub-fragments each get this activity as their listener,
        // which lets their clicks drive the swaps below.
        frg_donations.setListener(this);

        frg_donation_egypt.setListener(this);
        frg_food_bank.setListener(this);
        frg_beit_za2a.setListener(this);
        frg_donation_total.setListener(this);
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        // replace removes whatever currently sits in the frame, so only one of these fragments is
        // attached at a time.
        transaction.replace(R.id.frame_donations,frg_donations);
        transaction.commit();
    }

    @Override
    public void clickFoodBank() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_food_bank);
        transaction.commit();
    }

    @Override
    public void clickLiveEgypt() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_donation_egypt);
        transaction.commit();
    }

    @Override
    public void BeitZakah() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_beit_za2a);
        transaction.commit();
    }

    @Override
    public void clickDonationTotal(String serviceID,String serviceName,Boolean hasChildren) {
        Bundle bundle=new Bundle();
        bundle.putString("ServiceID",serviceID);
        bundle.putString("ServiceName",serviceName);
        bundle.putBoolean("hasChildren",hasChildren);
        frg_donation_total.setArguments(bundle);
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_donation_total);
        transaction.commit();
    }

    @Override
    public void clickBack_Foodbank() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_donations);
        transaction.commit();
    }

    @Override
    public void clickBack_Egypt() {

        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_donations);
        transaction.commit();
    }

    @Override
    public void clickBack_beitZaka() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_donations);
        transaction.commit();
    }

    @Override
    public void clickBack_totalDonation() {
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.frame_donations,frg_donations);
        transaction.commit();
    }

}
