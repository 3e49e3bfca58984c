/*
 * Shows the device's last known position on a Google map and marks the service points the server
 * returns around it. onCreate starts loading the map, then calls getMyLocation if the GPS provider
 * is on, or offers a jump to the location settings screen if it is off. getMyLocation asks for
 * location permission when neither fine nor coarse is held, and onRequestPermissionsResult calls
 * it again once both are granted. A fix is drawn as a yellow marker, then getPositions posts its
 * coordinates with the stored token and user id and adds a red marker for each point returned. The
 * map field is shared by both map callbacks and the response handler, and it is assigned before
 * any marker is drawn.
 */
package com.drarevel.smartpay.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class location_nearest extends FragmentActivity implements OnMapReadyCallback, LocationListener {

    /**
     * Set by both onMapReady callbacks; getPositions only runs from the inner one, so map is
     * assigned before its response adds markers.
     */
    GoogleMap map;
    private FusedLocationProviderClient client;
    /**
     * One MarkerOptions object is reused for every server point; its position and icon are set
     * again before each addMarker call.
     */
    private MarkerOptions options = new MarkerOptions();
    /**
     * Collects every point parsed from server responses; nothing here clears it, so a later
     * response draws the earlier points again.
     */
    ArrayList<LatLng> locations = new ArrayList<>();
    /**
     * Filled in getPositions from the "userinfo" preferences each time it runs.
     */
    SharedPreferences preferences;
    String token, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_nearest);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Registers this activity as the map callback; the location path requests the map again,
        // so it can still draw if the fix arrives before this callback.
        mapFragment.getMapAsync(this);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked, so network location being on does not prevent the
        // settings dialog.
        boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (statusOfGPS) {
            Toast.makeText(this, "GPS is Enabled in your device", Toast.LENGTH_SHORT).show();
            getMyLocation();

        } else {
            showGPSDisabledAlertToUser();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    /**
     * Either requests both location permissions with request code 1 or, when at least one is held,
     * reads the fused provider's last known location. The result arrives asynchronously; a null
     * location, meaning no cached fix, is only logged, so nothing is drawn and no server call is
     * made.
     */
    private void getMyLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {
            client = LocationServices.getFusedLocationProviderClient(this);
            client.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(final Location location) {
                    if (location != null) {
                        Log.e("** position", location.getLatitude() + " " + location.getLongitude());
                        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                map = googleMap;
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        MarkerOptions options = new MarkerOptions();
                        options.title("I am here ..!");
                        options.position(latLng);
                        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
                        map.addMarker(options);
                        // Zoom level 15 frames the user's position at street scale.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        // Longitude goes first to match getPositions(lng, lat); a fix at 30.05,
                        // 31.23 calls getPositions("31.23", "30.05").
                        getPositions(location.getLongitude() + "", location.getLatitude() + "");
                            }
                        });
                    } else {
                        Log.e("** position", "null");
                    }
                }
            });
        }
    }

    /**
     * The dialog can't be cancelled by tapping outside it: Settings opens the system location
     * sources screen, and Cancel only closes the dialog.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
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


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Handles the reply to the request made with code 1 in getMyLocation; both entries, fine then
     * coarse in request order, must be granted before getMyLocation runs again, and any other
     * result shows the refusal toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // The length check guards both indexes, since an interrupted permission request
                // can deliver empty arrays.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Done Take permission", Toast.LENGTH_SHORT).show();
                    getMyLocation();
                    break;
                } else {
                    Toast.makeText(this, "No Permitions Granted", Toast.LENGTH_SHORT).show();
                }
        }

    }

    /**
     * Posts the position to the map API and draws the points that come back. The body is a JSON
     * array holding one object, and stored values default to "0" when the preferences lack them. A
     * new RequestQueue is created on each call.
     */
    private void getPositions(final String lng, final String lat) {

        preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        token = preferences.getString("usertoken", "0");
        userID = preferences.getString("userid", "0");
        String url = "https://payservice.example/api/servicesapi/listusermapapi";
        RequestQueue queue = Volley.newRequestQueue(this);
        final ArrayList<com.drarevel.smartpay.model.Location> arr = new ArrayList<>();
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // The keys are the server's own: "lang" carries the longitude string and "lut" the
            // latitude string.
            object.put("tooken", token);
            object.put("userid", userID);
            object.put("lang", lng);
            object.put("lut", lat);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, array, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e("** response api", response + "");
                try {
                    // There are three outcomes: an empty array shows a toast, a first element
                    // equal to the session-expired text logs the user out, and anything else is
                    // read as a list of points.
                    if (response.length() == 0) {
                        Toast.makeText(getBaseContext(), "no data", Toast.LENGTH_SHORT).show();

                    } else if (response.getString(0).equals("tookeen not found")) {
                        // Session expired: clear stored credentials and return to login
                        preferences = getBaseContext().getSharedPreferences("userinfo", MODE_PRIVATE);
                        // The placeholder "x" overwrites both values, and the clear-task and
                        // new-task flags leave Login as the only activity.
                        preferences.edit().putString("usertoken", "x").apply();
                        preferences.edit().putString("userid", "x").apply();
                        Intent intent = new Intent(getBaseContext(), Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Log.e("**array position", response + "");

                        for (int i = 0; i < response.length(); i++) {

                            try {
                                // Each element must be an object with a nested "p" object that
                                // holds "lut" and "lang" as strings; an element missing these keys
                                // is skipped by the empty catch.
                                JSONObject root = (JSONObject) response.get(i);
                                JSONObject coordinates = root.getJSONObject("p");
                                com.drarevel.smartpay.model.Location location = new com.drarevel.smartpay.model.Location();
                                double latitude = Double.parseDouble(coordinates.getString("lut"));
                                double longitude = Double.parseDouble(coordinates.getString("lang"));

                                LatLng vendor = new LatLng(latitude, longitude);
                                locations.add(new LatLng(vendor.latitude, vendor.longitude));


                            } catch (JSONException e) {
                            }
                        }

                        // Draws every stored point in red and opens its info window.
                        for (int z = 0; z < locations.size(); z++) {
                            LatLng point = new LatLng(locations.get(z).latitude, locations.get(z).longitude);


                            options.position(point);
                            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                            map.addMarker(options).showInfoWindow();

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("**json arr", arr + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("**err", error.toString());
                // Exact class comparison: only a TimeoutError gets the localized retry message,
                // and every other failure shows the error's own text.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getBaseContext(), error.toString() + "", Toast.LENGTH_LONG).show();
                }
            }
        });
        queue.add(jsonArrayRequest);
    }
}
