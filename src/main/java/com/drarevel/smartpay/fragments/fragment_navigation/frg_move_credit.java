/*
 * Moves credit from the signed-in seller to another agent in three taps that must happen in order.
 * The confirm tap looks up the agent by the entered center ID and stores its id in resselerid. The
 * check-credit tap parses the amount and asks the server whether the seller has enough credit, and
 * a success there reveals the pay button. The pay tap sends the transfer through the Retrofit
 * service, using the stored amount, agent id, notes and the session values read from the
 * "userinfo" preferences. Any response reporting a bad token wipes the stored session and sends
 * the user to Login.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.Network.Service;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Settings.SellerServices;
import com.drarevel.smartpay.model.ModelConvertCredit;
import com.drarevel.smartpay.model.agents;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class frg_move_credit extends Fragment {

    Button checkCredit, pay,confirm;
    EditText value,notes,txt_centerName;
    /**
     * Id of the agent returned by the lookup in confirm() and sent as the transfer recipient in
     * convertCredit(); it stays 0 until a lookup succeeds.
     */
    int resselerid;
    TextView status, agentName,enter;
    Locale locale;
    Toolbar toolbar;
    /**
     * userID and token come from the "userinfo" preferences in init() and default to "0" when
     * nothing is stored.
     */
    String userID, token,name,txt_notes;
    SharedPreferences preferences;
    /**
     * Set only by the check-credit tap, then reused by check() and convertCredit(); it stays null
     * until a valid number has been parsed.
     */
    Double amount;
    ArrayList<agents> agents;
    /**
     * progressDialog is shared by the check and pay flows, while progressDialog2 is rebuilt on
     * every confirm tap.
     */
    ProgressDialog progressDialog,progressDialog2;
    String Tag = "frg transfer credit";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the layout's strings and direction come from the stored
        // language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_move_credit, container, false);
        init(view);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SellerServices.class);
                // Clears the activities above SellerServices so the back arrow returns to a fresh
                // services screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        checkCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For example "12.5" parses to 12.5, while an empty field or "abc" shows the
                    // fill-all-fields toast and returns before any dialog or request starts.
                    amount = Double.parseDouble(value.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                    return;
                }
                txt_notes = notes.getText().toString();
                progressDialog.setMessage(getResources().getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog can't be dismissed by the user, so only the callbacks in check()
                // close it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                check();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, so every confirm() call closes its own
                // dialog.
                progressDialog2 = new ProgressDialog(getActivity());
                progressDialog2.setMessage(getResources().getString(R.string.wait));
                progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog2.show();

                confirm();
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap can't send a duplicate transfer; only the failure
                // callback in convertCredit() turns it back on.
                pay.setClickable(false);
                progressDialog.setMessage(getResources().getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                convertCredit();
            }
        });
        return view;
    }

    private void confirm(){
        // Each call builds its own Volley queue instead of sharing one across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();

        try {
            // The lookup body carries the typed center ID plus the session token and user id.
            jsonObject.put("CenterId", txt_centerName.getText().toString());
            jsonObject.put("SecretKey", token);
            jsonObject.put("userid", userID);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("**err1",e.toString());
            progressDialog2.dismiss();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://payments.example/api/Agents/Get",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Responses can arrive after the fragment has been detached, when getActivity()
                // would be null and getResources() would throw, so such responses are dropped.
                if (!isAdded()) return;
                try {
                    if (response.getString("Response").equals("Success")) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject = response.getJSONObject("AgentData");
                        name = jsonObject.getString("FullName");
                        // Kept for convertCredit(), which sends it as the recipient id.
                        resselerid = jsonObject.getInt("Id");
                        agentName.setText(name);

                        // Swaps the center-ID input for the agent's name and reveals the
                        // check-credit button, which moves the user to the next step.
                        checkCredit.setVisibility(View.VISIBLE);
                        txt_centerName.setVisibility(View.GONE);
                        confirm.setVisibility(View.GONE);
                        agentName.setVisibility(View.VISIBLE);
                        // Replaces the prompt label with a fixed agent label, leaving the current
                        // locale unused.
                        enter.setText("الوكيل : ");
                        progressDialog2.dismiss();
                    } else {
                        //jumps to login activity when his credentials is wrong and remove preferences
                        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    progressDialog2.dismiss();
                    Log.e("**err2",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                progressDialog2.dismiss();
                Log.e("**err2", error.toString());
                // Matches exact classes, so subclasses of TimeoutError or ServerError fall through
                // to the generic try-again message.
                if(error.getClass().equals(TimeoutError.class)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if(error.getClass().equals(ServerError.class)){
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        requestQueue.add(jsonObjectRequest);
    }
    private void init(View view) {
        value = view.findViewById(R.id.value_agent);
        checkCredit = view.findViewById(R.id.check_transfer);
        pay = view.findViewById(R.id.pay_transfer);
        status = view.findViewById(R.id.status_transfer);
        toolbar = view.findViewById(R.id.toolbar_creditTransfer);
        notes = view.findViewById(R.id.notes_agent);
        agentName = view.findViewById(R.id.agentName);
        txt_centerName = view.findViewById(R.id.centerNum);
        confirm = view.findViewById(R.id.confirm);
        enter = view.findViewById(R.id.enter);
        // Created once here so the check and pay listeners can reuse the same dialog.
        progressDialog = new ProgressDialog(getActivity());

        // The back arrow points left for English and right for Arabic; any other language code
        // leaves the toolbar without an icon.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }

        //get user data
        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

    }

    private void check() {
        //check credit for user, to make sure he has enough credit to transfer credit to anothor seller
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The session token travels in the URL path, and the user id and amount go in the form
        // body built by getParams().
        String url = "https://payments.example/api/servicesapi/getCridet/" + token;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        // The server returns a JSON string literal, so the raw body includes the
                        // quotes and is compared against "Done" with its quotes.
                        if (response.equals("\"Done\"")) {
                            status.setVisibility(View.VISIBLE);
                            pay.setVisibility(View.VISIBLE);
                            status.setText(getResources().getString(R.string.enough_credit));
                            checkCredit.setVisibility(View.GONE);
                            progressDialog.dismiss();
                        } else if (response.equals("\"tookeen not found\"")) {
                            //jumps to login activity when his credentials is wrong and remove preferences
                            preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            progressDialog.dismiss();
                        } else {
                            // Any other body counts as not enough credit; the check button stays
                            // visible so the user can change the amount and check again.
                            Toast.makeText(getActivity(), R.string.no_enough_credit, Toast.LENGTH_SHORT).show();
                            status.setVisibility(View.VISIBLE);
                            status.setText(getResources().getString(R.string.no_enough_credit));
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.e(Tag, error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> param = new HashMap<>();
                param.put("UserId", userID);
                param.put("Amount", amount + "");
                return param;
            }
        };

        queue.add(stringRequest);
    }

    private void loadLanguage() {
        // Sets the JVM default locale and updates the resources configuration so that later string
        // lookups use the stored language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        // Falls back to Arabic when no language has been saved.
        return getActivity().getSharedPreferences("lang",getActivity().MODE_PRIVATE).getString("key_lang","ar");
    }

    private void convertCredit() {

        // The amount and agent id go as strings, while the notes are read from the field again at
        // send time rather than from txt_notes.
        Service.getService().creatRetrofite().convertCredit(userID,token,"" +amount, notes.getText().toString(),""+resselerid).enqueue(new Callback<ModelConvertCredit>() {
            @Override
            public void onResponse(Call<ModelConvertCredit> call, retrofit2.Response<ModelConvertCredit> response) {
                if (!isAdded()) return;
                Log.e("** res con",String.valueOf(response.body()));
                          progressDialog.dismiss();
                if (response.isSuccessful()) {

                    if(response.body()!= null) {
                        String checkPay = response.body().getStatus();
                        // Only the exact status text "Done Transformation" counts as success, and
                        // it returns to Home with the task cleared.
                        if (checkPay.equals("Done Transformation")) {
                            Toast.makeText(getActivity(), checkPay, Toast.LENGTH_SHORT).show();
                            //jumps to home activity
                            Intent intent = new Intent(getActivity(), Home.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else if (checkPay.equals("tookeen not found")) {
                          //jumps to login activity when his credentials is wrong and remove preferences
                            preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit","0").apply();
                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // A null body or a non-2xx code shows a try-again toast, but the pay
                        // button stays unclickable on these paths.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelConvertCredit> call, Throwable t) {
                if (!isAdded()) return;
                Log.e("** err pay",t.toString());
                progressDialog.dismiss();
                // Turns the pay button back on after a transport failure so the user can try the
                // transfer again.
                pay.setClickable(true);
                // A socket timeout gets the no-connection message; any other throwable gets the
                // generic try-again message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if(t instanceof ServerError){
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                }
            }
        });
    }
}
