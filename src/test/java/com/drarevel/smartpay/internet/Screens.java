package com.drarevel.smartpay.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;
import com.drarevel.smartpay.Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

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
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        return login;
    }

    /** Taps `id` on `from` and opens the screen it starts. */
    static <T extends Activity> T next(Activity from, int id, Class<T> screen) {
        click(from, id);
        return open(screen, started(from, screen));
    }

    /**
     * Bluetooth.pairPrinter, with the printer's socket writing straight into the returned stream: the stand-in
     * socket's close() leaves its pipe open, so Bluetooth.printedThenClosed would wait for ever.
     */
    static ByteArrayOutputStream pairPrinter() throws Exception {
        Bluetooth.pairPrinter();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        shadowOf(printerSocket()).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
            }
        });
        return printed;
    }

    /** The paired printer's socket (the stand-in device has one). */
    private static BluetoothSocket printerSocket() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next().createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /**
     * Waits for the receipt; the printer stays connected, with the main thread free, until 10 s have passed
     * on the clock, and is closed then. Returns all that was printed.
     */
    static byte[] printedThenClosed(ByteArrayOutputStream printed) throws Exception {
        Agent.await(() -> printed.size() > 0);
        assertTrue("the printer was closed at once, the main thread held for its 10 s", printerSocket().isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(printerSocket().isConnected());
        return printed.toByteArray();
    }

    /** A receipt printed as one or more canvases, each as Bluetooth.assertRaster checks one. */
    static void assertRasters(byte[] p) {
        for (int at = 0, end; at < p.length; at = end) {
            end = Math.min(p.length, at + 10 + 576 / 8 * ((p[at + 8] & 0xff) | (p[at + 9] & 0xff) << 8) + 3);
            Bluetooth.assertRaster(Arrays.copyOfRange(p, at, end));
        }
    }

    static SharedPreferences userinfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
    }

    /** The agent's credit as the server keeps it. */
    static double credit() {
        return Agent.credit(userinfo().getString("userid", ""), userinfo().getString("usertoken", ""));
    }
}
