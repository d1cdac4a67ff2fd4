/*
 * Starts the app at SplashScreenActivity against the local server and follows the activities it
 * starts, up to four hops, printing each screen's texts and the path of a saved picture. The
 * simple class names visited are then compared with the expected path to the tour.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the backend stand-in, then the app from its launcher, following each activity it starts; each screen is
 * printed and saved as a picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAtSplashAndReachesWelcome() throws Exception {
        AppRun.server();
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppRun.settle(500);
        show(activity, 0);
        List<String> visited = new ArrayList<>();
        visited.add(activity.getClass().getSimpleName());
        // At most four hops, so a chain of screens cannot run forever; it stops early once
        // nextStarted gives null, as it does after the tour here.
        for (int hop = 1; hop <= 4; hop++) {
            Intent next = AppRun.nextStarted();
            if (next == null) {
                break;
            }
            activity = AppRun.start(next);
            visited.add(activity.getClass().getSimpleName());
            show(activity, hop);
        }
        // No stored user: the splash screen leads to Welcome, which opens the tour on the first run.
        assertEquals(Arrays.asList("SplashScreenActivity", "WelcomeActivity", "GetStartedActivity"), visited);
    }

    private static void show(Activity activity, int hop) throws Exception {
        // The hop is zero-padded so the names sort in visit order: hop 1 on Welcome gives
        // 01-WelcomeActivity.
        String name = String.format("%02d-%s", hop, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + ": " + AppRun.texts(activity));
        System.out.println("   picture: " + AppRun.picture(activity, name));
    }
}
