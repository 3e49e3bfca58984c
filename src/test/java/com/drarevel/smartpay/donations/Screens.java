package com.drarevel.smartpay.donations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarevel.smartpay.Agent;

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
}
