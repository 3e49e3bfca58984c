/*
 * A form for adding a subscription contract collects customer details and two photos, then posts
 * them as JSON together with the stored agent id and key and the provider and package ids passed
 * in as arguments. init binds the views, reads stored credentials and arguments, and sets the
 * price field. onClick wires the buttons: the two pickers start image selection, onActivityResult
 * turns each picked image into a Base64 JPEG string, and done runs getData, validation and then
 * sendData. The txt_* fields are the shared state, written by getData and onActivityResult and
 * read by the done handler and sendData. The host activity must implement
 * Interface_back_subscribe, because onCreateView casts it.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.model.progressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class frg_add_new_subscription extends Fragment {

    Toolbar toolbar;

    String txt_address;
    String txt_gov;
    String txt_owner;
    String txt_mob;
    String txt_phone;
    /**
     * Images start as empty strings, so the done check fails until both are picked; the cancel
     * buttons reset them to "" for the same reason.
     */
    String txt_image1 = "";
    String txt_image2 = "";
    String txt_agent;
    String txt_price;


    String userID;
    String token;

    EditText address;
    EditText gov;
    EditText telephone;
    EditText owner;
    EditText mob;
    EditText price;
    EditText agent;

    ImageView cancle1;
    ImageView cancle2;

    SharedPreferences preferences;

    ImageView upload1;
    ImageView upload2;

    Button done;

    /**
     * Set in onCreateView from the host activity; the toolbar navigation button calls it to leave
     * the form.
     */
    Interface_back_subscribe back_subscribe;


    Bitmap bitmap1;
    Bitmap bitmap2;

    /**
     * Implemented by the host activity, which gets the back event after the form has been cleared.
     */
    public interface Interface_back_subscribe {
        void back_subscripe();
    }


    ImageView image_user1;
    ImageView image_user2;

    progressDialog progressDialog;

    Locale locale;

    /**
     * Read from the fragment arguments in init; they stay null when the fragment was created
     * without arguments.
     */
    String ServiecProviderId;
    String ServicePackageId;

    LinearLayout linSub;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation so the layout's strings and resources resolve in the stored
        // language.
        loadLanguage();
        View view = inflater.inflate(R.layout.frg_add_new_subscription, container, false);
        init(view);
        // Throws ClassCastException if the host activity does not implement
        // Interface_back_subscribe.
        setListner((Interface_back_subscribe)getActivity());
        onClick();
        return view;
    }

    private void onClick() {

        upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 routes the picked image to the first slot in onActivityResult;
                // the second picker uses 2.
                startActivityForResult(intent, 1);

            }
        });


        upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);
            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot the text fields first, since the checks below read only the txt_*
                // copies.
                getData();
                // Text fields are checked before images, so a user missing both gets only the
                // fill-all message.
                if (!txt_address.equals("") && !txt_agent.equals("") && !txt_mob.equals("") && !txt_address.equals("") && !txt_owner.equals("") && !txt_gov.equals("") && !txt_phone.equals(""))
                {
                    if(!txt_image1.equals("") && !txt_image2.equals(""))
                    {
                        sendData();
                    }else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.add_twoImage), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.fill_all_f), Toast.LENGTH_SHORT).show();

                }

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties every EditText in the form before notifying the host, so a later return
                // to this fragment starts blank.
                clearForm(linSub);
                back_subscribe.back_subscripe();
            }
        });

        cancle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the picker for slot 1 and clears its encoded string so done will ask
                // for two images again.
                image_user1.setVisibility(View.GONE);
                upload1.setVisibility(View.VISIBLE);
                txt_image1 = "";
                cancle1.setVisibility(View.GONE);

            }
        });


        cancle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image_user2.setVisibility(View.GONE);
                upload2.setVisibility(View.VISIBLE);
                txt_image2 = "";
                cancle2.setVisibility(View.GONE);

            }
        });


    }

    private void sendData() {

        // A new request queue is created for each submission.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Shown before the request is built; each listener branch below that ends the flow also
        // hides it.
        progressDialog.ShowProgressDialog(false);


        JSONObject jsonBody = new JSONObject();
        try {


            // Credentials come from the "userinfo" preferences read in init, defaulting to "0"
            // when nothing is stored.
            jsonBody.put("AgentId",userID);
            jsonBody.put("SecretKey",token);
            jsonBody.put("CustomerName", txt_agent);
            jsonBody.put("ServiecProviderId", ServiecProviderId);
            jsonBody.put("ServicePackageId", ServicePackageId);
            jsonBody.put("LineOwner", txt_owner);
            jsonBody.put("Gov", txt_gov);
            jsonBody.put("CustomerMobile", txt_mob);
            jsonBody.put("CustomerAddress", txt_address);
            jsonBody.put("ServiceMobileNumber", txt_phone);
            jsonBody.put("FileUpload1", txt_image1);
            jsonBody.put("FileUpload2", txt_image2);


        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.HideProgressDialog();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/AddNewContract", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("** response", response.toString());
                        try {
                            String rpnse = response.getString("Response");
                            String msg = response.getString("Message");
                            // "Done" restarts Home with the back stack cleared, so the user cannot
                            // return to the filled form.
                            if (rpnse.equals("Done")) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.done_add_subscribe), Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(getActivity(), Home.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                progressDialog.HideProgressDialog();
                            }

                            else if (rpnse.equals("Error")) {

                                // These two messages mean the stored credentials were rejected:
                                // the credentials and credit are overwritten with placeholder
                                // values and Login is started in a fresh, cleared task.
                                if(msg.equals("Agent Not Found") || msg.equals("Invalied Secret Key , Try Again Later")){
                                    preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    preferences.edit().putString("usertoken", "x").apply();
                                    preferences.edit().putString("userid", "x").apply();
                                    preferences.edit().putString("credit", "0").apply();

                                    Intent intent = new Intent(getActivity(), Login.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    progressDialog.HideProgressDialog();

                                }else {

                                    // Any other error message from the server is shown to the user
                                    // as is.
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    progressDialog.HideProgressDialog();

                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.HideProgressDialog();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.HideProgressDialog();
                // Exact class comparison, so subclasses of these error types get the generic
                // try-again message.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (error.getClass().equals(ServerError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Timeout of 30000 ms, max retries -1, backoff 0. Volley retries only while its retry
        // count is <= the max, and after the first failure the count is 1, which is not <= -1. So
        // the request is never retried, and the 30 s timeout is never scaled up.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0f));
        requestQueue.add(jsonObjectRequest);
    }



    private void init(View view) {
        toolbar = view.findViewById(R.id.toolbar__new_subscription);
        address = view.findViewById(R.id.add_sub);
        gov = view.findViewById(R.id.gov_sub);
        telephone = view.findViewById(R.id.num_sub);
        mob = view.findViewById(R.id.mob_sub);
        owner = view.findViewById(R.id.owner_sub);
        price = view.findViewById(R.id.price_sub);
        agent = view.findViewById(R.id.agent_sub);

        image_user1 = view.findViewById(R.id.image1_user);
        image_user2 = view.findViewById(R.id.image2_user);

        upload2 = view.findViewById(R.id.upload2);
        upload1 = view.findViewById(R.id.upload1);
        done = view.findViewById(R.id.send_new_sub);

        cancle1 = view.findViewById(R.id.cancale1);
        cancle2 = view.findViewById(R.id.cancale2);

        linSub = view.findViewById(R.id.linSub);
        // Any price already shown is cleared; the value from the arguments is applied after they
        // are read below.
        price.setText("");

        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        progressDialog = new progressDialog(getActivity());
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");

        // Arrow direction follows the language's reading direction; a code other than "en" or "ar"
        // leaves the icon unset here.
        if(getLangCode().equals("en"))
        {
            toolbar.setNavigationIcon(R.drawable.left__arrow);

        }else if(getLangCode().equals("ar")){
            toolbar.setNavigationIcon(R.drawable.right__arrow);

        }


        if (getArguments() != null) {

            ServiecProviderId = getArguments().getString("ServiecProviderId");
            ServicePackageId = getArguments().getString("ServicePackageId");
            txt_price = getArguments().getString("price");

            Log.e("** provider", ServiecProviderId);
            Log.e("** package id", ServicePackageId);



        }

        // Shows the package price passed by the caller; the field is only displayed and never
        // sent.
        price.setText(txt_price);


    }

    /**
     * Copies the current field text into the txt_* fields; it must run before validation and
     * sendData.
     */
    private void getData() {
        txt_address = address.getText().toString();
        txt_gov = gov.getText().toString();
        txt_owner = owner.getText().toString();
        txt_mob = mob.getText().toString();
        txt_phone = telephone.getText().toString();
        txt_agent = agent.getText().toString();

    }


    /**
     * Changes both the JVM default locale and the configuration of this context's resources to the
     * stored language code.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private String getLangCode() {
        SharedPreferences preferences = getActivity().getSharedPreferences("lang", Context.MODE_PRIVATE);
        // Arabic is used when no language has been stored.
        String langCode = preferences.getString("key_lang", "ar");
        Log.e("** code", langCode);
        return langCode;
    }

    /**
     * Every image is re-encoded as JPEG at quality 100, including PNG picks. Base64.DEFAULT breaks
     * the output into lines, so the string contains newlines.
     */
    private String imageToString(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imageBytes = outputStream.toByteArray();
        String encodeImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodeImage;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 match the two pickers; cancelled picks and null data are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // String.valueOf turns a null MIME type into the text "null". That avoids a
            // NullPointerException on toLowerCase and then fails the format check, so the
            // confirmImage toast is shown.
            String mimeType = String.valueOf(getActivity().getContentResolver().getType(uri)).toLowerCase();
            Log.e("** mimeType", mimeType);
            // Substring matching accepts, for example, "image/png" and "image/jpeg".
            if (mimeType.contains("png") || mimeType.contains("jpeg") || mimeType.contains("jpg")) {
                try {
                    bitmap1 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    image_user1.setVisibility(View.VISIBLE);
                    upload1.setVisibility(View.GONE);
                    image_user1.setImageBitmap(bitmap1);
                    txt_image1 = imageToString(bitmap1);
                    cancle1.setVisibility(View.VISIBLE);
                    Log.e("** ", "image :  " + txt_image1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();

            }


        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {

            Uri uri = data.getData();
            String mimeType = String.valueOf(getActivity().getContentResolver().getType(uri)).toLowerCase();
            Log.e("** mimeType", mimeType);
            if (mimeType.contains("png") || mimeType.contains("jpeg") || mimeType.contains("jpg"))
            {
                try {
                    bitmap2 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    image_user2.setVisibility(View.VISIBLE);
                    upload2.setVisibility(View.GONE);
                    image_user2.setImageBitmap(bitmap2);
                    txt_image2 = imageToString(bitmap2);
                    cancle2.setVisibility(View.VISIBLE);
                    Log.e("** ", "image :  " + txt_image2);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(getActivity(), getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Replaces the back listener; onCreateView calls it with the host activity.
     */
    public void setListner(frg_add_new_subscription.Interface_back_subscribe listnerObject) {

        back_subscribe = listnerObject;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Walks the view tree depth first and empties each EditText, including the price field, in
     * every nested group.
     */
    private void clearForm(ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearForm((ViewGroup) view);
        }
    }
}
