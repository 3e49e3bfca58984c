/*
 * Fragment whose only behaviour is inflating the frg_changespeed_inquiry layout;
 * InternetWithoutService creates one instance and swaps it into its frame when the matching tab is
 * clicked.
 */
package com.drarevel.smartpay.activities.InternetBills.InternetWithoutService.ChangeSpeed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drarevel.smartpay.R;

public class Frg_changeSpeed_inquiry extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.frg_changespeed_inquiry, container, false);
        return view;
    }
}
