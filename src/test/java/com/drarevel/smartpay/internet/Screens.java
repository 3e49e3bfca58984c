package com.drarevel.smartpay.internet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the internet and land-phone tests do on the screens: open, type, tap a list row, wait for the next screen. */
final class Screens {
    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps the view `id` in row `row` of the list `list`, once the list shows it. */
    static void clickRow(Activity screen, int list, int row, int id) {
        Agent.await(() -> {
            RecyclerView rv = screen.findViewById(list);
            return rv != null && rv.getChildCount() > row;
        });
        ((RecyclerView) screen.findViewById(list)).getChildAt(row).findViewById(id).performClick();
    }

    /** The next screen `from` starts, once it does. */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        Agent.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Login, once `from` starts it on a lost session, in a new task (CLEAR_TASK is ignored without NEW_TASK). */
    static Intent login(Activity from) {
        Intent login = started(from, Login.class);
        Agent.assertNewClearedTask(login);
        return login;
    }

    /** Taps `id` on `from` and opens the screen it starts. */
    static <T extends Activity> T next(Activity from, int id, Class<T> screen) {
        click(from, id);
        return open(screen, started(from, screen));
    }

    static SharedPreferences userinfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
    }

    /** The agent's credit as the server keeps it. */
    static double credit() {
        return Agent.credit(userinfo().getString("userid", ""), userinfo().getString("usertoken", ""));
    }
}
