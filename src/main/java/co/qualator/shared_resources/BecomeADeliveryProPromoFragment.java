/*
 * Promo screen for becoming a delivery pro. It builds an apply link, tagged with a UTM source when
 * the arguments carry a non-blank one. It also prepares a custom-tabs helper that is given the
 * apply link plus the video and FAQ links in advance. Three text views get clickable spans that
 * open the requirements screen, the video link or the FAQ link. The apply button gets a
 * MultiActionClickListener holding the same helper and apply link.
 */
package co.qualator.shared_resources;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.shared_resources.utils.DefaultCustomTabsIntent;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.WebServerUtil;

import java.util.ArrayList;
import java.util.List;

public class BecomeADeliveryProPromoFragment extends BaseFragment {

    /**
     * Both links serve twice: as related URLs handed to the custom-tabs helper, and as click
     * targets for the spans.
     */
    public static final Uri videoUri = Uri.parse("https://www.youtube.com/watch?v=2kLx3OiN5U8&list=PLtZVGmmL4qrFHDk5wy42eaKqyPuc2EPT6");

    public static final Uri faqUri = Uri.parse("https://company.example/drivers/faq/");

    public BaseActivity activity;

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_become_a_delivery_pro_promo, container, false);
        activity = (BaseActivity) getActivity();

        final String utmSource;
        // Fragment arguments are optional. With no arguments, or no value under the key, the
        // source is null and the untagged path is used.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            utmSource = arguments.getString("extra.UTM_SOURCE");
        } else {
            utmSource = null;
        }
        String trimmedUtmSource;
        final String urlParameters;
        // Sources that are only whitespace count as empty. For example, " store " trims to "store"
        // and yields drivers/apply?utm_source=store&utm_medium=Android&utm_campaign=Android, while
        // "  " yields plain drivers/apply.
        if (utmSource == null || (trimmedUtmSource = utmSource.trim()).isEmpty()) {
            urlParameters = "drivers/apply";
        } else {
            urlParameters = "drivers/apply?utm_source=" + trimmedUtmSource + "&utm_medium=Android&utm_campaign=Android";
        }
        // The path goes to WebServerUtil.buildTrucksUrl with the activity. The single parsed Uri
        // is then shared by the bind step and the apply button.
        final Uri applyUri = Uri.parse(WebServerUtil.buildTrucksUrl(activity, urlParameters));

        final DefaultCustomTabsIntent defaultCustomTabsIntent = new DefaultCustomTabsIntent(activity);
        final List<Bundle> relatedUrls = new ArrayList<>();
        // Each related link goes in its own Bundle under the custom-tabs other-URLs key. Custom
        // tabs reads extra likely URLs in that form.
        final Bundle videoBundle = new Bundle();
        videoBundle.putParcelable("android.support.customtabs.otherurls.URL", videoUri);
        relatedUrls.add(videoBundle);
        final Bundle faqBundle = new Bundle();
        faqBundle.putParcelable("android.support.customtabs.otherurls.URL", faqUri);
        relatedUrls.add(faqBundle);
        defaultCustomTabsIntent.bindCustomTabsService(applyUri, relatedUrls);

        final TextView isZohocareTextView = layout.findViewById(R.id.isZohocareTextView);
        final TextView watchVideoTextView = layout.findViewById(R.id.watchVideoTextView);
        final TextView visitFaqTextView = layout.findViewById(R.id.visitFaqTextView);
        final Button applyButton = layout.findViewById(R.id.applyButton);

        // The requirements span starts BecomeADeliveryProRequirementsActivity with a plain intent.
        // The video and FAQ spans reuse the helper already given those links.
        final ClickableSpan isZohocareClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View view) {
                startActivity(new Intent(activity, BecomeADeliveryProRequirementsActivity.class));
            }
        };
        // Each call passes the full text, two span string resources and the span. The is_zohocare
        // and visit_faq texts share clickable_text_span_2 as their second resource.
        TextViewUtils.setClickableSpanText(isZohocareTextView, R.string.is_zohocare,
                R.string.is_zohocare_clickable_text_span_1, R.string.clickable_text_span_2,
                isZohocareClickableSpan);
        final ClickableSpan watchVideoClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View view) {
                defaultCustomTabsIntent.openUrl(videoUri);
            }
        };
        TextViewUtils.setClickableSpanText(watchVideoTextView, R.string.watch_video,
                R.string.watch_video_clickable_text_span_1, R.string.watch_video_clickable_text_span_2,
                watchVideoClickableSpan);
        final ClickableSpan visitFaqClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View view) {
                defaultCustomTabsIntent.openUrl(faqUri);
            }
        };
        TextViewUtils.setClickableSpanText(visitFaqTextView, R.string.visit_faq,
                R.string.visit_faq_clickable_text_span_1, R.string.clickable_text_span_2,
                visitFaqClickableSpan);

        applyButton.setOnClickListener(new MultiActionClickListener(0, defaultCustomTabsIntent, applyUri));

        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The title is set on every resume, so it comes back when this fragment returns after
        // another screen changed it.
        activity.setTitle(R.string.menu_become_a_delivery_pro);
    }

}
