/*
 * Lets the user choose a transaction type and a date range, then opens showReports with them.
 * onCreateView applies the saved language and inflates the layout, then init reads the stored
 * token and user id and wires the back image to Home. The method then fills the type spinner with
 * the subtract, add and all strings and sets both date pickers to today. On a click while online,
 * Show_det turns the pickers into month-day-year strings, maps the selected label to a numeric
 * type and sends everything as intent extras; when offline it shows a toast.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.showReports;
import com.drarevel.smartpay.adapter.rep_adapter;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.CustomSpinnerAdapter;
import com.drarevel.smartpay.model.reportModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class frg_report_process extends Fragment implements AdapterView.OnItemSelectedListener {

    ImageView back;
    ArrayList<String> res_arrayList, res_id;
    Toolbar toolbar;
    String[] type_arrayList;
    RecyclerView report_rec;
    ArrayList<reportModel> report_array;
    rep_adapter rep_adapter;
    SharedPreferences preferences;
    DatePicker from, to;
    Button show_det;
    String token, userID, resor_id, datefrom, dateto;
    /**
     * type_id is 3 for subtract, 2 for add and 1 for all; as an int field it starts at 0.
     */
    int type_id ;
    /**
     * Set through setListener.
     */
    ClickItem listener;
    ProgressDialog progressDialog;
    ArrayList arr;
    RequestQueue requestQueue;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();

        View view = inflater.inflate(R.layout.frg_report_process, container, false);
        init(view);


        // This order fixes the spinner order, and the same three strings decide type_id on click,
        // so the labels and the mapping must change together.
        arr =new ArrayList();
        arr.add(getResources().getString(R.string.subtract));
        arr.add(getResources().getString(R.string.add));
        arr.add(getResources().getString(R.string.all));


        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), arr);
        final Spinner spin=view.findViewById(R.id.type_spin);
        spin.setAdapter(customSpinnerAdapter);

        res_arrayList = new ArrayList<>();
        res_id = new ArrayList<>();

        from = view.findViewById(R.id.from);
        to = view.findViewById(R.id.to);
        show_det = view.findViewById(R.id.Show_det);

        // Both pickers start on the current day, giving a one-day range by default.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        from.init(year, month, day, null);

        Calendar calendar_to = Calendar.getInstance();
        int year_t = calendar_to.get(Calendar.YEAR);
        int month_t = calendar_to.get(Calendar.MONTH);
        int day_t = calendar_to.get(Calendar.DAY_OF_MONTH);
        to.init(year_t, month_t, day_t, null);


        show_det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getActivity()
                        .getApplicationContext()).isOnline()) {


                    Integer year = from.getYear();
                    Integer month = from.getMonth();
                    Integer day = from.getDayOfMonth();

                    // Months are zero-based, and the left-to-right evaluation adds 1 before
                    // joining, so month index 0 and day 9 give "1-9-" followed by the year.
                    datefrom =  month + 1 + "-" + day + "-" + year;

                    // If the selected item matches none of the three strings, type_id keeps the
                    // value from the previous click, or 0 before any.
                    if (spin.getSelectedItem().equals(getResources().getString(R.string.subtract))) {
                        type_id = 3;
                    } else if (spin.getSelectedItem().equals(getResources().getString(R.string.add))) {
                        type_id = 2;
                    } else if (spin.getSelectedItem().equals(getResources().getString(R.string.all))){
                        type_id = 1;
                    }

                    Log.e("**type" ,""+type_id);

                    Integer year_to = to.getYear();
                    Integer month_to = to.getMonth();
                    Integer day_to = to.getDayOfMonth();

                    dateto = String.valueOf(month_to + 1) + "-" + day_to + "-" + year_to;


                    // The extras keys are dateto, datefrom and typeID, and resid carries the same
                    // user id as userID.
                    Intent intent = new Intent(getActivity(), showReports.class);
                    intent.putExtra("userID" , userID);
                    intent.putExtra("token" , token);
                    intent.putExtra("dateto" , dateto);
                    intent.putExtra("datefrom" , datefrom);
                    intent.putExtra("typeID" , type_id);
                    intent.putExtra("resid" , ""+userID);
                    startActivity(intent);




                } else {

                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Must run before inflate, since it changes the configuration that the layout and getString
     * resolve against.
     */
    private void loadLanguage(){
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics()
        );
    }


    private String getLangCode(){
        SharedPreferences preferences = getActivity().getSharedPreferences("lang" , Context.MODE_PRIVATE);
        // Defaults to ar, and the code is logged under the **code tag on each call.
        String lang = preferences.getString("key_lang" , "ar");
        Log.e("**code" ,lang);

        return lang;
    }

    private void init(View view) {
        toolbar = view.findViewById(R.id.reporttoolbar);
        back = view.findViewById(R.id.back_process);
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(getActivity());


        // Both values fall back to "0" when the userinfo preferences hold nothing.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getActivity(), Home.class);
                // CLEAR_TOP finishes the activities above an existing Home in the back stack
                // instead of stacking another Home.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });


    }

    /**
     * Replaces any callback stored earlier.
     */
    public void setListener(ClickItem listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Callback a host can register through setListener; it declares the single method
     * clickreports.
     */
    public interface ClickItem {
        public void clickreports();
    }

}
