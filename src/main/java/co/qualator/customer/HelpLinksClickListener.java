/*
 * Opens one of three destinations from a clicked help link, chosen by activityId: 0 the onboarding
 * pages, 1 the terms of service, and any other value the about screen. Each one starts through the
 * fragment's startActivityWithTransition, which is given the clicked view.
 */
package co.qualator.customer;

import android.content.Intent;
import android.view.View;

import co.qualator.shared_resources.AboutActivity;
import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.TermsAndConditionsActivity;

public final class HelpLinksClickListener implements View.OnClickListener {

    public final int activityId;

    public final BaseActivity context;

    public final HelpFragment fragment;

    public HelpLinksClickListener(HelpFragment fragment, BaseActivity context, int activityId) {
        this.activityId = activityId;

        this.fragment = fragment;

        this.context = context;
    }

    @Override
    public void onClick(View view) {

        switch (activityId) {
            case 0:

                fragment.startActivityWithTransition(new Intent(context, GetStartedActivity.class), view);

                break;

            case 1:

                String agreementUrl = "https://company.example/full-screen-customer-terms-of-service/";

                Intent termsIntent = new Intent(context, TermsAndConditionsActivity.class);

                // The terms address travels to the terms screen as the extra.TERMS_OF_SERVICE
                // string extra.
                termsIntent.putExtra("extra.TERMS_OF_SERVICE", agreementUrl);

                fragment.startActivityWithTransition(termsIntent, view);

                break;

            default:

                fragment.startActivityWithTransition(new Intent(context, AboutActivity.class), view);

                break;
        }
    }
}
