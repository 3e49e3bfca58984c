/*
 * Signs an agent in. The button checks the connection and that both fields are filled, then posts
 * UserName and Password as JSON through Volley. A reply whose status is "done" is written to the
 * "userinfo" preferences that the payment screens read, starts FCMRegistrationService and opens
 * Home. Any other status text is shown as a toast. Both Volley listeners hide the progress dialog
 * before anything else, so it closes on every reply and on every error.
 */
package com.drarevel.smartpay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarevel.smartpay.Notification.FCMRegistrationService;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.model.AppStatus;
import com.drarevel.smartpay.model.Change_language;
import com.drarevel.smartpay.model.progressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    EditText userName, password;
    Button btnLogin;
    progressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the saved language is loaded before the layout is
        // inflated.
        new Change_language(this).loadLanguage();
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.userName);
        password = findViewById(R.id.password);
        btnLogin = findViewById(R.id.btnLogin);
        progress = new progressDialog(this);

        // Home sends the agent back here when the update is refused
        if ("update".equals(getIntent().getStringExtra("keyVersion"))) {
            Toast.makeText(this, getResources().getString(R.string.update_now), Toast.LENGTH_LONG).show();
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String name = userName.getText().toString().trim();
                String pass = password.getText().toString();
                // The offline check comes first in the else-if chain, so with no connection the
                // empty-field message is never reached.
                if (!AppStatus.getInstance(getApplicationContext()).isOnline()) {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                } else if (name.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(Login.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays up until one of the two listeners in login() hides it.
                    progress.ShowProgressDialog(false);
                    login(name, pass);
                }
            }
        });
    }

    private void login(String name, String pass) {
        final String URL = "https://payments.example/api/servicesapi/login";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("UserName", name);
            parameters.put("Password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.HideProgressDialog();
                try {
                    // If "status" is missing, getString throws JSONException, which is only
                    // logged, so the agent sees nothing after the dialog closes.
                    String status = response.getString("status");
                    if (status.equals("done")) {
                        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                        // Every getString and getDouble in this chain runs before apply(), so one
                        // missing key throws and nothing at all is saved. The credit is stored
                        // through String.valueOf(double): a reply of 150 becomes "150.0", the text
                        // the pay screen shows as credit. The keys "tooken", "namen" and "cridet1"
                        // must match the reply exactly.
                        preferences.edit()
                                .putString("usertoken", response.getString("tooken"))
                                .putString("userid", response.getString("Id"))
                                .putString("userName", response.getString("namen"))
                                .putString("credit", String.valueOf(response.getDouble("cridet1")))
                                .apply();
                        startService(new Intent(Login.this, FCMRegistrationService.class));
                        Intent intent = new Intent(Login.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // The server's status text itself becomes the message.
                        Toast.makeText(Login.this, status, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.HideProgressDialog();
                // getClass().equals matches the exact class only, so any subclass of TimeoutError
                // or ServerError falls through to the generic try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(Login.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(Login.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Login.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
        // No cached reply is stored or reused, so every tap reaches the server.
        request.setShouldCache(false);
        // The timeout is 20 000 ms with backoff 0. A negative retry count leaves Volley no attempt
        // after the first, so the login POST is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, -1, 0.0f));
        requestQueue.add(request);
    }
}
