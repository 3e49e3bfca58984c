/*
 * Subclasses supply the service through assignService. init calls it after reading the agent id
 * and secret key from the userinfo preferences and before setting the title and showing or hiding
 * the donor field. The enquiry button checks connectivity and the required fields, shows the
 * progress dialog and calls getInvoice. The response then opens the pay screen with the returned
 * figures, logs out on an invalid key, or shows the server's message.
 */
package com.drarevel.smartpay.fragments.Donations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.GeneralFacilities.GeneralFacilitiesPay;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.progressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One donation: the amount (and the donor's number where the service has donor accounts), the
 * GetInvoce inquiry for the service, then the shared pay step GeneralFacilitiesPay. Each donation
 * fragment sets its service in assignService() and its way back in clickBack().
 */
public abstract class frg_donation extends Fragment {
    Toolbar toolbar;
    TextView title;
    EditText edit_amount, edit_donorNum;
    Button enquiry;
    progressDialog progress;
    SharedPreferences preferences;
    /**
     * token and userID fall back to "0" when userinfo holds nothing, and ServiceID and ServiceName
     * are filled by assignService.
     */
    String token, userID, ServiceID, ServiceName;
    /**
     * This is a boxed Boolean, so assignService must set it before init unboxes it; an unset null
     * would throw NullPointerException.
     */
    Boolean hasChildren;
    Change_language cL;

    abstract void assignService();

    abstract void clickBack();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the stored language before inflating, so the layout's strings and the arrow
        // choice in init both use it.
        cL = new Change_language(getActivity());
        cL.loadLanguage();
        View view = inflater.inflate(R.layout.frg_donation, container, false);
        init(view);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });

        enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and no request is sent.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    // The amount is always required, and the donor number only when hasChildren is
                    // true; otherwise the hidden field's text is still passed on as Phone.
                    if (edit_amount.getText().toString().isEmpty()
                            || (hasChildren && edit_donorNum.getText().toString().isEmpty())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    } else {
                        // Every path through the response and error handlers below hides this
                        // dialog again.
                        progress.ShowProgressDialog(false);
                        getInvoice(edit_amount.getText().toString(), edit_donorNum.getText().toString());
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void init(View view) {
        toolbar = view.findViewById(R.id.toolbar_donation);
        title = view.findViewById(R.id.title_donation);
        edit_amount = view.findViewById(R.id.amount_donation);
        edit_donorNum = view.findViewById(R.id.donor_num_donation);
        enquiry = view.findViewById(R.id.enquiry_donation);
        progress = new progressDialog(getActivity());

        // "en" gets a left back arrow; any other code, including the default "ar", gets a right
        // arrow.
        if (cL.getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // Must run before the next two lines, because both of them read the values it assigns.
        assignService();
        title.setText(ServiceName);
        // only the services with donor accounts ask for the donor's number
        edit_donorNum.setVisibility(hasChildren ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts the inquiry with the agent, key, service and number. On success it forwards the
     * provider amount, commission, end-user total, customer name, service cost and BalancePayable
     * flag to GeneralFacilitiesPay.
     */
    private void getInvoice(String amount, final String number) {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AgentId", userID);
            jsonObject.put("SecretKey", token);
            jsonObject.put("ServiceId", ServiceID);
            jsonObject.put("Phone", number);
            // CustomerPhone is always sent empty for donations.
            jsonObject.put("CustomerPhone", "");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("** err Json", e.toString());
        }

        // the donated amount travels as the shipping value, as the manual WE amount does
        String url = "https://billing-api.example/api/v1/InqueryMobServices/GetInvoce?shhipping_val=" + amount;
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("** response inquiry", response.toString());
                    String res = response.getString("Response");
                    String msg = response.getString("Message");
                    progress.HideProgressDialog();
                    // Only the exact text Success counts as success; any other Response is judged
                    // by its Message.
                    if (res.equals("Success")) {
                        Intent intent = new Intent(getActivity(), GeneralFacilitiesPay.class);
                        intent.putExtra("AmountInServiceProvider", response.getString("AmountInServiceProvider"));
                        intent.putExtra("Commission", response.getString("Commission"));
                        intent.putExtra("EndUserPay", response.getString("EndUserPay"));
                        intent.putExtra("CustomerName", response.getString("CustomerName"));
                        intent.putExtra("ServiceCost", response.getString("ServiceCost"));
                        intent.putExtra("BalancePayable", response.getBoolean("BalancePayable"));
                        intent.putExtra("number", number);
                        intent.putExtra("title", ServiceName);
                        // serviceId and billsID both carry ServiceID, and title and billsName both
                        // carry ServiceName.
                        intent.putExtra("serviceId", ServiceID);
                        intent.putExtra("billsID", ServiceID);
                        intent.putExtra("billsName", ServiceName);
                        startActivity(intent);
                    } else if (msg.equals("Invalied SecretKey")) {
                        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent i = new Intent(getActivity(), Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing key in the response lands here: the dialog is hidden and a log
                    // line written, with no message shown to the user.
                    e.printStackTrace();
                    progress.HideProgressDialog();
                    Log.e("** err Json", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                Log.e("** err inquiry", error.toString());
                // Matches the exact class: a timeout shows notConnect, a server error shows
                // err_try, and any other error, subclasses of these two included, shows try_again.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sets a 30-second timeout; with a negative retry count, Volley makes no second attempt,
        // so a timed-out inquiry is not resent.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0f));
        queue.add(objectRequest);
    }
}
