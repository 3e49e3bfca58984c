package com.drarevel.smartpay.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drarevel.smartpay.Agent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Opens a settings hub as the settings icon does and taps one of its buttons; waits for what a screen does. */
final class Hubs {
    private Hubs() {
    }

    static <T extends Activity> T open(Class<T> hub, int button) {
        T activity = Robolectric.buildActivity(hub).setup().get();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) {
        Agent.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the activity starts, once it is the given one. */
    static Intent awaitStarted(Activity a, Class<?> screen) {
        Intent[] next = new Intent[1];
        Agent.await(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }
}
