package com.drarevel.smartpay.donations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Bluetooth;

import java.util.Arrays;

/** Waits for the next screen an activity starts. */
final class Screens {
    private Screens() {
    }

    /** The intent of the next started activity of the given class (others started before it are skipped). */
    static Intent next(Activity from, Class<?> screen) {
        final Intent[] found = new Intent[1];
        Agent.await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** What a receipt sent to the Bluetooth printer: one or more whole raster images (Bluetooth.assertRaster each). */
    static void assertRasters(byte[] p) {
        for (int at = 0, end; at < p.length; at = end) {
            end = at + 10 + ((p[at + 6] & 0xff) | (p[at + 7] & 0xff) << 8) * ((p[at + 8] & 0xff) | (p[at + 9] & 0xff) << 8) + 3;
            assertTrue(end <= p.length);
            Bluetooth.assertRaster(Arrays.copyOfRange(p, at, end));
        }
    }
}
