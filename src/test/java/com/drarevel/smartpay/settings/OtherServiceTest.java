/*
 * Exercises the other-services hub: sending the device's position, the GPS prompt when there is no
 * fix, and the nearest screen with its map fragment and its permission request. Positions come
 * from the shadow of the app's LocationManager, which setUp fetches after granting fine location;
 * fixAt feeds one fix into it before a screen is opened. Results are read from toasts, from log
 * tags the screens write, and from the state Agent.post returns for the stub state address.
 * Agent.assertOverTls runs after every test.
 */
package com.drarevel.smartpay.settings;

import static com.drarevel.smartpay.Agent.assertNewClearedTask;
import static com.drarevel.smartpay.settings.Hubs.awaitStarted;
import static com.drarevel.smartpay.settings.Hubs.awaitToast;
import static com.drarevel.smartpay.settings.Hubs.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Settings.OtherService;
import com.drarevel.smartpay.activities.location_nearest;
import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric installs ShadowFusedLocation for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocation.class)
public class OtherServiceTest {
    LocationManager gps;

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        // Granted for every test so the screens may read the position; the permission test takes
        // it back with denyPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Taps the GPS dialog's settings button; the action of the screen it starts. */
    private static String gpsSettingsButton(Activity a) {
        // Clicks the positive button of the latest alert dialog and idles so that the start the
        // click asks for runs, then returns the action of the next started intent; it must only be
        // called after a dialog has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity().getAction();
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    private void fixAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix goes through the LocationManager shadow, so tests call fixAt before opening any
        // screen that reads the position.
        shadowOf(gps).simulateLocation(here);
    }

    @Test
    public void sendsMyPlaceAndFetchesThePlaces() {
        fixAt(30.05, 31.23);
        OtherService s = open(OtherService.class, R.id.btn_sendMyPlace);
        s.findViewById(R.id.send_myPlace).performClick();
        awaitToast(s.getString(R.string.doneSendPlace));
        // the places list is only logged by the screen
        Agent.await(() -> ShadowLog.getLogsForTag("**array position").toString().contains("31.23,30.05"));
        assertTrue(Agent.post("https://payments.example/stub/state", "{}").contains("[\"30.05\", \"31.23\"]"));
    }

    @Test
    public void aLostSessionWhenSendingMyPlaceGoesToLogin() {
        fixAt(30.05, 31.23);
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("usertoken", "expired").apply();
        OtherService s = open(OtherService.class, R.id.btn_sendMyPlace);
        s.findViewById(R.id.send_myPlace).performClick();
        assertNewClearedTask(awaitStarted(s, Login.class));
    }

    @Test
    public void leftBeforeThePlaceIsSentTheAnswerIsDropped() {
        fixAt(30.05, 31.23);
        OtherService s = open(OtherService.class, R.id.btn_sendMyPlace);
        s.findViewById(R.id.send_myPlace).performClick();
        // up to the send and no further (the fix is logged just before it), so the answer is still out
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("**Lan").isEmpty(); i++) {
            // Runs one main looper task at a time, at most 50, and stops as soon as the "**Lan"
            // tag appears; idling the whole looper could let the answer arrive before the screen
            // is left.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Hubs.leave(s);
        Hubs.settle();
        // Leaving does not undo a send that was already made: the stub state still holds the place
        // after the screen is gone and its answer has had two seconds to come back.
        assertTrue(Agent.post("https://payments.example/stub/state", "{}").contains("[\"30.05\", \"31.23\"]"));
    }

    @Test
    public void withoutAFixItAsksForTheGps() {
        // No fixAt here, so the screen has no position, shows the opengps toast, and its dialog
        // leads to the system's location source settings.
        OtherService s = open(OtherService.class, R.id.btn_sendMyPlace);
        s.findViewById(R.id.send_myPlace).performClick();
        awaitToast(s.getString(R.string.opengps));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gpsSettingsButton(s));
    }

    /** From OtherService, as far as Robolectric goes: the map fragment is made, but without Google Play services no map ever loads. */
    @Test
    public void nearestOpensOnItsMapAndAsksForTheGps() {
        // With the GPS provider switched off, the nearest screen shows the same GPS prompt as
        // OtherService.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        OtherService s = open(OtherService.class, R.id.btn_nearest);
        location_nearest n = Robolectric.buildActivity(location_nearest.class, awaitStarted(s, location_nearest.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getFragmentManager is the platform fragment manager, which is where a MapFragment lives,
        // not the support one.
        assertTrue(n.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, gpsSettingsButton(n));
    }

    /** First run: the permission is asked; a dismissed request grants nothing, a grant looks up the position at once. */
    @Test
    public void nearestLooksForThePositionOnceThePermissionIsGranted() {
        fixAt(30.05, 31.23);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OtherService s = open(OtherService.class, R.id.btn_nearest);
        location_nearest n = Robolectric.buildActivity(location_nearest.class, awaitStarted(s, location_nearest.class)).setup().get();
        String[] asked = shadowOf(n).getLastRequestedPermission().requestedPermissions;
        // Empty permission and result arrays stand for a dismissed request, and the screen answers
        // with the "No Permitions Granted" toast.
        n.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("No Permitions Granted", ShadowToast.getTextOfLatestToast());

        // Granting what the screen asked for before the result is delivered means any permission
        // check inside the callback also sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        n.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // the position is logged before the map (which never loads here) takes its marker
        assertTrue(ShadowLog.getLogsForTag("** position").toString().contains("30.05 31.23"));
    }
}
