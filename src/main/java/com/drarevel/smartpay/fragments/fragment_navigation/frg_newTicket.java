/*
 * Lets a signed-in seller open a support ticket with a title and a description. When the add
 * button is tapped and the device is online, both fields are checked, the button is disabled and a
 * wait dialog is shown for three seconds. After that delay the button is re-enabled and
 * add_ticket() posts the fields with the stored user id and token, and the server's status text is
 * shown as a toast. Language and toolbar setup come from the "lang" and "userinfo" preferences
 * before and during inflation.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.drarevel.smartpay.activities.Settings.SellerServices;
import com.drarevel.smartpay.model.AppStatus;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class frg_newTicket extends Fragment {

    Toolbar toolbar;
    Button add;
    EditText description, title;
    SharedPreferences preferences;
    String token, userID;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_new_ticket, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        toolbar = view.findViewById(R.id.toolbar_newTicket);
        // Any language other than English gets the right-pointing arrow, which suits right-to-left
        // layouts.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SellerServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // The session values are read once at view creation, and both default to "0" when no login
        // has been stored.
        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        title = view.findViewById(R.id.title_ticket);
        description = view.findViewById(R.id.details_ticket);

        add = view.findViewById(R.id.addTicket);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before validation, so an offline tap only shows a toast
                // and leaves the form untouched.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    add_ticket_valid();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        return getActivity().getSharedPreferences("lang", getActivity().MODE_PRIVATE).getString("key_lang", "ar");
    }

    //////////////////////add ticket///////////////////////
    //validates the input, shows a wait dialog for 3 seconds, then sends the ticket
    public void add_ticket_valid() {
        if (!validate()) {
            // Shows the failure toast and makes sure the button is enabled; the field errors set
            // in validate() stay visible.
            onaddFailed();
            return;
        }
        // Disabled for the delay so repeated taps can't queue several sends.
        add.setEnabled(false);
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(),
                R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.show();

        // A Handler made on the UI thread runs this block there about 3000 ms later, and the
        // request is sent only after that delay.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Skips the send if the fragment was detached during the delay.
                        if (!isAdded()) return;
                        onaddSuccess();
                        progressDialog.dismiss();
                    }
                }, 3000);
    }

    public void onaddSuccess() {
        // The button is re-enabled before the request is sent, and the response callbacks never
        // touch it again.
        add.setEnabled(true);
        add_ticket();
    }

    public void onaddFailed() {
        Toast.makeText(getActivity(), "add ticket failed", Toast.LENGTH_LONG).show();
        add.setEnabled(true);
    }

    public boolean validate() {
        // Both fields are always checked so both errors can show at once, and setError(null)
        // clears any error left from an earlier tap; text made only of spaces passes because only
        // isEmpty() is tested.
        boolean valid = true;
        String txt_title = title.getText().toString();
        String txt_description = description.getText().toString();

        if (txt_title.isEmpty()) {
            title.setError("enter title");
            valid = false;
        } else {
            title.setError(null);
        }
        if (txt_description.isEmpty() ) {
            description.setError("enter description");
            valid = false;
        } else {
            description.setError(null);
        }
        return valid;
    }

    public void add_ticket() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();

        try {
            // The session and the form text go in the JSON body under the keys this endpoint
            // reads.
            jsonObject.put("usid", userID);
            jsonObject.put("tooken", token);
            jsonObject.put("Title", title.getText().toString());
            jsonObject.put("Des", description.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/servicesapi/addTicket", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                try {
                    // The server's status text is shown as-is, whatever it says.
                    String status = response.getString("status");
                    Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // Exact class matches, so subclasses of these errors get the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Keeps this request out of Volley's response cache.
        jsonObjectRequest.setShouldCache(false);
        // 60000 ms socket timeout with a max retry count of -1, which leaves no attempt after the
        // first, so a timeout is reported at once with no retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                -1,
                0.0f
        ));

        queue.add(jsonObjectRequest);
    }

}
