/*
 * Drives the main settings hub under Robolectric through Hubs.open, which builds the activity,
 * taps one hub button, runs its fragment transactions and idles the main looper, then checks the
 * profile, the password change, the printer and language choices and the menu links to the other
 * hubs. Each test starts from Agent.reset and a fresh login. Answers are waited for with
 * Agent.await or the Hubs helpers rather than read at once, because the screens fill in only after
 * the main looper runs. Agent.assertOverTls is checked after every test.
 */
package com.drarevel.smartpay.settings;

import static com.drarevel.smartpay.settings.Hubs.awaitStarted;
import static com.drarevel.smartpay.settings.Hubs.awaitToast;
import static com.drarevel.smartpay.settings.Hubs.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.res.Configuration;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Home;
import com.drarevel.smartpay.activities.Settings.MainSettings;
import com.drarevel.smartpay.activities.Settings.OtherService;
import com.drarevel.smartpay.activities.Settings.Reports;
import com.drarevel.smartpay.activities.Settings.SellerServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

    @Before
    public void setUp() {
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
    }

    /**
     * Each call taps change password again and fills whichever dialog is latest, so a second call
     * in the same test works on a new dialog and not on the first one.
     */
    private static void passwordDialog(MainSettings s, String pass, String again) {
        s.findViewById(R.id.changePassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newPass)).setText(pass);
        ((EditText) dialog.findViewById(R.id.retryNewPass)).setText(again);
        dialog.findViewById(R.id.doneChange).performClick();
    }

    @After
    public void allOverTls() {
        Agent.assertOverTls();
    }

    @Test
    public void profileShowsTheAgentAndANewPasswordMeansANewLogin() {
        MainSettings s = open(MainSettings.class, R.id.btn_profile);
        TextView email = s.findViewById(R.id.emailNav);
        // The profile fields fill in only after the answer arrives, so a non-empty e-mail is the
        // signal that the screen has been filled.
        Agent.await(() -> email.getText().length() > 0);
        assertEquals("agent@example.com", email.getText().toString());
        assertEquals("Example Shop", ((TextView) s.findViewById(R.id.nameNav)).getText().toString());
        assertEquals("01000000001", ((TextView) s.findViewById(R.id.phoneNav)).getText().toString());

        passwordDialog(s, "5678", "5678");
        // A changed password ends the session: the screen must start Login, and the new password
        // "5678" must then be accepted by a fresh login.
        awaitStarted(s, Login.class);
        assertEquals("x", s.getSharedPreferences("userinfo", 0).getString("usertoken", ""));
        assertNotNull(Agent.logIn(Agent.USER, "5678"));
    }

    @Test
    public void passwordNeedsBothFieldsAlike() {
        MainSettings s = open(MainSettings.class, R.id.btn_profile);
        passwordDialog(s, "5678", "");
        // First an empty repeat field, then two different values; each case has its own toast, and
        // they are checked in that order.
        awaitToast(s.getString(R.string.fill_all_f));
        passwordDialog(s, "5678", "8765");
        awaitToast(s.getString(R.string.valdPass));
    }

    @Test
    public void aLostSessionOnTheProfileGoesToLogin() {
        // The token is overwritten before the hub opens, so the profile's first request carries a
        // token that the login did not hand out.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("usertoken", "expired").apply();
        MainSettings s = open(MainSettings.class, R.id.btn_profile);
        Agent.assertNewClearedTask(awaitStarted(s, Login.class));
    }

    @Test
    public void printerTypeIsSavedForThePrintingScreens() {
        MainSettings s = open(MainSettings.class, R.id.btn_printer);
        s.findViewById(R.id.bluetooth_printer).performClick();
        s.findViewById(R.id.done_choosePrinter).performClick();
        awaitToast(s.getString(R.string.done_change));
        // The choice is stored in printer_shared under printerType, where the printing screens
        // read it.
        assertEquals("bluetooth", s.getSharedPreferences("printer_shared", 0).getString("printerType", ""));
        awaitStarted(s, Home.class);
    }

    @Test
    public void languageIsSavedAndTheNextScreenUsesIt() {
        MainSettings s = open(MainSettings.class, R.id.btn_language);
        s.findViewById(R.id.lang_english).performClick();
        s.findViewById(R.id.done_chang_lang).performClick();
        awaitToast(s.getString(R.string.done_change));
        // Home is built from the very intent the settings screen started, so its configuration
        // shows whether the saved language took effect.
        Home home = Robolectric.buildActivity(Home.class, awaitStarted(s, Home.class)).setup().get();
        assertEquals("en", home.getResources().getConfiguration().locale.getLanguage());

        MainSettings en = open(MainSettings.class, R.id.btn_language);
        String english = ((TextView) en.findViewById(R.id.btn_language)).getText().toString();
        // The helper in reads the string through a context pinned to one locale, so the expected
        // text does not depend on the language the app runs in now.
        assertEquals(in("en", R.string.settings_language), english);
        en.findViewById(R.id.lang_arabic).performClick();
        en.findViewById(R.id.done_chang_lang).performClick();
        MainSettings ar = open(MainSettings.class, R.id.btn_language);
        String arabic = ((TextView) ar.findViewById(R.id.btn_language)).getText().toString();
        assertEquals(in("ar", R.string.settings_language), arabic);
        // The two labels must differ, or the checks above would pass even if the language never
        // changed.
        assertNotEquals(english, arabic);
    }

    /** The text of a string resource in the given language, whatever language the app uses now. */
    private static String in(String lang, int id) {
        Configuration config = new Configuration();
        config.setLocale(new Locale(lang));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    @Test
    public void theMenuOpensTheOtherHubs() {
        // Built without Hubs.open, so no hub button is tapped, and each menu button must start its
        // own hub.
        MainSettings s = Robolectric.buildActivity(MainSettings.class).setup().get();
        s.findViewById(R.id.btn_sellerServices).performClick();
        awaitStarted(s, SellerServices.class);
        s.findViewById(R.id.btn_reports).performClick();
        awaitStarted(s, Reports.class);
        s.findViewById(R.id.btn_otherService).performClick();
        awaitStarted(s, OtherService.class);
    }
}
