/*
 * Places frg_administrative_services in frame_administrative and registers this activity as its
 * click listener. Each callback hands inquiry() a fixed service id and a string resource.
 * inquiry() packs them into an intent for AdministrativeInquiry, whose setServices turns them into
 * the title and the single service of the shared customer-number inquiry. To add a service, add a
 * fragment callback and a matching id/resource pair here.
 */
package com.drarevel.smartpay.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.fragments.fragment_administrative_services.frg_administrative_services;

// administrative services (Home tile): the fragment's rows, each opening the number inquiry of its service
public class AdministrativeServices extends AppCompatActivity implements frg_administrative_services.Click_adminstrative {
    frg_administrative_services frg_administrative_services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administrative_services);
        frg_administrative_services = new frg_administrative_services();
        // The listener is set before the transaction commits, so the fragment's clicks reach this
        // activity as soon as it is shown.
        frg_administrative_services.setListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_administrative, frg_administrative_services);
        transaction.commit();
    }

    // the service ids are those of the fragment's privilege check; family restriction is 17
    private void inquiry(String serviceID, int serviceName) {
        // The extra types must stay as they are. AdministrativeInquiry reads "serviceID" with
        // getStringExtra and "serviceName" with getIntExtra(…, 0), so a resource id sent as a
        // String would arrive as 0.
        Intent intent = new Intent(this, AdministrativeInquiry.class);
        intent.putExtra("serviceID", serviceID);
        intent.putExtra("serviceName", serviceName);
        startActivity(intent);
    }

    /**
     * Across the twelve callbacks the ids run from "11" to "22", each used once; travel permit is
     * "11".
     */
    @Override
    public void click_TravelPermit() {
        inquiry("11", R.string.adm_passport);
    }

    @Override
    public void click_family_restrication() {
        inquiry("17", R.string.adm_family_restriction);
    }

    @Override
    public void click_extract_success_report() {
        inquiry("16", R.string.adm_extract_a_success_statement);
    }

    @Override
    public void click_commerical_reg_extract() {
        inquiry("12", R.string.adm_Commercial_Register_Extractor);
    }

    @Override
    public void click_nationaID() {
        inquiry("21", R.string.adm_National_ID_card);
    }

    @Override
    public void external_doc() {
        inquiry("15", R.string.adm_external_documentation_of_mechanized_birth_certificates);
    }

    @Override
    public void click_ID_Alex() {
        inquiry("22", R.string.adm_national_ID_card_Development_of_an_Alexandrian);
    }

    @Override
    public void click_firstBirth() {
        inquiry("18", R.string.adm_first_birth_certificate);
    }

    @Override
    public void click_mechnicalBirth() {
        inquiry("20", R.string.adm_mechanical_birth_certificate);
    }

    @Override
    public void click_marriage() {
        inquiry("19", R.string.adm_mechanical_marriage_certificate);
    }

    @Override
    public void click_divorce() {
        inquiry("14", R.string.adm_mechanical_divorce_certificate);
    }

    @Override
    public void click_Death_certificate() {
        inquiry("13", R.string.adm_mechanical_death_certificate);
    }
}
