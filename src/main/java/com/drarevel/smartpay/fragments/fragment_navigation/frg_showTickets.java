/*
 * Lets the user pick a start and end date and opens the ticket list for that range. onCreateView
 * applies the saved language before inflating. init sets the toolbar arrow and back navigation to
 * Reports and reads the stored token and user id. Setdate sets both pickers to today and wires the
 * show button. The button formats each picker's date and passes both dates, plus the credentials,
 * to the showTickets activity as extras. No network request is made in this fragment.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Settings.Reports;
import com.drarevel.smartpay.activities.showTickets;

import java.util.Calendar;
import java.util.Locale;

public class frg_showTickets extends Fragment {
    Button show_det;
    DatePicker from;
    DatePicker to;
    RecyclerView ticket_rec;
    Locale locale;

    Toolbar toolbar;

    ProgressDialog progressDialog;
    RequestQueue requestQueue;


    SharedPreferences preferences;
    String datefrom;
    String dateto;
    String token;
    String userID;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_showtickets, container, false);
        init(v);
        Setdate(v);
        return v;
    }

    private void init(View view) {
        toolbar = view.findViewById(R.id.toolbar_show_tickets);
        progressDialog = new ProgressDialog(getActivity());
        // Any code other than "en", including the default "ar", gets the right arrow.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Reports.class);
                // Back navigation starts Reports with clear-top and clear-task flags instead of
                // popping this fragment.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        // Missing values default to "0" and are passed on as they are.
        userID = preferences.getString("userid", "0");
    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    private String getLangCode() {
        SharedPreferences pre = getActivity().getSharedPreferences("lang", getActivity().MODE_PRIVATE);
        String code = pre.getString("key_lang", "ar");
        return code;
    }

    public void Setdate(View v) {

        from = v.findViewById(R.id.from);
        to = v.findViewById(R.id.to);
        show_det = v.findViewById(R.id.Show_det);
        Calendar calendar2 = Calendar.getInstance();
        int year2 = calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH);
        int dayofMonth2 = calendar2.get(Calendar.DAY_OF_MONTH);
        // No change listener is attached; the pickers are read only when the button is tapped.
        from.init(year2, month2, dayofMonth2, null);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        to.init(year, month, dayofMonth, null);


        show_det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown and dismissed within the same click handler, just before
                // the activity starts.
                progressDialog.setMessage(getResources().getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                Integer yearFrom = from.getYear();
                Integer monthFrom = from.getMonth();
                Integer dayOfMonthFrom = from.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1. Month index 11 and day 9 give
                // "12-9-" followed by the year, with no zero padding.
                datefrom = (monthFrom + 1) + "-" + dayOfMonthFrom + "-" + yearFrom + "";

                Integer yearTo = to.getYear();
                Integer monthTo = to.getMonth();
                Integer dayOfMonthTo = to.getDayOfMonth();
                dateto = (monthTo + 1) + "-" + dayOfMonthTo + "-" + yearTo + "";

                // The receiving activity reads the extras under the keys "token", "userID",
                // "dateto" and "datefrom".
                Intent intent = new Intent(getActivity(), showTickets.class);
                intent.putExtra("token", token);
                intent.putExtra("userID", userID);
                intent.putExtra("dateto", dateto);
                intent.putExtra("datefrom", datefrom);
                progressDialog.dismiss();
                startActivity(intent);
            }
        });
    }
}
