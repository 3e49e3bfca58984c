/*
 * onCreateView applies the language, wires the back arrow to the host activity, reads the agent id
 * and key from userinfo and the provider id from the arguments, and calls getPackages only when
 * online. getPackages fetches the list with a GET and builds one Data per array entry for a fresh
 * adapter_speed. On a failure message it either logs the agent out to Login or shows the message.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.drarevel.smartpay.adapter.adapter_speed;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.Speed.Data;
import com.drarevel.smartpay.model.progressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the packages of the provider in the argument "ServiecProviderId"; a package opens the contract form
public class frg_speed extends Fragment {

    RecyclerView recyclerView;
    Toolbar toolbar;
    String token, userID, ServiecProviderId;
    progressDialog progressDialog;
    SharedPreferences preferences;
    Change_language cL;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cL = new Change_language(getActivity());
        cL.loadLanguage();
        View v = inflater.inflate(R.layout.frg_speed, container, false);
        recyclerView = v.findViewById(R.id.recycle_speed);
        toolbar = v.findViewById(R.id.toolbar_speed);
        // English gets a left arrow; any other language gets a right arrow.
        if (cL.getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        // The host activity must implement frg_add_new_subscription.Interface_back_subscribe, or
        // the back tap throws ClassCastException.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((frg_add_new_subscription.Interface_back_subscribe) getActivity()).back_subscripe();
            }
        });

        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        progressDialog = new progressDialog(getActivity());
        // Missing credentials default to "0" and still go into the request path.
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        // The fragment needs arguments holding this key; with no arguments set, getArguments()
        // returns null and this line throws.
        ServiecProviderId = getArguments().getString("ServiecProviderId");

        // When offline, a toast is shown and the list stays empty; nothing retries later.
        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
            progressDialog.ShowProgressDialog(true);
            getPackages();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void getPackages() {
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // Agent id, key and provider id make up the path of a body-less GET; for example, agent
        // 12, key k and provider 5 end the path with 12/k/5.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://payments.example/api/GetServicesPackages/" + userID + "/" + token + "/" + ServiecProviderId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden before parsing starts, so a malformed response cannot leave the dialog on
                // screen.
                progressDialog.HideProgressDialog();
                try {
                    if (response.getString("Response").equals("Success")) {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        ArrayList<Data> dataArrayList = new ArrayList<>();
                        // Each entry must carry Id, ServicePackageName, Price and Notes; a single
                        // missing key throws and drops the whole list, not just that entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Data data = new Data();
                            data.setId(object.getString("Id"));
                            data.setServicePackageName(object.getString("ServicePackageName"));
                            data.setPrice(object.getString("Price"));
                            data.setNotes(object.getString("Notes"));
                            dataArrayList.add(data);
                        }
                        // An empty array still installs an empty adapter after the toast,
                        // replacing any earlier list.
                        if (dataArrayList.size() == 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.in_no_package), Toast.LENGTH_SHORT).show();
                        }
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(new adapter_speed(getActivity(), dataArrayList, ServiecProviderId));
                    } else {
                        String message = response.getString("Message");
                        // Either of these two messages logs the agent out: token and id become
                        // "x", credit becomes "0", and Login opens in a cleared new task.
                        if (message.equals("Agent Not Found") || message.equals("Invalied Secret Key , Try Again Later")) {
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            preferences.edit().putString("credit", "0").apply();
                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Only the stack trace is printed; the user sees no message, and no new
                    // adapter is installed unless parsing reached that point.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("** err packages", error.toString());
                progressDialog.HideProgressDialog();
                // Compares exact classes, so subclasses of TimeoutError or ServerError get the
                // generic try_again text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
            }
        });
        // No retry policy is set here, so Volley's default timeout and retries apply.
        queue.add(jsonObjectRequest);
    }
}
