/*
 * Opens each listed screen once under Robolectric, after starting the local server and storing a
 * signed-in user, and checks that the view id paired with it is found in its content. Failures are
 * gathered by simple class name, so one run reports every screen that lacks its view rather than
 * stopping at the first.
 */
package co.qualator.customer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import co.qualator.shared_resources.AboutActivity;
import co.qualator.shared_resources.BecomeADeliveryProRequirementsActivity;
import co.qualator.shared_resources.EditCargoItemActivity;
import co.qualator.shared_resources.ForgotPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each screen whose layout opens without a project opens once and finds a view it binds (the screens that need a
 * project, a fragment or a route are opened by their jobs' tests).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachScreenOpensWithTheViewsItBinds() throws Exception {
        // The server and the stored user are set up before any screen is built, so every screen
        // opens with the same user and server behind it.
        AppRun.server();
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        // LinkedHashMap keeps insertion order, so screens open, and appear in the failure message,
        // in the order listed; a second put for the same class would replace its id rather than
        // add a screen.
        Map<Class<? extends Activity>, Integer> screens = new LinkedHashMap<>();
        screens.put(MainActivity.class, R.id.toolbar);
        screens.put(GetStartedActivity.class, R.id.pager);
        screens.put(WelcomeActivity.class, R.id.sign_in_button);
        screens.put(BookingSummaryActivity.class, 2131231236);
        screens.put(CancellationPolicyActivity.class, 2131230942);
        screens.put(CargoItemsActivity.class, R.id.btn_add_cargo_item);
        screens.put(CheckoutActivity.class, R.id.headerImage);
        screens.put(EditPasswordActivity.class, R.id.oldPasswordLayout);
        screens.put(EditPaymentMethodActivity.class, R.id.frameLayout_cardProcessing);
        screens.put(EquipmentSelectorActivity.class, R.id.recyclerView);
        screens.put(PriceBreakdownActivity.class, R.id.containerEstimated);
        screens.put(ProjectDetailsActivity.class, R.id.header);
        screens.put(ProjectStatusActivity.class, R.id.scrollView);
        screens.put(ProjectSummaryActivity.class, R.id.title);
        screens.put(SelectLocationActivity.class, 2131230831);
        screens.put(VehicleSelectorActivity.class, R.id.tab_layout);
        screens.put(AboutActivity.class, R.id.logo);
        screens.put(BecomeADeliveryProRequirementsActivity.class, R.id.editTextView);
        screens.put(EditCargoItemActivity.class, R.id.nameTextInputLayout);
        screens.put(ForgotPasswordActivity.class, R.id.emailTextInputLayout);
        // Simple class names of the screens whose id lookup gave null; it stays empty when every
        // screen passes.
        List<String> missing = new ArrayList<>();
        for (Map.Entry<Class<? extends Activity>, Integer> screen : screens.entrySet()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen.getKey());
            // setup() carries the activity through create, start and resume, so the layout is
            // inflated before the lookup; an exception here fails the whole test instead of adding
            // to missing.
            Activity activity = Robolectric.buildActivity(screen.getKey(), intent).setup().get();
            if (activity.findViewById(screen.getValue()) == null) {
                missing.add(screen.getKey().getSimpleName());
            }
        }
        assertTrue("screens without their view: " + missing, missing.isEmpty());
    }
}
