/*
 * Lets the user send the device's last known location to a server and then asks the server for a
 * list of positions. onCreateView applies the saved language, reads the stored token and user id
 * through init, requests fine-location permission and wires the send view. A tap reads the fused
 * provider's last location, shows a blocking spinner and calls sendData. If sendData gets a "done"
 * status it calls getPositions with the same values; a token-not-found reply wipes the stored
 * credentials and restarts at Login. While the fragment is attached, each handled outcome of
 * sendData dismisses the spinner.
 */
package com.drarevel.smartpay.fragments.fragment_navigation;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Settings.OtherService;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frg_sendMyPlace extends Fragment {
    LinearLayout sendMyPlace;
    /**
     * Created in onCreateView before the click listener is set, so it is never null when a tap
     * reads it.
     */
    private FusedLocationProviderClient client;
    ProgressDialog progressDialog;

    SharedPreferences preferences;
    String token;
    String userID;
    Locale locale;
    /**
     * Both coordinates are kept as decimal strings built by appending an empty string to the
     * double, e.g. 24.7136 becomes "24.7136".
     */
    String latitude;
    String longitude;
    Toolbar toolbar;
    /**
     * Replaced by a new list, sized to the reply, each time getPositions receives a non-empty
     * reply that is not the token error.
     */
    ArrayList<Location> arrLoc;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before inflating so the layout resolves its strings and direction in the saved
        // locale.
        loadLanguage();
        View v = inflater.inflate(R.layout.frg_sendmyplace, container, false);
        init(v);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OtherService.class);
                // The back arrow starts OtherService with clear-top and clear-task flags instead
                // of popping this fragment.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        sendMyPlace = v.findViewById(R.id.send_myPlace);
        // The permission request is asynchronous and its result is not handled here, so the click
        // handler checks the permission again itself.
        requestPermission();

        client = LocationServices.getFusedLocationProviderClient(getActivity());
        sendMyPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without fine-location permission a tap does nothing: no message and no prompt.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }


                // getLastLocation returns a cached fix, which can be null when no fix is
                // available, for example with location turned off; null goes to the else branch.
                client.getLastLocation()
                        .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    Log.e("**Lan", location.getLatitude() + "");
                                    Log.e("**Lon", location.getLongitude() + "");

                                    longitude = location.getLongitude() + "";
                                    latitude = location.getLatitude() + "";
                                    // The spinner cannot be cancelled by the user, so it stays up
                                    // until a sendData callback dismisses it.
                                    progressDialog.setMessage(getResources().getString(R.string.wait));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    // Longitude comes first, matching the parameter order of
                                    // sendData.
                                    sendData(longitude, latitude);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.opengps), Toast.LENGTH_SHORT).show();
                                    // asks the user to turn the GPS on
                                    showGPSDisabledAlertToUser();
                                }
                            }
                        });
            }
        });

        return v;
    }

    /**
     * Builds a dialog the user can't dismiss by tapping outside or pressing back. The positive
     * button opens the system location-source settings and the negative button only closes the
     * dialog. Nothing retries afterwards, so the user must come back and tap send again.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void requestPermission() {
        // Asks for fine location only, with request code 1.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,}, 1);
    }

    private void init(View v) {

        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        // Missing values default to "0", and that value is sent to the server as it is.
        userID = preferences.getString("userid", "0");
        progressDialog = new ProgressDialog(getActivity());

        sendMyPlace = v.findViewById(R.id.send_myPlace);
        toolbar = v.findViewById(R.id.toolbar_sendPlace);
        // "en" gets the left arrow and "ar" the right arrow; any other code sets no navigation
        // icon.
        if (getLangCode().equals("en")) {
            toolbar.setNavigationIcon(R.drawable.left__arrow);
        } else if (getLangCode().equals("ar")) {
            toolbar.setNavigationIcon(R.drawable.right__arrow);
        }


    }

    /**
     * Posts the token, user id and coordinates as one JSON object and branches on the "status"
     * string in the reply. Callers must show progressDialog first, because every branch dismisses
     * it.
     */
    private void sendData(String lng, String lat) {
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject parent = new JSONObject();
        try {
            // The server keys are used as they stand: "lang" carries the longitude and "lut" the
            // latitude.
            parent.put("tooken", token);
            parent.put("userid", userID);
            parent.put("lang", lng);
            parent.put("lut", lat);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("**err json", e.toString());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://payments.example/api/servicesapi/usermapapi",
                parent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment is detached, when getActivity() returns
                // null. This guard returns early, and the spinner is not dismissed.
                if (!isAdded()) return;

                try {

                    String status = response.getString("status");


                    // Exact string match. Both stored credentials are overwritten with "x", and
                    // Login opens in a fresh task that clears the back stack.
                    if (status.equals("tookeen not found")) {
                        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        progressDialog.dismiss();

                    } else if (status.equals("done")) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.doneSendPlace), Toast.LENGTH_LONG).show();
                        // Starts the second request before dismissing the spinner; getPositions
                        // never touches the dialog.
                        getPositions(userID, token, lng, lat);
                        progressDialog.dismiss();
                    } else {
                        // Any other status text is shown to the user as it is.
                        Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.e("**err", error.toString());

                // Compares exact classes, so only TimeoutError and ServerError themselves get
                // their specific messages; every other error gets the generic retry text.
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

    /**
     * Sends the same four fields wrapped in a one-element JSON array and expects a JSON array
     * back. Each returned position becomes a "lang,lut" string in a local list, and that list is
     * only logged.
     */
    private void getPositions(String id, String token, String lng, String lat) {
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        ArrayList<String> locationsArr = new ArrayList<>();
        JSONArray parentArray = new JSONArray();
        JSONObject parent = new JSONObject();
        try {
            parent.put("tooken", token);
            parent.put("userid", id);
            parent.put("lang", lng);
            parent.put("lut", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body has the form [{"tooken":…, "userid":…, "lang":…, "lut":…}].
        parentArray.put(parent);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://payments.example/api/servicesapi/listusermapapi",
                parentArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) return;


                try {
                    // An empty array only shows "no data"; arrLoc keeps its earlier value.
                    if (response.length() == 0) {
                        Toast.makeText(getActivity(), "no data", Toast.LENGTH_SHORT).show();
                    } else if (response.getString(0).equals("tookeen not found")){
                        preferences = getActivity().getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else {

                        arrLoc = new ArrayList<>(response.length());

                        Log.e("**array position", response + "");
                        // Each element should look like {"p":{"lang":"46.7","lut":"24.7"}}, which
                        // adds "46.7,24.7". A malformed element is logged and skipped, and the
                        // loop goes on to the rest.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject parent = (JSONObject) response.get(i);
                                JSONObject locationJSON = parent.getJSONObject("p");
                                com.drarevel.smartpay.model.Location location = new com.drarevel.smartpay.model.Location();

                                String lang = locationJSON.getString("lang");
                                String lut = locationJSON.getString("lut");
                                locationsArr.add(locationJSON.getString("lang") + "," + locationJSON.getString("lut"));

                            } catch (JSONException e) {
                                Log.e("**array position", e.toString());
                            }

                        }
                        Log.e("**array position", String.valueOf(locationsArr));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("**json arr", String.valueOf(locationsArr));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.e("**err", error.toString());
                // A timeout shows the retry text; any other error shows its own toString text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), error.toString() + "", Toast.LENGTH_LONG).show();
                }

            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Sets both the JVM default locale and the fragment's resource configuration, so later
     * getResources() lookups use the saved language.
     */
    private void loadLanguage() {
        locale = new Locale(getLangCode());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    /**
     * Reads "key_lang" from the "lang" preferences, falling back to "ar" when nothing is saved. It
     * needs an attached activity.
     */
    private String getLangCode() {
        SharedPreferences pre = getActivity().getSharedPreferences("lang", getActivity().MODE_PRIVATE);
        String code = pre.getString("key_lang", "ar");
        return code;
    }


}
