/*
 * Lets the agent pick a from and to date, posts them with the stored agent id and secret key to a
 * reports endpoint, and shows the net commission for that range. onCreateView applies the saved
 * language before inflating, then init binds the views and reads the credentials. The button
 * handler formats both dates into the datefrom and dateto fields, shows the progress dialog and
 * then calls show_reports, which reads those fields, so that order matters. The response handler
 * either sums the commissions into totalAmount, displays the sum and resets it, or shows a
 * no-commission message for an empty report. Every reply path after the isAdded check hides the
 * dialog.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Settings.Reports;
import com.drarevel.smartpay.model.New_Report;
import com.drarevel.smartpay.model.progressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frg_collected_commission extends Fragment {
    Toolbar toolbar;
    TextView collectedCommsion, txt_com;
    DatePicker datePicker_from, datePicker_to;
    Button getCommission;
    SharedPreferences preferences;
    progressDialog progressDialog;
    String token, userID;
    ArrayList<New_Report> newReportArrayList;
    /**
     * Running sum built in the response handler; it is reset to 0.0 after each total is displayed,
     * so a later request starts from zero.
     */
    Double totalAmount = 0.0;
    /**
     * Second instance of the same dialog type, used only for sendScroll on the result view; the
     * show and hide calls go through the progressDialog field.
     */
    progressDialog p;
    /**
     * Set by the button handler and read by show_reports when it builds the request body.
     */
    String datefrom, dateto;
    ScrollView scroll_collected;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflate so the layout's strings and drawables resolve in the saved language.
        loadLanguage();
        View root = inflater.inflate(R.layout.frg_collected_commission, container, false);
        init(root);

        // The back arrow opens the Reports activity rather than popping this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Reports.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        getCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Integer day, month, year;
                // DatePicker months are zero-based, so one is added below, with no zero padding:
                // picker month 0 and day 5 give "1-5-" followed by the year, unlike the padded
                // form of GetCurrentDate.
                year = datePicker_from.getYear();
                month = datePicker_from.getMonth();
                day = datePicker_from.getDayOfMonth();
                // Java evaluates left to right, so month + 1 is integer addition before the string
                // concatenation starts.
                datefrom = month + 1 + "-" + day + "-" + year;


                year = datePicker_to.getYear();
                month = datePicker_to.getMonth();
                day = datePicker_to.getDayOfMonth();
                dateto = String.valueOf(month + 1) + "-" + day + "-" + year;


                // Shown here and hidden by whichever response or error callback runs.
                progressDialog.ShowProgressDialog(false);
                show_reports();

            }
        });
        return root;
    }

    private void init(View v) {
        toolbar = v.findViewById(R.id.toolbar_collected_commission);
        collectedCommsion = v.findViewById(R.id.collectedCommision);
        txt_com = v.findViewById(R.id.txt_com);
        datePicker_from = v.findViewById(R.id.from_commission);
        datePicker_to = v.findViewById(R.id.to_commission);
        getCommission = v.findViewById(R.id.getCommission);
        scroll_collected=v.findViewById(R.id.scroll_collected);

        // Credentials fall back to "0" when not stored; they are read once here and reused by
        // every request from this view.
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        progressDialog = new progressDialog(getActivity());
        p = new progressDialog(getActivity());

        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // Only "en" and "ar" set a navigation icon, a left arrow for English and a right arrow for
        // Arabic; any other stored code sets none.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }
    }
    private void loadLanguage() {


        // Applies the saved code both as the process default locale and to this context's
        // resources; the fresh Configuration carries only the locale.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        SharedPreferences lang = getActivity().getSharedPreferences("lang",
                Context.MODE_PRIVATE);
        // Defaults to Arabic when no language has been saved.
        String code = lang.getString("key_lang", "ar");
        Log.e("**code", code);
        return code;

    }
    private void show_reports() {

        // A new request queue is created for each call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("From", datefrom);
            jsonObject.put("To", dateto);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.HideProgressDialog();
            Log.e("** err json", e.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://agent-portal.example/api/Agents/GetAgentNewReports", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley can deliver after the fragment is detached, when getResources and
                // getActivity would fail, so the reply is dropped.
                if (!isAdded()) return;
                try {
                    // A missing Report array throws JSONException, which the catch below turns
                    // into only hiding the dialog.
                    JSONArray jsonArray = response.getJSONArray("Report");
                    if (jsonArray.length() == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.not_commission), Toast.LENGTH_LONG).show();


                        txt_com.setText(getResources().getString(R.string.not_commission));
                        txt_com.setVisibility(View.VISIBLE);
                        collectedCommsion.setVisibility(View.GONE);
                        progressDialog.HideProgressDialog();
                    } else {

                        newReportArrayList = new ArrayList<>(jsonArray.length());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);

                            // Commission arrives as a string and is parsed; a null or non-numeric
                            // one counts as 0. Any Type containing "-Return" counts negatively, so
                            // entries of 5.0 and 2.0, where the second is a return, sum to 3.0.
                            double commission = object.optDouble("commission", 0);
                            // getString throws when Type is absent, which abandons the rest of the
                            // response through the catch below.
                            String type = object.getString("Type");

                            String strDouble = Double.toString(commission);

                            // returned transactions subtract their commission
                            if (type.contains("-Return")) {

                                totalAmount = totalAmount + (commission * -1.0);
                            }else{
                                totalAmount = totalAmount + commission;

                            }
                        }
                        // truncate to three decimal places
                        totalAmount = Math.floor(totalAmount * 1000) / 1000;
                        collectedCommsion.setVisibility(View.VISIBLE);
                        // Concatenation prints the Double, so a sum of 2.5679 truncated above to
                        // floor(2567.9) / 1000 = 2.567 shows as "2.567", and a whole sum shows as
                        // "3.0".
                        collectedCommsion.setText("" + totalAmount);
                        txt_com.setVisibility(View.GONE);
                        // Reset after display so the next button press does not add onto this
                        // total.
                        totalAmount=0.0;
                        p.sendScroll(scroll_collected);
                        progressDialog.HideProgressDialog();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.HideProgressDialog();
                    Log.e("** err json", e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.e("** err reports", error.toString());

                // Exact class comparison, so subclasses of these errors fall through to the
                // generic message.
                if (error.getClass().equals(TimeoutError.class)) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

                progressDialog.HideProgressDialog();
            }
        });
        // 20-second timeout with zero backoff; a maximum retry count of -1 leaves Volley no retry
        // attempts, so one failure goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0));

        queue.add(jsonObjectRequest);
    }

    /**
     * Formats the current time as zero-padded month-day-year in the US locale, so month 1 and day
     * 5 give "01-05-" followed by the year.
     */
    public String GetCurrentDate() {
        Date closingTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        String currentdate = dateFormat.format(closingTime.getTime());
        return currentdate;
    }


}
