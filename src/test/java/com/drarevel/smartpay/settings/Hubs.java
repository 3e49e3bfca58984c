package com.drarevel.smartpay.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.drarevel.smartpay.Agent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Opens a settings hub as the settings icon does and taps one of its buttons; waits for what a screen does. */
final class Hubs {
    private static final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    private Hubs() {
    }

    static <T extends FragmentActivity> T open(Class<T> hub, int button) {
        T activity = tap(hub, button);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the hub on the screen of the button, and no more: nothing it asked for is answered yet. */
    static <T extends FragmentActivity> T tap(Class<T> hub, int button) {
        ActivityController<T> controller = Robolectric.buildActivity(hub).setup();
        T activity = controller.get();
        opened.put(activity, controller);
        activity.findViewById(button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The user leaves an opened hub (back): it pauses, stops and is destroyed, with its screen. */
    static void leave(Activity hub) {
        opened.get(hub).pause().stop().destroy();
    }

    /** Idles the main looper for two seconds, time enough for the stand-in to answer what was asked. */
    static void settle() {
        long end = System.currentTimeMillis() + 2000;
        Agent.await(() -> System.currentTimeMillis() > end);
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
