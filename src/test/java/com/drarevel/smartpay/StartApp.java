package com.drarevel.smartpay;

import android.widget.TextView;

import com.drarevel.smartpay.activities.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric: Login, signed in as the stand-in's agent, then prints what Home shows.
 * Run: stubs/with-server mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Agent.reset();
        Home home = Robolectric.buildActivity(Home.class, Agent.logIn(Agent.USER, Agent.PASSWORD)).setup().get();
        TextView credit = home.findViewById(R.id.textPoints);
        Agent.await(() -> credit.getText().length() > 0);
        System.out.println("Home of " + Agent.USER + ": credit " + credit.getText());
        for (String tile : Agent.tiles(home)) {
            System.out.println("  [" + tile + "]");
        }
    }
}
