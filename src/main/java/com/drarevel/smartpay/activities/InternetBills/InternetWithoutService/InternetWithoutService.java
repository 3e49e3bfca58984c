/*
 * Shows three tab-like text views above a frame, with one inquiry fragment at a time in that
 * frame. onCreate inflates the layout, and init finds the views and calls assign. assign builds
 * one instance of each fragment and shows the renew-charge one as the default. onClick then wires
 * each tab to highlight itself, reset the other two and swap its fragment in. Only these handlers
 * keep the tab colours and the fragment in the frame in step.
 */
package com.drarevel.smartpay.activities.InternetBills.InternetWithoutService;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.InternetBills.InternetWithoutService.ChangeSpeed.Frg_changeSpeed_inquiry;
import com.drarevel.smartpay.activities.InternetBills.InternetWithoutService.ChargeGigat.Frg_chargeGigat_inquiry;
import com.drarevel.smartpay.activities.InternetBills.InternetWithoutService.RenewCharge.Frg_renewCharge_inquiry;

public class InternetWithoutService extends AppCompatActivity {
    TextView changeSpeed, chargeGigat, renewCharge;
    FrameLayout frameLayout;

    /**
     * One instance per tab, created once in assign and reused on every switch, so re-clicking a
     * tab puts the same fragment object back into the frame.
     */
    Frg_changeSpeed_inquiry frg_changeSpeed_inquiry;
    Frg_chargeGigat_inquiry frg_chargeGigat_inquiry;
    Frg_renewCharge_inquiry frg_renewCharge_inquiry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_without_service);
        init();
        onClick();
    }

    private void init(){
        changeSpeed=findViewById(R.id.changeSpeed);
        chargeGigat=findViewById(R.id.chargeGigat);
        renewCharge=findViewById(R.id.renewCharge);

        frameLayout=findViewById(R.id.frameLayoutInternet);
        assign();
    }

    private void assign() {
        frg_changeSpeed_inquiry=new Frg_changeSpeed_inquiry();
        frg_chargeGigat_inquiry=new Frg_chargeGigat_inquiry();
        frg_renewCharge_inquiry=new Frg_renewCharge_inquiry();

        // Marks the default tab as selected before any click; the other two keep whatever
        // background the layout gives them until a click resets them.
        renewCharge.setBackgroundColor(getResources().getColor(R.color.solidPurple));

        changeFragment(frg_renewCharge_inquiry);
    }

    private void onClick(){
        changeSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler sets all three backgrounds, not just its own, so after any click
                // exactly one tab shows the solidPurple highlight.
                changeSpeed.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                chargeGigat.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                renewCharge.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                changeFragment(frg_changeSpeed_inquiry);
            }
        });
        chargeGigat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                chargeGigat.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                renewCharge.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                changeFragment(frg_chargeGigat_inquiry);
            }
        });
        renewCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                chargeGigat.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                renewCharge.setBackgroundColor(getResources().getColor(R.color.solidPurple));
                changeFragment(frg_renewCharge_inquiry);
            }
        });
    }

    /**
     * replace removes whatever fragment is in frameLayoutInternet and adds the given one; commit
     * schedules the transaction rather than running it at once.
     */
    private void changeFragment(Fragment fragment){
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayoutInternet,fragment);
        fragmentTransaction.commit();
    }
}
