/*
 * Lets the user pick a start and end date and opens NewReports with them. onCreateView applies the
 * saved language, inflates the layout, and then calls init, which binds the views, reads the
 * stored token and user id, and sets both date pickers to today; the two click handlers are wired
 * last. When the device is online, Show_reports formats each picker as month-day-year and passes
 * both strings with the credentials as intent extras. When offline it only shows a toast.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.NewReports;
import com.drarevel.smartpay.activities.Settings.Reports;
import com.drarevel.smartpay.model.AppStatus;

import java.util.Calendar;
import java.util.Locale;

public class frg_new_report extends Fragment {

    RecyclerView recyclerView;
    Toolbar toolbar;
    DatePicker from, to;
    Button show_report;
    SharedPreferences preferences;
    /**
     * token and userID are read from the userinfo preferences in init and fall back to "0" when
     * absent; datefrom and dateto are rebuilt on each click from the pickers.
     */
    String token, userID ,datefrom, dateto;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflate so the layout and every later getString resolve in the saved
        // language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_new_report, container, false);
        init(view);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Reports.class);
                // CLEAR_TOP finishes the activities above an existing Reports in the back stack
                // instead of stacking another one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });


        show_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only connectivity is checked here; the two dates are passed as picked, with no
                // ordering check between them.
                if (AppStatus.getInstance(getActivity()
                        .getApplicationContext()).isOnline()) {

                    Integer year = from.getYear();
                    Integer month = from.getMonth();
                    Integer day = from.getDayOfMonth();

                    // DatePicker months are zero-based, and left-to-right evaluation adds 1
                    // numerically before any string joins, so month index 11 and day 3 give
                    // "12-3-" followed by the year, not "111-3-".
                    datefrom =  month + 1 + "-" + day + "-" + year;

                    Integer year_to = to.getYear();
                    Integer month_to = to.getMonth();
                    Integer day_to = to.getDayOfMonth();

                    dateto = String.valueOf(month_to + 1) + "-" + day_to + "-" + year_to;

                    Intent intent = new Intent(getActivity(), NewReports.class);
                    intent.putExtra("userID" , userID);
                    intent.putExtra("token" , token);
                    // NewReports reads the dates under these _new keys; frg_report_process sends
                    // the same format under plain dateto and datefrom.
                    intent.putExtra("dateto_new" , dateto);
                    intent.putExtra("datefrom_new" , datefrom);
                    startActivity(intent);

                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    private void init(View view) {
        toolbar = view.findViewById(R.id.toolbar_newReport);
        show_report = view.findViewById(R.id.Show_reports);
        from = view.findViewById(R.id.from);
        to = view.findViewById(R.id.to);
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // Any language code other than en, including the ar default, gets the right-pointing
        // arrow.
        if (getLangCode().equals("en")){
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        }else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // No change listener is attached, so picker values are only read when the button is
        // clicked.
        from.init(year, month, day, null);

        Calendar calendar_to = Calendar.getInstance();
        int year_t = calendar_to.get(Calendar.YEAR);
        int month_t = calendar_to.get(Calendar.MONTH);
        int day_t = calendar_to.get(Calendar.DAY_OF_MONTH);
        to.init(year_t, month_t, day_t, null);

    }
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics()
        );
    }


    private String getLangCode() {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Falls back to ar when no language has been saved yet.
        String lang = preferences.getString("key_lang", "ar");

        return lang;
    }


}
