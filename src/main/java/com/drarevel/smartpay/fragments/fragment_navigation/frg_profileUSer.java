/*
 * Shows the signed-in user's profile and lets them change their password. onCreateView applies the
 * saved language and inflates the layout, then init binds the views and calls assign, which reads
 * token, user id and name from userinfo and, when online, starts userData; onClick is wired
 * afterwards. userData posts the id and token and fills the name, phone and email fields from the
 * reply. The change-password dialog validates two entries and calls changePass. Both requests
 * clear the stored credentials and return to Login when the server reports the token missing, and
 * changePass does the same after a successful update.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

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
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.model.AppStatus;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class frg_profileUSer extends Fragment {

    TextView name, email, phone;
    Button changePass, doneChange;
    Toolbar toolbar;
    EditText newPass, retryNewPass;
    Dialog myDialog;
    SharedPreferences preferences;
    LinearLayout  linProgress;
    /**
     * token and userID default to "0" when not stored; txt_name is the cached name shown before
     * any reply, and tt_name holds the name the server returns.
     */
    String token, userID, txt_phone, txt_email, txt_name, tt_name;
    /**
     * Created once in assign and reused by every change-password attempt; changePass's listeners
     * dismiss it.
     */
    ProgressDialog progressDialog;
    String Tag = "frg user profile";
    Locale locale;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_profileuser, container, false);
        init(view);
        onClick();
        return view;
    }

    /**
     * Must run after init has bound the views, because it writes to toolbar, name and linProgress.
     */
    private void assign() {

        progressDialog = new ProgressDialog(getActivity());


        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        txt_name = preferences.getString("userName", "0");
        // The cached name appears immediately; userData later overwrites it with the server's
        // value if the reply carries one.
        name.setText(txt_name);

        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
            userData();
        } else {
            // When offline, the progress layout is hidden here because userData, which would
            // otherwise hide it, never runs.
            linProgress.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Home.class);
                // CLEAR_TOP finishes whatever sits above an existing Home in the back stack rather
                // than adding a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Dialog is built on each tap, and newPass, retryNewPass and doneChange
                // are rebound to its views, so changePass always reads the most recently opened
                // dialog.
                myDialog = new Dialog(getActivity());
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.dialog_change_password);

                newPass = myDialog.findViewById(R.id.newPass);
                retryNewPass = myDialog.findViewById(R.id.retryNewPass);
                doneChange = myDialog.findViewById(R.id.doneChange);

                myDialog.show();

                doneChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

                            // Both fields must be non-empty before they are compared; for example
                            // "abc" and "abd" show valdPass and send nothing.
                            if (!newPass.getText().toString().isEmpty() && !retryNewPass.getText().toString().isEmpty()) {
                                if (!newPass.getText().toString().equals(retryNewPass.getText().toString())) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.valdPass), Toast.LENGTH_LONG).show();
                                } else {
                                    // The spinner cannot be cancelled by the user, so it stays up
                                    // until one of changePass's listeners dismisses it.
                                    progressDialog.setMessage(getResources().getString(R.string.wait));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();

                                    changePass();
                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });


    }

    /**
     * Sets the default locale and the resources configuration before inflation, so strings come
     * out in the saved language.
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


    /**
     * Defaults to ar when no language has been saved; assign compares the result with en to pick
     * the arrow direction.
     */
    private String getLangCode(){
        SharedPreferences preferences = getActivity().getSharedPreferences("lang" , Context.MODE_PRIVATE);
        String lang = preferences.getString("key_lang" , "ar");

        return lang;
    }

    /**
     * Binds the profile views and then hands over to assign, so every view assign touches is set
     * before it runs.
     */
    private void init(View view) {

        name = view.findViewById(R.id.nameNav);
        email = view.findViewById(R.id.emailNav);
        phone = view.findViewById(R.id.phoneNav);
        changePass = view.findViewById(R.id.changePassword);
        linProgress = view.findViewById(R.id.progressLayout);
        toolbar = view.findViewById(R.id.toolbar_profileUser);
        assign();

    }

    private void userData() {

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject_getData = new JSONObject();
        try {
            // The body uses the keys Id and tooken; changePass sends the same two plus
            // newpassword.
            jsonObject_getData.put("Id", userID);
            jsonObject_getData.put("tooken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, "https://payments.example/api/servicesapi/resladata", jsonObject_getData,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A reply with a status field is treated as an outcome message, not
                            // profile data; getString throws when the field is absent, which
                            // routes control to the catch branch that reads the profile.
                            String status = response.getString("status");
                            // Stale token: the stored token and id are overwritten with "x" and
                            // Login is started, and NEW_TASK together with CLEAR_TASK replaces the
                            // whole task, so Back cannot return to this screen.
                            if (status.equals("tookeen not found")) {
                                preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } else {
                                // Any other status value shows a generic error and leaves the
                                // profile fields unchanged.
                                Toast.makeText(getActivity(), "there exist error", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(Tag, e.toString());

                            // A response without "status" carries the profile data
                            try {
                                // If any of mob, email or namen is missing, getString throws
                                // before the TextViews are set, so none of the three is updated.
                                txt_phone = response.getString("mob");
                                txt_email = response.getString("email");
                                tt_name = response.getString("namen");

                                name.setText(tt_name);
                                phone.setText(txt_phone);
                                email.setText(txt_email);
                                linProgress.setVisibility(View.GONE);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Log.e(Tag, e1.toString());
                                linProgress.setVisibility(View.GONE);
                            }
                        }
                        // Runs after both the status branch and the profile branch, so the
                        // progress layout is hidden whichever way the reply was parsed.
                        linProgress.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(Tag, error.toString());
                // getClass().equals matches the exact class only, so a subclass of TimeoutError or
                // ServerError falls through to the generic try_again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                linProgress.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Called only after the dialog checks pass and progressDialog is showing; both listeners below
     * dismiss it.
     */
    private void changePass() {

        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject_change = new JSONObject();
        try {
            jsonObject_change.put("Id", userID);
            jsonObject_change.put("tooken", token);
            // Reads the new password from the dialog fields bound by the latest tap on changePass.
            jsonObject_change.put("newpassword", newPass.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(Tag, e.toString());
            progressDialog.dismiss();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, "https://payments.example/api/servicesapi/updatepass", jsonObject_change,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("status");

                            if (status.equals("tookeen not found")) {
                                preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } else if (status.equals("updated")) {
                                Toast.makeText(getActivity(), "Done change password", Toast.LENGTH_LONG).show();
                                // The dialog is closed before leaving; a status other than updated
                                // or tookeen not found does nothing except reach the spinner
                                // dismissal below.
                                myDialog.dismiss();

                                preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                preferences.edit().putString("usertoken", "x").apply();
                                preferences.edit().putString("userid", "x").apply();
                                Intent intent = new Intent(getActivity(), Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(Tag, e.toString());
                            progressDialog.dismiss();
                        }
                        // Dismisses the spinner for every parsed or failed reply; a second dismiss
                        // after the catch branch has no further effect on a dialog that is no
                        // longer showing.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(Tag, error.toString());
                // Uses the same exact-class mapping as userData, then dismisses the spinner so the
                // screen becomes usable again.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

}
