/*
 * Checks the drawer items Invite friends, Help, Become a Delivery Pro and Live chat, each opened
 * from the main screen's navigation drawer on a signed-in account unless a test says otherwise.
 * Screens the app starts are read from the recorded start queue and then opened with
 * `AppRun.start`, or built directly for the chat screen. Two shadow classes adjust the host where
 * a test needs it: one answers the typed `getActivityInfo` overload, the other refuses the camera
 * without permission. The live chat helpers share one order: open the chat, say something so a
 * chat exists, then attach, take a picture or receive operator pushes.
 */
package co.qualator.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import co.qualator.shared_resources.AboutActivity;
import co.qualator.shared_resources.TermsAndConditionsActivity;
import co.qualator.shared_resources.BecomeADeliveryProRequirementsActivity;

import com.google.android.material.navigation.NavigationView;
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.modules.messages.ui.UrlClickableSpan;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

/** J33 invite friends, J34 help hub, J36 about, J37 become a delivery pro: each from its drawer item. */
@RunWith(RobolectricTestRunner.class)
public class InviteHelpAboutAndDeliveryProTest {

    @Before
    public void startServer() throws Exception {
        // The store is reset after the server starts so accounts and chats from earlier tests are
        // gone.
        AppRun.server();
        Store.reset();
    }

