/*
 * Loads and lists the credit of each agent under the logged-in agent as soon as the view is
 * created, with no user action. onCreateView applies the saved language, then lets init bind the
 * views, create the progress dialog and read the stored id and secret key. It then shows that
 * dialog as a blocking spinner and calls show_credit. show_credit posts the credentials; on a
 * "Done" reply it turns each MyAgentsCredit entry into a credit_agent and hands the list to
 * adapter_credit_agent on a vertical RecyclerView, and on an "Error" reply it shows the server's
 * Message. Each callback path after the isAdded check dismisses the dialog.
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
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Settings.SellerServices;
import com.drarevel.smartpay.adapter.adapter_credit_agent;
import com.drarevel.smartpay.model.credit_agent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frg_creditAgent extends Fragment {
    Toolbar toolbar;
    Locale locale;
    RecyclerView recyclerView;
    /**
     * Platform dialog created in init and configured in onCreateView, so init must run first.
     */
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    String token,userID;
    adapter_credit_agent adapter_agent;
    /**
     * Rebuilt on every "Done" reply, presized to the array length.
     */
    ArrayList<credit_agent> credit_agentArrayList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Applied before inflation so the layout resolves its strings in the saved language.
      loadLanguage();
        View root = inflater.inflate(R.layout.frg_credit_agent, container, false);
        init(root);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor an outside touch closes the spinner; only the dismiss calls in
        // show_credit's callbacks remove it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Fires the request at once; the credentials come from init, so this call must follow it.
        show_credit(userID,token);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SellerServices.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        return root;
    }

    private void init(View v) {
        toolbar=v.findViewById(R.id.toolbar_credit_agent);
        recyclerView=v.findViewById(R.id.recycle_credit_agent);
        progressDialog=new ProgressDialog(getActivity());

        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }

        preferences=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Missing credentials fall back to "0" and are still sent.
        token=preferences.getString("usertoken","0");
        userID=preferences.getString("userid","0");
    }

    private void show_credit(String id ,String sec){
        // A new queue per call; no retry policy is set, so Volley's default one applies.
        RequestQueue queue=Volley.newRequestQueue(getActivity());
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("AgentId",id);
            jsonObject.put("SecretKey",sec);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Log.e("** err json 1",e.toString());
        }


        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, "https://agent-portal.example/api/Agents/GetMyAgentsCredit", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                try {
                    // The Response field picks the branch: "Done" parses the list, "Error" shows
                    // Message, and any other value only closes the dialog; a missing field throws
                    // into the catch.
                    String st = response.getString("Response");

                    if (st.equals("Done")) {
                        JSONArray jsonArray=new JSONArray();
                        jsonArray = response.getJSONArray("MyAgentsCredit");
                        credit_agentArrayList=new ArrayList<>(jsonArray.length());

                        // An empty list only shows a toast; the RecyclerView keeps whatever
                        // adapter it had, which is none on first load.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(getActivity(),getResources().getString(R.string.not_credit), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } else {
                            Log.e("** response", "enter");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object=(JSONObject)jsonArray.get(i);
                                credit_agent credit_agent = new credit_agent();
                                credit_agent.setCenterName(object.getString("CenterName"));
                                // getInt throws for a missing or non-numeric field, discarding the
                                // whole list through the catch; a fractional number is cut to its
                                // integer part.
                                credit_agent.setCenterNumber(object.getInt("CenterNumber"));
                                credit_agent.setCreadit(object.getInt("creadit"));
                                credit_agentArrayList.add(credit_agent);
                            }

                            // The adapter and layout manager are set only after every entry has
                            // parsed, so one bad entry leaves the view unchanged.
                            adapter_agent = new adapter_credit_agent(getActivity(), credit_agentArrayList);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setAdapter(adapter_agent);
                            progressDialog.dismiss();
                        }

                    }else if (st.equals("Error")){
                        // The server's Message is logged and shown as sent.
                        Log.e("** error",""+response.getString("Message"));
                        Toast.makeText(getActivity(), response.getString("Message"), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Log.e("** err json 2",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;

                // Exact class comparison, so subclasses of these errors fall through to the
                // generic message.
                if (error.getClass().equals(TimeoutError.class)) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                Log.e("** err", error.toString());
                progressDialog.dismiss();
            }
        });

        queue.add(jsonObjectRequest);
    }
    private void loadLanguage() {


        // Sets the saved code as the process default locale and on this context's resources.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
    private String getLangCode() {
        SharedPreferences lang = getActivity().getSharedPreferences("lang",
                Context.MODE_PRIVATE);
        // Defaults to Arabic when no language was saved.
        String code = lang.getString("key_lang", "ar");
        Log.e("**code", code);
        return code;

    }

}
