/*
 * Fetches the agent's credit and handles the reply on the main thread. getCredit posts the id and
 * token as JSON through Volley. A reply with any status field is a failure, and "tookeen not
 * found" signs the agent out by overwriting the session in userinfo and opening Login in a fresh
 * task. Any other reply is read as account data: its cridet1 becomes the stored credit text and is
 * shown in the given TextView. Network errors only show a toast.
 */
package com.drarevel.smartpay.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

// server calls that several screens share
public class api {
    /**
     * Used for the queue, preferences, toasts, strings and starting Login; the NEW_TASK flag set
     * there lets a non-activity context start it.
     */
    Context context;

    public api(Context context) {
        this.context = context;
    }

    // the agent's credit (ACCOUNTDATA, as Home.getPoints), kept in userinfo and shown in the TextView
    public void getCredit(String userID, String token, final TextView textCredit) {
        final String URL = "https://payments.example/api/servicesapi/ACCOUNTDATA";
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("Id", userID);
            parameters.put("tooken", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SharedPreferences preferences = context.getSharedPreferences("userinfo", MODE_PRIVATE);
                // Any status key, whatever its value, ends handling here without touching the
                // stored credit.
                if (response.has("status")) {
                    if (response.optString("status").equals("tookeen not found")) {
                        // The session values become "x" and the credit "0", as three separate
                        // asynchronous writes.
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        preferences.edit().putString("credit", "0").apply();
                        Intent intent = new Intent(context, Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "there exists error", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // optDouble gives NaN when cridet1 is missing, so "NaN" is stored and shown; a
                // value of 150 becomes "150.0".
                String credit = String.valueOf(response.optDouble("cridet1"));
                preferences.edit().putString("credit", credit).apply();
                textCredit.setText(credit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This is an exact class match, so subclasses of TimeoutError or ServerError fall
                // through to the generic message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(context, context.getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(context, context.getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // No cached response is used or stored, so the credit shown always comes from this call.
        request.setShouldCache(false);
        // A ten-second timeout; the negative retry count means a failed attempt is not repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, -1, 0.0f));
        requestQueue.add(request);
    }
}