    /** The host's package manager answers the typed getActivityInfo as it answers the int-flags one. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class TypedFlagsPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected ActivityInfo getActivityInfo(ComponentName component, PackageManager.ComponentInfoFlags flags)
                throws PackageManager.NameNotFoundException {
            // The flag bits are read as a long and cast to int, so code calling the typed overload
            // gets the answer the int-flags overload gives.
            return getActivityInfo(component, (int) flags.getValue());
        }
    }

    @Test
    @Config(shadows = TypedFlagsPackageManager.class)
    public void promoCodeIsSharedThroughTheChooserAndTheChoiceIsLogged() throws Exception {
        long userId = AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity main = openFromDrawer("Invite friends");
        // The invite code shown is "FRIEND" followed by the account id, and the shared link ends
        // with the same code.
        assertTrue(AppRun.texts(main).contains("FRIEND" + userId));

        main.findViewById(R.id.promoCodeLayout).performClick();
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://service.example/trucks/invite/FRIEND" + userId));

        // The chooser carries an intent sender for the choice; sending it with a chosen component
        // stands in for the person picking an app, and the settle lets the app log the share
        // event.
        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        picked.sendIntent(main, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")), null, null);
        AppRun.settle(300);
        // The analytics log line for the share event must name the method as Mail.
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(log -> log.msg.startsWith("Logging event: share") && log.msg.contains("method=Mail")));
    }

    @Test
    public void guestIsAskedToSignInBeforeInviting() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a signed-in account, the invite item brings up a sign-in dialog instead of the
        // invite page.
        AppRun.click(main.findViewById(R.id.navigationView), "Invite friends");

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Create a Customer account or sign in to invite.", message.getText().toString());
    }

    @Test
    public void helpHubOpensTheFaqLiveChatAndAbout() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity main = openFromDrawer("Help");
        View rows = main.findViewById(R.id.fragmentFrameLayout);

        // Each help row starts one intent: FAQ opens the FAQ link in a viewer, Contact support
        // starts the chat screen, Terms of use opens About, and Terms of Service opens the terms
        // viewer with the link as an extra.
        AppRun.click(rows, "FAQ");
        Intent faq = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(HelpFragment.FAQ_URL, faq.getData());

        AppRun.click(rows, "Contact support");
        assertEquals("com.zoho.livechat.android.ui.activities.ChatActivity", AppRun.nextStarted().getComponent().getClassName());

        AppRun.click(rows, "Terms of use");
        assertEquals(AboutActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        AppRun.click(rows, "Terms of Service");
        Intent terms = AppRun.nextStarted();
        assertEquals(TermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("extra.TERMS_OF_SERVICE").endsWith("terms-of-service/"));
    }

    @Test
    public void aboutShowsTheAppAndOpensItsSocialPages() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        AppRun.click(openFromDrawer("Help").findViewById(R.id.fragmentFrameLayout), "Terms of use");
        Activity about = AppRun.start(AppRun.nextStarted());

        List<String> texts = AppRun.texts(about);
        // About shows the app's name and a line starting "Version ", and the Facebook button opens
        // `AboutActivity.FACEBOOK_URL`.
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
        // The apply link carries the campaign query parameters exactly as compared here, spaces
        // included.
        assertEquals(Uri.parse("https://service.example/trucks/drivers/apply?utm_source=Customer App&utm_medium=Android&utm_campaign=Android"),
                apply.getData());

        TextView requirementsLink = main.findViewById(R.id.isZohocareTextView);
        ((Spanned) requirementsLink.getText()).getSpans(0, requirementsLink.length(), ClickableSpan.class)[0].onClick(requirementsLink);
        Intent requirements = AppRun.nextStarted();
        assertEquals(BecomeADeliveryProRequirementsActivity.class.getName(), requirements.getComponent().getClassName());
        // The requirements screen states a birth year 22 years before the current year; for
        // example, in a year 2040 it would read "born in 2018".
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
        // Sending an empty input shows the chat's empty-message toast and sends nothing.
        send.performClick();
        AppRun.settle(500);
        assertEquals(chat.getString(com.zoho.livechat.android.R.string.siq_chat_empty_message), ShadowToast.getTextOfLatestToast());

        input.setText("Hello, I need help");
        send.performClick();
        AppRun.settle(1000);
        assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).stream().anyMatch(text -> text.startsWith("Hello, I need help")));
        // After a typed message is sent, it shows in the chat and the input is cleared.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void liveChatAttachesAFileOnceAChatIsOpenAndRefusesOneOver50Mb() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity chat = liveChat(AppRun.launch().get()).get();
        // Attach stays disabled until a chat exists, which `say` starts.
        assertFalse(chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_attach).isEnabled());
        say(chat, "Hello");

        attach(chat, "notes.txt", 1000);
        // The attachment preview can open in its own window, so every window's views are searched
        // for the send control. The list is copied first because a click can change the set of
        // windows.
        for (View window : new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(chat.getWindowManager())).getViews())) {
            View send = window.findViewById(com.zoho.livechat.android.R.id.siq_send_layout);
            if (send != null) send.performClick();
        }
        AppRun.settle(1000);
        assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).contains("notes.txt"));

        // 50,000,001 bytes is one byte over 50,000,000, so this file is refused with an alert
        // instead of being sent.
        attach(chat, "film.mp4", 50_000_001);
        assertEquals(chat.getString(com.zoho.livechat.android.R.string.live_chat_file_sharing_size_20_mb_limit),
                shadowOf(AppRun.awaitAlert(3000)).getMessage().toString());
    }

    /** The host refuses the camera to an app that declares the CAMERA permission without holding it. */
    @Implements(Instrumentation.class)
    public static class CameraPermissionHost extends ShadowInstrumentation {
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
                Intent intent, int requestCode, Bundle options) {
            // Only image capture is checked; any other intent, or a capture while CAMERA is
            // granted, goes through to the normal start.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                    && who.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: " + intent.getAction() + " requires " + Manifest.permission.CAMERA);
            }
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }

    @Test
    @Config(shadows = CameraPermissionHost.class)
    public void liveChatTakesAPictureOnceCameraAccessIsAllowedInSettings() throws Exception {
        Activity chat = startedChat();
        chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_camera).performClick();
        // Accepting the dialog takes the person to the app's details page in Settings, started for
        // a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        ShadowActivity.IntentForResult settings = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Granting CAMERA before the Settings result comes back stands in for the person allowing
        // it there; a cancelled result is what Settings returns on back, and the chat then starts
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(chat).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppRun.settle(500);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 640×480 JPEG at quality 90 is written to the output URI the camera intent names, and a
        // later RESULT_OK makes the chat send it as a "photo_….jpg" file.
        try (OutputStream out = chat.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppRun.settle(1500);
        assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).stream().anyMatch(text -> text.startsWith("photo_") && text.endsWith(".jpg")));
    }

    @Test
    public void liveChatRequestLogIsOfferedForSharing() throws Exception {
        Activity chat = startedChat();
        ((Toolbar) chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_toolbar)).getMenu()
                .performIdentifierAction(com.zoho.livechat.android.R.id.siq_chat_request_log, 0);
        // The request-log action brings up an alert whose positive button is labelled with the
        // chat's share string; tapping it starts a chooser wrapping ACTION_SEND.
        View share = AppRun.awaitAlert(3000).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(chat.getString(com.zoho.livechat.android.R.string.mobilisten_salesiq_share), ((TextView) share).getText().toString());

        share.performClick();
        AppRun.settle(300);
        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void openingLiveChatClearsTheUnreadCountReadsTheNewestMessageAndOpensItsLinks() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity main = AppRun.launch().get();
        ActivityController<ChatActivity> left = liveChat(main);
        say(left.get(), "Hello");
        String chid = LiveChatUtil.getRecentChat().getChid();
        // The first chat screen is fully destroyed so that the two operator messages arrive while
        // no chat screen is open, and the drawer badge counts them as 2 unread.
        left.pause().stop().destroy();
        AppRun.settle(300);
        operatorSays(chid, "Hi, I am Sam");
        operatorSays(chid, "Our guide: https://example.com/help");
        TextView badge = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().findItem(R.id.livechatItem)
                .getActionView().findViewById(R.id.countTextView);
        assertEquals("2", badge.getText().toString());

        Activity chat = liveChat(main).get();
        // Opening the chat again hides the badge, and the repository's read keys then hold only
        // the key of the newest message.
        assertEquals(View.GONE, badge.getVisibility());
        MessagesRepository messages = MessagesRepository.getInstance(RuntimeEnvironment.getApplication());
        List<Message> sent = messages.getMessages(chid);
        assertEquals(Collections.singleton(sent.get(sent.size() - 1).getKey()), ReflectionHelpers.getField(messages, "readKeys"));

        ArrayList<View> found = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(found, "https://example.com/help", View.FIND_VIEWS_WITH_TEXT);
        TextView text = (TextView) found.get(0);
        Spanned spanned = (Spanned) text.getText();
        // The touch point is one character past the start of the link span, and 1 px inside that
        // character's left edge and line top, so it falls on the link.
        int offset = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), UrlClickableSpan.class)[0]) + 1;
        // Laying the text out at a fixed width of 1000 px gives it a `Layout` to map the character
        // offset to screen coordinates.
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 1000, text.getMeasuredHeight());
        Layout layout = text.getLayout();
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft() + 1;
        float y = layout.getLineTop(layout.getLineForOffset(offset)) + text.getTotalPaddingTop() + 1;
        // A down event and an up event at the same point, 10 ms apart, form a tap, which starts
        // the link's view intent.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Intent link = AppRun.nextStarted();
        assertEquals(Uri.parse("https://example.com/help"), link.getData());
        // The chat's link handler (CallbackHandler.c) opens it from the chat screen, in the chat's task.
        assertEquals(0, link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Opens Live chat from the main screen's drawer; the host starts the chat screen it asks for. */
    private static ActivityController<ChatActivity> liveChat(Activity main) {
        AppRun.click(main.findViewById(R.id.navigationView), "Live chat");
        // Robolectric records a started activity but does not run it, so the chat screen is built
        // from the recorded intent and set up by hand.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, AppRun.nextStarted()).setup();
        AppRun.settle(300);
        return chat;
    }

    /** Signs in, opens Live chat from the drawer and says hello, which starts a chat. */
    private static Activity startedChat() throws Exception {
        AppRun.signedIn("Ann", "ann@example.com", "secret1");
        Activity chat = liveChat(AppRun.launch().get()).get();
        say(chat, "Hello");
        return chat;
    }

    private static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_edit)).setText(text);
        chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_send).performClick();
        // The one-second settle lets the message reach the server and the chat list before the
        // caller goes on.
        AppRun.settle(1000);
    }

    /** Taps attach and picks a file of the given size in the picker the chat opens. */
    private static void attach(Activity chat, String name, long size) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        // `setLength` gives the file its full size without writing any data, so even the 50 MB
        // case is quick to create.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        chat.findViewById(com.zoho.livechat.android.R.id.siq_chat_attach).performClick();
        AppRun.settle(500);
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The chat wraps its file request in a chooser, so the ACTION_GET_CONTENT intent is inside
        // the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Returning the file's URI as the picker's result hands the chat the file to attach; the
        // settle lets it check the size and show a preview or an alert.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppRun.settle(1000);
    }

    /** The chat's operator writes; the message reaches the app as a push. */
    private static void operatorSays(String chid, String text) {
        // The extras carry the chat id, text and sender name, so the push is filed under the chat
        // that `say` started.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890")
                .putExtra("siq_chid", chid).putExtra("siq_message", text).putExtra("siq_sender", "Sam");
        // The app's messaging service is created and given the push as one start command, as if it
        // came from the cloud messaging service.
        Robolectric.buildService(CustomerFirebaseMessagingService.class, push).create().startCommand(0, 1);
        AppRun.settle(800);
    }

    private static Activity openFromDrawer(String item) throws Exception {
        Activity main = AppRun.launch().get();
        AppRun.click(main.findViewById(R.id.navigationView), item);
        // The long settle lets the chosen page or its started screen finish loading before the
        // caller reads it.
        AppRun.settle(1000);
        return main;
    }
}
