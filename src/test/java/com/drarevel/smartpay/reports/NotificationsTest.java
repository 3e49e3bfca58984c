/*
 * Runs a push message through the messaging service into a system notification, the stored
 * notification list and the detail screen, and checks that login stores the push token. The first
 * test depends on order: the push is stored and notified before the list screen is built, and a
 * second push reuses notification id 10, so the tap intent must follow the newest message. The
 * second test starts the registration service that logIn queued and waits until the service saves
 * the token.
 */
package com.drarevel.smartpay.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarevel.smartpay.Agent;
import com.drarevel.smartpay.Notification.FCMRegistrationService;
import com.drarevel.smartpay.Notification.MyFCMService;
import com.drarevel.smartpay.R;
import com.drarevel.smartpay.activities.Notification.NotificationDescription;
import com.drarevel.smartpay.activities.Notification.Notifications;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @After
    public void allOverTls() {
        // Checks after each test that every request went over TLS; there is no @Before here, so
        // tests reset Agent themselves when needed.
        Agent.assertOverTls();
    }

    @Test
    public void pushIsStoredListedAndOpened() {
        Context app = RuntimeEnvironment.getApplication();
        // The service reads userid before storing the push, so it is set here first.
        app.getSharedPreferences("userinfo", 0).edit().putString("userid", "1").commit();
        // The "message" entry is a JSON string; its address becomes the title and its description
        // the body.
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage(
                Collections.singletonMap("message", "{\"address\":\"New offer\",\"description\":\"Cards at 5 %\"}")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content text shown on notification id 10 is the address field of the message.
        assertEquals("New offer", shadowOf(shadowOf(manager).getNotification(10)).getContentText());

        Notifications list = Robolectric.buildActivity(Notifications.class).setup().get();
        // The row helper waits for the adapter, then lays the list out and returns the first
        // child.
        View row = ReportsTest.row(list, R.id.recycleNotification);
        // Exactly one stored notification must be listed after one push.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recycleNotification)).getAdapter().getItemCount());
        row.findViewById(R.id.cardNotify).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        NotificationDescription description = Robolectric.buildActivity(NotificationDescription.class, open).setup().get();
        assertEquals("New offer", ((TextView) description.findViewById(R.id.titleNotification)).getText().toString());
        assertEquals("Cards at 5 %", ((TextView) description.findViewById(R.id.descNotification)).getText().toString());

        // a second push while the first notification is unopened: its tap opens the second message
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage(
                Collections.singletonMap("message", "{\"address\":\"Bills\",\"description\":\"Pay by the 5th\"}")));
        // The second push posts under the same id 10, so the pending intent's saved intent must
        // carry the second message's extras.
        Intent tap = shadowOf(shadowOf(manager).getNotification(10).contentIntent).getSavedIntent();
        assertEquals("Bills", tap.getStringExtra("titleNotification"));
        assertEquals("Pay by the 5th", tap.getStringExtra("descNotification"));
    }

    @Test
    public void loginStoresThePushToken() {
        // Resets Agent here because this class has no setUp.
        Agent.reset();
        Agent.logIn(Agent.USER, Agent.PASSWORD);
        // Login must queue FCMRegistrationService, and the test runs it itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FCMRegistrationService.class.getName(), start.getComponent().getClassName());
        // Creates the service from that intent and delivers it with flags 0 and start id 1.
        Robolectric.buildService(FCMRegistrationService.class, start).create().startCommand(0, 1);
        android.content.SharedPreferences token = RuntimeEnvironment.getApplication().getSharedPreferences("sharedToken", 0);
        // The token is saved asynchronously, so the test waits before comparing it.
        Agent.await(() -> token.getString("token", null) != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.getString("token", null));
    }
}
