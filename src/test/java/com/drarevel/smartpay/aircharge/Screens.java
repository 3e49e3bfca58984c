package com.drarevel.smartpay.aircharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.drarevel.smartpay.Agent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/** What the air-charge and card tests do on the screens: type, wait for a dialog or the next screen, a paired printer. */
final class Screens {
    private Screens() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** The latest dialog once it holds the view `id`. */
    static Dialog dialogWith(int id) {
        Agent.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The next screen `from` starts, once it does. */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        Agent.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Pairs a "POS" printer; what the app writes to its RFCOMM socket collects in the returned stream. */
    static ByteArrayOutputStream pairPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice pos = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pos).setName("POS-80");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pos));
        shadowOf(adapter).setEnabled(true);
        InputStream sink = shadowOf(pos.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n; (n = sink.read(b)) > 0; ) printed.write(b, 0, n);
            } catch (Exception end) {
                // the pipe closes with the socket
            }
        });
        reader.setDaemon(true);
        reader.start();
        return printed;
    }

    /** Picks the paired printer from the device list once it shows. */
    static void pickPrinter() {
        Agent.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** ESC @, then one GS v 0 raster image 576 dots wide whose rows all arrived, then line feeds. */
    static void assertRaster(byte[] p) {
        assertEquals("ESC @ GS v 0", "1b401d763000", String.format("%02x%02x%02x%02x%02x%02x", p[0], p[1], p[2], p[3], p[4], p[5]));
        int bytesPerRow = (p[6] & 0xff) | (p[7] & 0xff) << 8, rows = (p[8] & 0xff) | (p[9] & 0xff) << 8;
        assertEquals(576 / 8, bytesPerRow);
        assertEquals(10 + bytesPerRow * rows + 3, p.length);
    }
}
