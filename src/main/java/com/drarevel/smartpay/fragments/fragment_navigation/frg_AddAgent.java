/*
 * Collects the details of a new agent, checks them on the device and posts them as JSON to the
 * agent creation endpoint, reporting the outcome with toasts. onCreateView applies the saved
 * language, then init finds the views and calls assign. assign reads the stored user id and token
 * and fills the language spinner, and then onClick attaches the listeners. Pressing the add button
 * checks connectivity and calls add, which shows a blocking progress dialog that the validation,
 * reply and error branches dismiss. A successful creation opens the home screen; the toolbar arrow
 * opens the seller services screen.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Settings.SellerServices;
import com.drarevel.smartpay.model.AppStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class frg_AddAgent extends Fragment {

    EditText city, gov, village;
    EditText Agent_NationalIdNumber, Agent_full_Name, Agent_center_Name, Agent_Name, Agent_Password, Agent_Email, Agent_Mobile;
    Button add;
    Spinner lang_Spinner;
    ArrayList<String> lang;
    private SharedPreferences preferences;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * add refills these from the form on each submission. CenterID and SecretKey copy the stored
     * user id and token in assign, while the request sends the same values through userID and
     * token.
     */
    String AgentName, AgentPassword, AgentCenterName, AgentFullName, AgentEmail, AgentMobile, AgentNationalIDNumber, Language, City, Governate, Village, CenterID, SecretKey;
    String token, userID;

    ProgressDialog progressDialog;
    Toolbar toolbar;

    /**
     * Set by onActivityResult from a picked image; imageToString can turn it into text.
     */
    Bitmap bitmap;
    Locale locale;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_add_agent, container, false);
        init(v);
        onClick();
        return v;
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns the bytes as Base64 text. With
     * Base64.DEFAULT, long output is broken into lines.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1 with a successful result and a non-null intent. The image at
        // the returned Uri is decoded into bitmap, and a read failure leaves bitmap unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            Uri filePath = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void init(View v) {
        toolbar = v.findViewById(R.id.toolbar_addAgent);

        Agent_Name = v.findViewById(R.id.Agent_Name);
        Agent_Password = v.findViewById(R.id.Agent_Password);
        Agent_center_Name = v.findViewById(R.id.Agent_center_Name);
        Agent_full_Name = v.findViewById(R.id.Agent_full_Name);
        Agent_Email = v.findViewById(R.id.Agent_Email);
        Agent_Mobile = v.findViewById(R.id.Agent_Mobile);
        Agent_NationalIdNumber = v.findViewById(R.id.Agent_NationalIdNumber);
        add = v.findViewById(R.id.Add_Agent_Button);
        lang_Spinner = v.findViewById(R.id.lang_Spinner);

        city = v.findViewById(R.id.city);
        gov = v.findViewById(R.id.gov);
        village = v.findViewById(R.id.village);

        // assign uses toolbar and lang_Spinner, so it has to run after the views are found.
        assign();
    }

    private void assign() {
        progressDialog = new ProgressDialog(getActivity());
        //lang
        lang = new ArrayList<>();
        // The spinner's two labels. add maps them to the codes "en" and "ar", so renaming one here
        // means changing that mapping too.
        lang.add("English");
        lang.add("Arabic");

        //CenterID
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid","0");
        CenterID=userID;
        SecretKey=token;

        // The arrow points back in the reading direction of the saved language. A code other than
        // "en" or "ar" leaves the toolbar with no navigation icon.
        if (getLangCode().equals("en"))
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        else if (getLangCode().equals("ar"))
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        //ArrayAdapter
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, lang);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lang_Spinner.setAdapter(myAdapter);
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), SellerServices.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                );
                startActivity(i);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only attempted when the device reports a connection; otherwise a
                // toast is shown and the form is left as it is.
                if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {
                    add();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //for Email_Auto_Complete
        Agent_Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = Agent_Name.getText().toString();
                Agent_Email.setText(txt + "@" + txt + ".com");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    private void add() {
        // The dialog is shown before any check, so each exit from add below has to dismiss it.
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            AgentName = Agent_Name.getText().toString();
            AgentPassword = Agent_Password.getText().toString();
            AgentCenterName = Agent_center_Name.getText().toString();
            AgentFullName = Agent_full_Name.getText().toString();
            AgentEmail = Agent_Email.getText().toString();
            AgentMobile = Agent_Mobile.getText().toString();
            City = city.getText().toString();
            Governate = gov.getText().toString();
            Village = village.getText().toString();
            AgentNationalIDNumber = Agent_NationalIdNumber.getText().toString();


            // The spinner holds only the two labels added in assign, so Language ends up as "en"
            // or "ar".
            if (lang_Spinner.getSelectedItem().toString().equals("English"))
                Language = "en";
            else if (lang_Spinner.getSelectedItem().toString().equals("Arabic"))
                Language = "ar";

            // All ten text fields must be non-empty before the other checks run. They then run in
            // order: mobile of exactly 11 characters, national id of exactly 14, then the email
            // pattern. The first failure stops with its own toast.
            if (!AgentName.equals("") && !AgentPassword.equals("") && !AgentCenterName.equals("") && !AgentFullName.equals("") && !AgentEmail.equals("") && !AgentMobile.equals("") && !AgentNationalIDNumber.equals("") && !City.equals("") && !Governate.equals("") && !Village.equals("")
            ) {
                if (AgentMobile.length() != 11) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.num_11), Toast.LENGTH_LONG).show();
                } else if (AgentNationalIDNumber.length() != 14) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.num_14), Toast.LENGTH_LONG).show();
                } else if (!AgentEmail.matches(emailPattern)) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.invalidemail), Toast.LENGTH_LONG).show();
                } else {
                    // A new request queue is created for each submission.
                    RequestQueue queue = Volley.newRequestQueue(getActivity());
                    JSONObject requestData = new JSONObject();
                    try {
                        requestData.put("UserName", AgentName);
                        requestData.put("Password", AgentPassword);
                        requestData.put("CeneterName", AgentCenterName);
                        requestData.put("FullName", AgentFullName);
                        requestData.put("EmailAddress", AgentEmail);
                        requestData.put("Mobile", AgentMobile);
                        requestData.put("NationalIdNumber", AgentNationalIDNumber);
                        requestData.put("Language", Language);
                        // CenterId and SecretKey carry the user id and token read from the
                        // userinfo preferences, which default to "0" when absent.
                        requestData.put("CenterId", userID);
                        requestData.put("SecretKey", token);
                        requestData.put("City", City);
                        requestData.put("Governorate", Governate);
                        requestData.put("Village", Village);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                    JsonObjectRequest result_json_post = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/Agents/Create", requestData,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Volley may deliver the reply after the fragment is detached;
                                    // returning early avoids calling getActivity or getResources
                                    // without a host.
                                    if (!isAdded()) return;
                                    try {
                                        String Response_ = response.getString("Response");
                                        // Only "Success" and "Error" are acted on. Any other
                                        // Response value, or an Error whose Message is neither
                                        // duplicate case, shows no toast and just closes the
                                        // dialog.
                                        if (Response_.equals("Success")) {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.added), Toast.LENGTH_SHORT).show();
                                            Intent goHome = new Intent(getActivity(), Home.class);
                                            // No flags are added here, unlike the toolbar
                                            // navigation intent.
                                            startActivity(goHome);
                                        } else if (Response_.equals("Error")) {
                                            String Message = response.getString("Message");
                                            if (Message.equals("Duplicate Phone Number")) {
                                                Toast.makeText(getActivity(), getResources().getString(R.string.phoneExist), Toast.LENGTH_SHORT).show();
                                            } else if (Message.equals("Duplicate NationalId Number")) {
                                                Toast.makeText(getActivity(), getResources().getString(R.string.nationalidExist), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        progressDialog.dismiss();
                                    }
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            // Compares exact classes, so subclasses of TimeoutError or ServerError
                            // fall through to the generic message.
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
                    result_json_post.setShouldCache(false);
                    // Waits up to 60 seconds. With a negative retry count Volley sends the request
                    // once without retrying, and a backoff multiplier of 0 keeps the timeout
                    // fixed.
                    result_json_post.setRetryPolicy(new DefaultRetryPolicy(60000, -1, 0.0F));
                    queue.add(result_json_post);
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadLanguage() {
        // Runs in onCreateView before inflation, so the form's strings and the toolbar arrow
        // choice follow the saved language.
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
    private String getLangCode(){
        SharedPreferences shared = getActivity().getSharedPreferences("lang",Context.MODE_PRIVATE);
        // Defaults to "ar", which makes the right arrow the default toolbar icon.
        String lang = shared.getString("key_lang", "ar");
        return lang;
    }
}
