package com.drarevel.smartpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.smartpay.activities.Home;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The stand-in server's agent, as the tests drive the app: a fresh server state, a sign-in through Login, waits. */
public final class Agent {
    public static final String USER = "agent", PASSWORD = "1234";

    private Agent() {
    }

    /** Restores the stand-in's seeded agents, credit and records. */
    public static void reset() {
        post("https://payments.example/stub/reset", "{}");
    }

    /** Signs in through the Login screen and returns the Home intent it starts. */
    public static Intent logIn(String user, String password) {
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        ((EditText) login.get().findViewById(R.id.userName)).setText(user);
        ((EditText) login.get().findViewById(R.id.password)).setText(password);
        login.get().findViewById(R.id.btnLogin).performClick();
        final Intent[] home = new Intent[1];
        await(() -> {
            Intent next = shadowOf(login.get()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(Home.class.getName())) home[0] = next;
            return home[0] != null;
        });
        return home[0];
    }

    /** The tiles Home shows, by their titles. */
    public static List<String> tiles(Home home) {
        RecyclerView recycler = home.findViewById(R.id.recycle_home);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /** Taps the signed-in agent's Home tile of that title and returns the intent of the screen it starts. */
    public static Intent tile(int title) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        RecyclerView recycler = home.findViewById(R.id.recycle_home);
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, tiles(home).indexOf(home.getString(title)));
        holder.itemView.findViewById(R.id.cardRecycle).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Idles the main looper (where Volley and Retrofit deliver) until the condition holds, or fails after 20 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for the server's answer");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Fails when the app has asked the stand-in for anything over plain http since the last reset. */
    public static void assertOverTls() {
        try {
            assertEquals("[]", new JSONObject(post("https://payments.example/stub/state", "{}")).getJSONArray("cleartext").toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Login after a lost session clears the task, which needs a new task as well (else back returns to the old screens). */
    public static void assertNewClearedTask(Intent login) {
        int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(both, login.getFlags() & both);
    }

    /** The agent's credit as the server keeps it. */
    public static double credit(String userId, String token) {
        try {
            return new JSONObject(post("https://payments.example/api/servicesapi/ACCOUNTDATA",
                    new JSONObject().put("Id", userId).put("tooken", token).toString())).getDouble("cridet1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A JSON POST straight to the stand-in, for reading or setting its state. */
    public static String post(String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
