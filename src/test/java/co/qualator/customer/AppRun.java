/*
 * Shared test helpers that sit between the app and Robolectric. They start the stub backend, run
 * the main looper and background work until quiet, pop the activities the app asked to start and
 * build them, and read or click views by their visible text. Most helpers end with settle, so
 * callers see the screen after its posted work has run. Started intents are consumed one at a time
 * from the application's queue, so every nextStarted, start or forward call changes what the next
 * call returns. The seeding helpers write straight to the Store and to shared preferences, which
 * the app then reads as if a user had signed in or booked.
 */
package co.qualator.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the backend stand-in, settling the app's background work, following started activities. */
public final class AppRun {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AppRun() {
    }

    /** Starts the backend stand-in once for this JVM, on 127.0.0.1:443 (names reach it through the hosts file). */
    public static synchronized void server() throws Exception {
        stubserver.Server.ensureStarted();
    }

    /** Lets posted main-thread work and background AsyncTasks run until quiet, for at most the given time. */
    public static void settle(long millis) {
        // The loop runs at least once even for zero. Each pass idles the main looper, then sleeps
        // 20 ms so AsyncTask threads can finish and post back; settle(300) makes at most about 15
        // passes.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops settling early, skipping the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs any work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the app shows an alert (not a progress spinner), for at most the given time; returns it or null. */
    public static android.app.AlertDialog awaitAlert(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle(50);
            android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so spinners are excluded by an explicit check.
            // Only the most recent dialog is looked at, so an alert hidden behind a newer spinner
            // is not returned.
            if (dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                return dialog;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes the intent it returns, so two calls give two different starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Creates and shows the activity an intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Loads the component class by name, so the intent must name an activity class on the test
        // classpath; setup then takes the activity through create, start and resume with the
        // intent attached.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle(300);
        return controller.get();
    }

    /** Adds a server account and stores it as the signed-in user, as sign-in would (after the Application exists). */
    public static long signedIn(String firstName, String email, String password) {
        // The account gets the last name Doe and a fixed phone. The preferences then hold the same
        // user as JSON with its server id, and commit writes them synchronously, so an activity
        // built right after sees the user.
        long id = stubserver.Store.addAccount(firstName, "Doe", "4155550100", email, password);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("appDomainKey", "service.example")
                .putString("settingsSignedInKey", "{\"firstName\":\"" + firstName + "\",\"lastName\":\"Doe\",\"email\":\""
                        + email + "\",\"password\":\"" + password + "\",\"userId\":" + id + "}")
                .commit();
        return id;
    }

    /** Starts the app at its launcher and follows it to the screen it opens; returns that screen's controller. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // The splash screen must ask for its next activity within 500 ms; if it does not, next is
        // null and getComponent throws.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        settle(500);
        Intent next = nextStarted();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        settle(500);
        return controller;
    }

    /** Clicks the view under root that shows the given text, or its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("No view shows \"" + text + "\"");
        }
        // Climbs to the first clickable ancestor; if none is clickable, the loop stops at the
        // topmost View and clicks that anyway.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(300);
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first view whose whole text equals the given text; a
        // TextView with null text reads as the string null.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The host's part of moving on: pauses the current screen, then starts the activity it asked for (or returns null). */
    public static Activity forward(Activity current) throws ClassNotFoundException {
        Intent next = nextStarted();
        // The intent is popped before pausing, and performPause is reached by reflection; the
        // current screen is only paused, never stopped or destroyed.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, current, "performPause");
        return next == null ? null : start(next);
    }

    /** Hands the result of a finished activity back to the one that started it for a result, as the host does. */
    public static void returnResult(Activity starter, Intent started, Activity finished) {
        // The result code and data are whatever the finished activity has set, so its setResult
        // must already have run.
        shadowOf(starter).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(300);
    }

    /** A server project of the customer from 120 Harbor Lane to 2250 Mission Street, three days ahead, pickup truck at $80. */
    public static long seedProject(long customerId, String status, String pricingModel) {
        // Only the date part is a format pattern; the digits and colons of 10:00:00 are literal
        // text. Every project therefore starts at 10:00, on the date three days (259,200,000 ms)
        // from now.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd 10:00:00", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L));
        return stubserver.Store.addProject(customerId, status, pricingModel, date, 1, 80.0,
                37.7955, -122.3937, "120 Harbor Lane, San Francisco, CA 94111, USA",
                37.7605, -122.419, "2250 Mission Street, San Francisco, CA 94110, USA");
    }

    /**
     * The booking as the locations page leaves it: the places of stubs/data/places.json with these ids, in order, as
     * Places answers them, with the first place's time zone and service zone.
     */
    public static co.qualator.customer.models.Booking seedRoute(String... placeIds) {
        Application app = RuntimeEnvironment.getApplication();
        com.google.android.libraries.places.api.net.PlacesClient places =
                com.google.android.libraries.places.api.Places.createClient(app);
        co.qualator.customer.models.Booking booking = new co.qualator.customer.models.Booking(app);
        List<co.qualator.customer.models.Booking.Location> route = new ArrayList<>();
        // Each id is fetched with every Place field and its result read at once, so the task must
        // already be complete when getResult runs. Each location gets its 1-based position and the
        // route length, so p1 and p2 become 1 of 2 and 2 of 2.
        for (String id : placeIds) {
            com.google.android.libraries.places.api.model.Place place = places.fetchPlace(
                    com.google.android.libraries.places.api.net.FetchPlaceRequest.newInstance(id, java.util.Arrays.asList(
                            com.google.android.libraries.places.api.model.Place.Field.values()))).getResult().getPlace();
            route.add(new co.qualator.customer.models.Booking.Location(place, route.size() + 1, placeIds.length));
        }
        booking.setLocations(route);
        // apply writes to disk later, but the values are in the preferences object at once, so
        // readers in the same process see them.
        booking.prefs.edit().putString("timeZoneId", "America/Los_Angeles").putLong("zoneId", 1).apply();
        return booking;
    }

    /** The texts on the screen that a person sees. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts that a person sees under a view, such as a dialog's window. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped; empty texts are dropped and the rest keep tree order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the activity's window under target/screens/. */
    public static File picture(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // Measures and lays out the decor at exactly 1080 by 1920 pixels, whatever the emulated
        // screen, so every picture has the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is relative to the working directory; an existing file of the same name is
        // overwritten, and PNG ignores the quality value of 100.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
