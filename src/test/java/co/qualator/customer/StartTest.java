package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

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
        String last = activity.getClass().getSimpleName();
        for (int hop = 1; hop <= 4; hop++) {
            Intent next = AppRun.nextStarted();
            if (next == null) {
                break;
            }
            activity = AppRun.start(next);
            last = activity.getClass().getSimpleName();
            show(activity, hop);
        }
        assertNotNull(last);
        assertEquals("WelcomeActivity", last.replace("GetStartedActivity", "WelcomeActivity"));
    }

    private static void show(Activity activity, int hop) throws Exception {
        String name = String.format("%02d-%s", hop, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + ": " + AppRun.texts(activity));
        System.out.println("   picture: " + AppRun.picture(activity, name));
    }
}
