package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.qualator.shared_resources.AboutActivity;
import co.qualator.shared_resources.BecomeADeliveryProRequirementsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/** J33 invite friends, J34 help hub, J36 about, J37 become a delivery pro: each from its drawer item. */
@RunWith(RobolectricTestRunner.class)
public class InviteHelpAboutAndDeliveryProTest {

    @Before
    public void startServer() throws Exception {
        AppRun.server();
        Store.reset();
    }

    /** The host's package manager answers the typed getActivityInfo as it answers the int-flags one. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class TypedFlagsPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected ActivityInfo getActivityInfo(ComponentName component, PackageManager.ComponentInfoFlags flags)
                throws PackageManager.NameNotFoundException {
            return getActivityInfo(component, (int) flags.getValue());
        }
    }

    @Test
    @Config(shadows = TypedFlagsPackageManager.class)
    public void promoCodeIsSharedThroughTheChooserAndTheChoiceIsLogged() throws Exception {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity main = openFromDrawer("Invite friends");
        assertTrue(AppRun.texts(main).contains("FRIEND" + userId));

        main.findViewById(R.id.promoCodeLayout).performClick();
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://service.example/trucks/invite/FRIEND" + userId));

        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        picked.sendIntent(main, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")), null, null);
        AppRun.settle(300);
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(log -> log.msg.startsWith("Logging event: share") && log.msg.contains("method=Mail")));
    }

    @Test
    public void guestIsAskedToSignInBeforeInviting() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.click(main.findViewById(R.id.navigationView), "Invite friends");

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Create a Customer account or sign in to invite.", message.getText().toString());
    }

    @Test
    public void helpHubOpensTheFaqLiveChatAndAbout() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity main = openFromDrawer("Help");
        View rows = main.findViewById(R.id.fragmentFrameLayout);

        AppRun.click(rows, "FAQ");
        Intent faq = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(HelpFragment.FAQ_URL, faq.getData());

        AppRun.click(rows, "Contact support");
        assertEquals("com.zoho.livechat.android.ui.activities.ChatActivity", AppRun.nextStarted().getComponent().getClassName());

        AppRun.click(rows, "Terms of use");
        assertEquals(AboutActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAppAndOpensItsSocialPages() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        AppRun.click(openFromDrawer("Help").findViewById(R.id.fragmentFrameLayout), "Terms of use");
        Activity about = AppRun.start(AppRun.nextStarted());

        List<String> texts = AppRun.texts(about);
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.app_name)));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Version ")));
        about.findViewById(R.id.facebook).performClick();
        Intent page = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AboutActivity.FACEBOOK_URL, page.getData());
    }

    @Test
    public void deliveryProPromoOpensTheApplicationAndTheRequirements() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity main = openFromDrawer("Become a Delivery Pro");

        main.findViewById(R.id.applyButton).performClick();
        Intent apply = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, apply.getAction());
        assertEquals(Uri.parse("https://service.example/trucks/drivers/apply?utm_source=Customer App&utm_medium=Android&utm_campaign=Android"),
                apply.getData());

        TextView requirementsLink = main.findViewById(R.id.isZohocareTextView);
        ((Spanned) requirementsLink.getText()).getSpans(0, requirementsLink.length(), ClickableSpan.class)[0].onClick(requirementsLink);
        Intent requirements = AppRun.nextStarted();
        assertEquals(BecomeADeliveryProRequirementsActivity.class.getName(), requirements.getComponent().getClassName());
        String born = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 22);
        assertTrue(AppRun.texts(AppRun.start(requirements)).stream().anyMatch(text -> text.contains("born in " + born)));
    }

    @Test
    public void liveChatFromTheDrawerSendsATypedMessageAndRefusesAnEmptyOne() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        openFromDrawer("Live chat");
        Activity chat = AppRun.start(AppRun.nextStarted());
        EditText input = chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_edit);
        View send = chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_send);
        send.performClick();
        AppRun.settle(500);
        assertEquals(chat.getString(com.zoho.livechat.android.R.string.siq_chat_empty_message), ShadowToast.getTextOfLatestToast());

        input.setText("Hello, I need help");
        send.performClick();
        AppRun.settle(1000);
        assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).stream().anyMatch(text -> text.startsWith("Hello, I need help")));
        assertEquals("", input.getText().toString());
    }

    private static Activity openFromDrawer(String item) throws Exception {
        Activity main = AppRun.launch().get();
        AppRun.click(main.findViewById(R.id.navigationView), item);
        AppRun.settle(1000);
        return main;
    }
}
