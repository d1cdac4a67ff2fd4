/*
 * On click, kind 0 opens support chat for the current project, and any other kind accepts the
 * chosen offer of every open sub-project in one batch. Validation runs over all sub-projects
 * first. Then one accept request is sent for each chosen open offer. Each request gets a
 * NavigationAndResponseListener kind 1 that shares the same success flag and pending counter, so
 * the last reply decides what the screen does.
 */
package co.qualator.customer;

import android.view.View;

import androidx.collection.ArrayMap;

import co.qualator.customer.models.DeliveryProOffer;
import co.qualator.customer.models.OfferSubProject;
import co.qualator.shared_resources.utils.ProjectUtils;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class OfferAcceptClickListener implements View.OnClickListener {
    public final int kind;
    public final OfferProjectActivity activity;

    public OfferAcceptClickListener(OfferProjectActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }



    @Override
    public void onClick(View v) {
        switch (kind) {
            default:
                if (activity.project != null) {
                    ArrayList<OfferSubProject> subProjectOffers = activity.project.subProjectOffers;
                    final AtomicInteger projectBatchNumber;
                    final AtomicBoolean status;

                    projectBatchNumber = new AtomicInteger();
                    // Starts true and is cleared by any failed reply.
                    status = new AtomicBoolean(true);

                    // Every open sub-project with offers needs a selected offer before anything is accepted
                    for (OfferSubProject subProjectOffer : subProjectOffers) {
                        // One open sub-project with offers but no pick stops the whole click
                        // before any request is sent.
                        if (subProjectOffer.matchedOffer == null && subProjectOffer.offerStatus == OfferSubProject.Status.OPENED && subProjectOffer.numberOfOffersAvailable > 0) {
                            Snackbar.make(activity.rootView, "Select an " + subProjectOffer.status + " offer", Snackbar.LENGTH_SHORT).i();
                            return;
                        }
                        // Counts the open sub-projects that have offers, so two such rows start
                        // the counter at 2.
                        if (subProjectOffer.offerStatus == OfferSubProject.Status.OPENED && subProjectOffer.numberOfOffersAvailable > 0) {
                            projectBatchNumber.getAndIncrement();
                        }
                    }
                    for (OfferSubProject subSubProjectOffer : subProjectOffers) {
                        final OfferSubProject subProject = subSubProjectOffer;
                        final DeliveryProOffer offer = subProject.matchedOffer;
                        if (offer != null && subProject.offerStatus == OfferSubProject.Status.OPENED) {
                            Map<String, String> params2 = new ArrayMap<>();
                            // The offer id goes into the URL path, and the delivery pro id goes
                            // into the params.
                            params2.put("deliveryProId", String.valueOf(offer.deliveryProId));
                            activity.httpConnection.requestWithDefaults(
                                    activity,
                                    "offer/sub-projects/sub-project-offers/delivery-pro-offers/" + offer.offerId + "/accept",
                                    "POST",
                                    params2, new NavigationAndResponseListener(activity, status, projectBatchNumber, subProject, 1), activity.expiredClientListener
                            );
                        }
                    }
                }
                else {
                    Snackbar.make(activity.rootView, "No offer info yet. Try again later.", Snackbar.LENGTH_SHORT).i();
                }
                break;
            case 0:
                // Opens chat with the current project; nothing else runs for kind 0.
                ProjectUtils.initSupportChat(activity.getClass(), activity.project);
        }
    }
}
