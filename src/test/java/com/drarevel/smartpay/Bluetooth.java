package com.drarevel.smartpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

/** A paired Bluetooth printer for the tests: what the app writes to it, and when the app closes it. */
public final class Bluetooth {
    private static Thread reader;
    private static BluetoothSocket socket;

    private Bluetooth() {
    }

    /** Pairs a "POS" printer; what the app writes to its RFCOMM socket collects in the returned stream. */
    public static ByteArrayOutputStream pairPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice pos = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pos).setName("POS-80");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pos));
        shadowOf(adapter).setEnabled(true);
        socket = pos.createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        reader = new Thread(() -> {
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
    public static void pickPrinter() {
        Agent.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /**
     * Waits for the receipt; the printer stays connected, with the main thread free, until 10 s have passed
     * on the clock, and is closed then. Returns all that was printed.
     */
    public static byte[] printedThenClosed(ByteArrayOutputStream printed) {
        Agent.await(() -> printed.size() > 0);
        assertTrue("the printer was closed at once, the main thread held for its 10 s", socket.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Agent.await(() -> !socket.isConnected());
        try {
            socket.getOutputStream().close(); // the shadow's close leaves its pipe open; end the reader here
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Agent.await(() -> !reader.isAlive());
        return printed.toByteArray();
    }

    /** ESC @, then one GS v 0 raster image 576 dots wide whose rows all arrived, then line feeds. */
    public static void assertRaster(byte[] p) {
        assertEquals("ESC @ GS v 0", "1b401d763000", String.format("%02x%02x%02x%02x%02x%02x", p[0], p[1], p[2], p[3], p[4], p[5]));
        int bytesPerRow = (p[6] & 0xff) | (p[7] & 0xff) << 8, rows = (p[8] & 0xff) | (p[9] & 0xff) << 8;
        assertEquals(576 / 8, bytesPerRow);
        assertEquals(10 + bytesPerRow * rows + 3, p.length);
    }
}
