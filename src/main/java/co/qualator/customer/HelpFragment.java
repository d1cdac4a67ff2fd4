/*
 * Builds the help screen's list of entries: terms, FAQ, contact support, rating, privacy policy,
 * terms of use, and account deletion when a user is signed in. Each entry pairs an icon and a
 * label with its own click listener. The FAQ custom tab service is bound before the list is set. A
 * ProjectActivityCallbacks owned by this fragment is installed as the static ZohoLiveChat
 * notification listener, and it is removed again when the view is destroyed.
 */
package co.qualator.customer;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.BaseHelpFragment;
import co.qualator.shared_resources.models.SignedInUser;
import co.qualator.shared_resources.utils.DefaultCustomTabsIntent;
import co.qualator.shared_resources.views.AppRateDialog;

import com.zoho.livechat.android.ZohoLiveChat;

import java.util.ArrayList;

public class HelpFragment extends BaseHelpFragment {

    /**
     * Bound ahead of time in onViewCreated and opened by the FAQ entry's listener.
     */
    public static final Uri FAQ_URL = Uri.parse("https://loadly.example/customer-faq/");

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        final BaseActivity baseActivity = activity;
        final DefaultCustomTabsIntent customTabsIntent = new DefaultCustomTabsIntent(activity);
        final AppRateDialog appRateDialog = new AppRateDialog(activity);
        final ArrayList<Help> helps = new ArrayList<>();

        // Binding the service with the FAQ address before any tap lets the tab open without first
        // connecting.
        customTabsIntent.bindCustomTabsService(FAQ_URL, null);

        helps.add(new Help(R.drawable.ic_description_black_24dp, baseActivity.getString(R.string.terms_of_service_text), 0,
                new HelpLinksClickListener(this, baseActivity, 1)));
        helps.add(new Help(R.drawable.ic_question_answer_black_24dp, "FAQ", 0,
                new SelectionClickListener(customTabsIntent, 6)));
        // Unlike the other entries, which pass 0, this one passes the value returned by
        // ZohoLiveChat.Notification.b().
        helps.add(new Help(R.drawable.ic_live_help_black_24dp, "Contact support", ZohoLiveChat.Notification.b(),
                new SelectionClickListener(this, 7)));
        helps.add(new Help(R.drawable.ic_party_mode_black_24dp, "Rate us", 0,
                new ActionClickListener(9, appRateDialog, baseActivity)));
        helps.add(new Help(R.drawable.ic_file_document_outline_black_24dp, baseActivity.getString(R.string.title_privacy_policy),
                0, new HelpLinksClickListener(this, baseActivity, 1)));
        helps.add(new Help(R.drawable.ic_copyright_black_24dp, baseActivity.getString(R.string.terms_of_use_text), 0,
                new HelpLinksClickListener(this, baseActivity, 2)));

        // The delete entry is added only when a signed-in user is stored in preferences.
        final SignedInUser signedInUser = SignedInUser.loadFromPreferences(baseActivity);
        if (signedInUser != null)
            helps.add(new Help(R.drawable.ic_delete_forever_black_24dp, baseActivity.getString(R.string.delete_account_text), 0,
                    new OptionClickListener(1, this, signedInUser, baseActivity)));

        setHelps(helps);
        // The field is static, so it outlives this view unless cleared.
        ZohoLiveChat.notificationListener = new ProjectActivityCallbacks(this, 12);
    }

    @Override
    public void onDestroyView() {
        // The static listener is dropped with this fragment's view, so it keeps no dead fragment.
        if (ZohoLiveChat.notificationListener instanceof ProjectActivityCallbacks
                && ((ProjectActivityCallbacks) ZohoLiveChat.notificationListener).owner == this)
            ZohoLiveChat.notificationListener = null;
        // The listener is cleared before the superclass tears the view down.
        super.onDestroyView();
    }
}
