/*
 * Drives Login and Home against the server that Agent talks to, and checks what a signed-in agent
 * sees. The tests cover the credit, which service tiles the privileges leave on the menu,
 * refreshing the credit, a rejected password, the return to Login when the session is gone, and
 * the wake lock of an update download. Each test starts from Agent.reset() and ends with
 * Agent.assertOverTls().
 */
package com.drarevel.smartpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevel.smartpay.activities.Home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Agent.reset();
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void agentReachesHomeWithCreditAndTheTilesItsPrivilegesAllow() {
        Home home = Robolectric.buildActivity(Home.class, Agent.logIn("limited", "1234")).setup().get();
        TextView credit = home.findViewById(R.id.textPoints);
        // The user limited has 3.0 of credit, and waiting for that exact text also waits for the
        // credit request to finish.
        Agent.await(() -> credit.getText().toString().equals("3.0"));
        // the privileges arrive after the menu is built, which is built again from them
        Agent.await(() -> home.getSharedPreferences("pref_privilage", 0).contains("arr_priviliage"));
        List<String> titles = Agent.tiles(home);
        assertTrue(titles.contains(home.getString(R.string.Air_charging)));
        assertFalse(titles.contains(home.getString(R.string.mobile_bills)));
        // A set of the titles is the same size as the list only when no tile appears twice, so a
        // menu rebuilt on top of the old one fails here.
        assertEquals(new HashSet<>(titles).size(), titles.size());
    }

    @Test
    public void theInternetTileHidesOnceAllTenOfItsServicesAreOff() {
        Set<String> off = new HashSet<>();
        // The test writes each of the ten service ids with false appended, and the tile must hide
        // only once all ten are off.
        for (String id : new String[]{"8", "3", "2", "31", "129", "34", "195", "211", "35", "196"}) off.add(id + "false");
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_privilage", 0).edit().putStringSet("arr_priviliage", off).apply();
        // Home is built with no intent, after the privilege set is saved, so the set is already in
        // place when the menu is built.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertFalse(Agent.tiles(home).contains(home.getString(R.string.internet_bills)));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // no language stored yet: the app's default, Arabic, shows from the first screen
        assertEquals("تسجيل الدخول", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
        ((EditText) login.findViewById(R.id.userName)).setText(Agent.USER);
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        // The click goes to the server, and the toast must carry the server's own wording for the
        // wrong password.
        login.findViewById(R.id.btnLogin).performClick();
        Agent.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
        // No next activity was started, so the app stays on Login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refreshReloadsTheCredit() {
        Home home = Robolectric.buildActivity(Home.class, Agent.logIn(Agent.USER, Agent.PASSWORD)).setup().get();
        TextView credit = home.findViewById(R.id.textPoints);
        Agent.await(() -> credit.getText().length() > 0);
        // The shown credit is kept before a payment is made outside the app, so the wait below can
        // tell a reloaded value from the old one.
        String before = credit.getText().toString();
        String id = home.getSharedPreferences("userinfo", 0).getString("userid", "");
        String token = home.getSharedPreferences("userinfo", 0).getString("usertoken", "");
        // Pays an invoice straight to the server with this session's id and token, which lowers
        // the agent's credit there while Home still shows the old figure.
        Agent.post("https://billing.example/api/PaymentMobServices/PayInvoice", "{\"AgentId\":\"" + id
                + "\",\"SecretKey\":\"" + token + "\",\"ServiceId\":\"7\",\"Phone\":\"01012345678\",\"CustomerPhone\":\"\","
                + "\"AmountInServiceProvider\":\"10\",\"ActualAmount\":\"11.1\",\"Commission\":\"0.05\"}");
        home.findViewById(R.id.refresh).performClick();
        Agent.await(() -> !credit.getText().toString().equals(before));
        // The new text must equal the server's credit passed through String.valueOf, the same form
        // as the 3.0 seen for limited.
        assertEquals(String.valueOf(Agent.credit(id, token)), credit.getText().toString());
    }

    @Test
    public void aLostSessionOnHomeGoesBackToLogin() {
        // A session with token expired is stored before Home starts, so Home's first requests
        // carry it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putString("userid", "1").putString("usertoken", "expired").apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        Intent[] login = new Intent[1];
        // getNextStartedActivity hands each started intent out once, so this loop reads past any
        // other screen and stops only at Login.
        Agent.await(() -> {
            login[0] = shadowOf(home).getNextStartedActivity();
            return login[0] != null && login[0].getComponent().getClassName().equals(Login.class.getName());
        });
        // On the lost session the app overwrites the stored token with x.
        assertEquals("x", home.getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        Agent.assertNewClearedTask(login[0]);
    }

    /** The update's download (its dialog is cancelable once storage was granted at the system's prompt) is cancelled. */
    @Test
    public void cancellingTheUpdateDownloadReleasesTheWakeLock() {
        Home home = Robolectric.buildActivity(Home.class, Agent.logIn(Agent.USER, Agent.PASSWORD)).setup().get();
        // With a paused executor the download task is queued but never run, so its dialog and wake
        // lock stay up until the cancel below.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the download is still under way
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling the result handler with request code 600 and a granted result stands for the
        // user's answer at the prompt, and the permission is also granted on the application so
        // both agree.
        home.onRequestPermissionsResult(600, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The newest wake lock is taken to be the download's, and it must be held while the task
        // is still queued.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Cancelling the dialog alone must release the lock, because no download ever finished.
        ShadowDialog.getLatestDialog().cancel();
        Agent.await(() -> !lock.isHeld());
    }
}
