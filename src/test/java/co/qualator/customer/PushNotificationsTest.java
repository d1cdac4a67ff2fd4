/*
 * Tests the push-message service by building it with an Intent whose string extras carry the
 * message data, then reading what it posted through Robolectric's notification-manager shadow and
 * what it sent as local broadcasts. Before each test a receiver for UPDATE_PROJECT and
 * CANCEL_PROJECT is registered, and it collects every intent into broadcasts in the order
 * received. Messages about a project are expected on "trip_notifications" under the project's id.
 * Messages without one are expected on "all_notifications" with a summary notification under id
 * -1.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** J38 push messages: CustomerFirebaseMessagingService given a message as the messaging stand-in delivers it. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * Filled by the receiver registered before each test. JUnit makes a new instance for every
     * test, so the list starts empty each time.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Shadow of the notification manager, used to find a posted notification by channel and id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void listen() throws Exception {
        AppRun.server();
        Store.reset();
        Context app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(manager());
        IntentFilter filter = new IntentFilter("action.UPDATE_PROJECT");
        filter.addAction("action.CANCEL_PROJECT");
        // Only the two project actions are registered, so a chat message or a blank message should
        // leave broadcasts empty.
        LocalBroadcastManager.a(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void projectMessageIsPostedOnItsChannelAndTapOpensTheProject() throws Exception {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
        // A real project is seeded so that the status screen opened from the notification has a
        // project to load.
        long projectId = Store.addProject(userId, "A", "per_minute_based", "2026-12-20 10:00:00", 1, 80.0,
                37.7936, -122.3958, "1 Market St, San Francisco, CA", 37.7897, -122.3972, "2 Mission St, San Francisco, CA");

        // The notification is expected under the project's id, cast to int, with the message text
        // as its body and an UPDATE_PROJECT broadcast carrying the same id.
        deliver("title", "Delivery Pro on the way", "message", "Your Delivery Pro is driving to you.",
                "project_id", String.valueOf(projectId), "notification_type", "2");

        Notification notification = notifications.getNotification("trip_notifications", (int) projectId);
        assertNotNull(notification);
        assertEquals("trip_notifications", notification.getChannelId());
        assertNotNull(manager().getNotificationChannel("trip_notifications"));
        assertEquals("Your Delivery Pro is driving to you.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("action.UPDATE_PROJECT", broadcasts.get(0).getAction());
        assertEquals(projectId, broadcasts.get(0).getLongExtra("extra.PROJECT_ID", 0));

        // Tapping is expected to open the splash screen first. Once started, the splash is
        // expected to forward to ProjectStatusActivity with the same id, so the loop polls up to
        // 40 times 200 ms (8 s) for that start.
        notification.contentIntent.send();
        Intent splash = AppRun.nextStarted();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        AppRun.start(splash);
        Intent project = AppRun.nextStarted();
        for (int i = 0; i < 40 && project == null; i++) {
            AppRun.settle(200);
            project = AppRun.nextStarted();
        }
        assertEquals(ProjectStatusActivity.class.getName(), project.getComponent().getClassName());
        assertEquals(projectId, project.getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void cancellationTypeBroadcastsACancellationForTheJobId() throws Exception {
        // job_id serves as the project id, both as notification id 77 and as the broadcast's
        // extra, and this type gives a CANCEL_PROJECT broadcast.
        deliver("message", "Your project was canceled.", "job_id", "77", "notification_type", "8");

        assertNotNull(notifications.getNotification("trip_notifications", 77));
        assertEquals("action.CANCEL_PROJECT", broadcasts.get(0).getAction());
        assertEquals(77L, broadcasts.get(0).getLongExtra("extra.PROJECT_ID", 0));
    }

    @Test
    public void subProjectUpdateIsAProjectNotificationWithoutAChatSummary() throws Exception {
        // With no project id the notification takes id 0. Nothing is posted under -1, so no chat
        // summary is shown. The sub-project id is broadcast as extra.SUB_PROJECT_ID.
        deliver("message", "A Delivery Pro sent an offer.", "sub_project_id", "12");

        assertNotNull(notifications.getNotification("trip_notifications", 0));
        assertNull(notifications.getNotification("trip_notifications", -1));
        assertEquals(12L, broadcasts.get(0).getLongExtra("extra.SUB_PROJECT_ID", 0));
    }

    @Test
    public void messageWithoutProjectIdIsAChatNotificationWithASummary() throws Exception {
        Intent intent = message("title", "Support", "message", "How can we help?");
        // The test expects the notification id to be the sent time in seconds: 1_700_000_000_000
        // ms divided by 1000 gives 1_700_000_000.
        intent.putExtra("google.sent_time", 1_700_000_000_000L);
        deliver(intent);

        Notification chat = notifications.getNotification("all_notifications", 1_700_000_000);
        assertNotNull(chat);
        assertEquals("all_notifications", chat.getChannelId());
        assertEquals("msg", chat.category);
        assertNotNull(notifications.getNotification("all_notifications", -1));
        assertTrue(broadcasts.isEmpty());
        // Getting the extra with a default of -1 shows the tap intent really carries a project id
        // of 0, rather than no id at all.
        assertEquals(0L, shadowOf(chat.contentIntent).getSavedIntent().getLongExtra("extra.PROJECT_ID", -1));
    }

    @Test
    public void blankMessageShowsNothing() throws Exception {
        // A message of spaces counts as blank: nothing is posted or broadcast, even though a
        // project_id is present.
        deliver("title", "Update", "message", "  ", "project_id", "5");

        assertEquals(0, notifications.size());
        assertTrue(broadcasts.isEmpty());
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the intent the service receives: the messaging action plus a fixed "from" extra, then
     * the arguments read as key and value pairs. A trailing key with no value is dropped, because
     * the loop needs i + 1 inside the array.
     */
    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("from", "1234567890");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private static void deliver(String... keysAndValues) {
        deliver(message(keysAndValues));
    }

    /** The messaging stand-in hands the message to the service on its own thread. */
    private static void deliver(Intent intent) {
        // startCommand is called with flags 0 and start id 1. The 800 ms settle gives the
        // service's work time to finish before the caller asserts.
        Robolectric.buildService(CustomerFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        AppRun.settle(800);
    }
}
