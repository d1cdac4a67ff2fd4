/*
 * Holds the display data for one customer order and picks which screen opens that order.
 * createProjectIntent routes on the project status code and the pricing model. A zero id is
 * reported to the crash handler and leads back to the main screen. "PD" and "PP" open the summary
 * screen. "P" with an "offer" pricing model opens the offer screen. Every other case opens the
 * status screen. The fields are public and set by callers; toString prints all of them for
 * logging.
 */
package co.qualator.customer.models;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import co.qualator.customer.MainActivity;
import co.qualator.customer.OfferProjectActivity;
import co.qualator.customer.ProjectStatusActivity;
import co.qualator.customer.ProjectSummaryActivity;
import co.qualator.shared_resources.utils.CrashReportHandler;

import java.util.Arrays;

public class OrderItem {

    public long projectId;
    public String status;
    public String statusLabel;
    public String pricingModel;

    // Delivery pros assigned to the order.
    public String deliveryProsNames;
    public String[] deliveryProsPhotosUrls;

    // Start time and payment info.
    public double finalPayment;
    public String formattedStartTime;
    public String formattedFinalPayment;

    @Override
    @NonNull
    public final String toString() {
        return "OrderItem{" +
                "projectId=" + projectId +
                ", formattedStartTime='" + formattedStartTime + '\'' +
                ", status='" + status + '\'' +
                ", statusLabel='" + statusLabel + '\'' +
                ", pricingModel='" + pricingModel + '\'' +
                ", deliveryProsNames='" + deliveryProsNames + '\'' +
                ", deliveryProsPhotosUrl=" + Arrays.toString(deliveryProsPhotosUrls) +
                ", finalPayment=" + finalPayment +
                ", formattedFinalPayment='" + formattedFinalPayment + '\'' +
                '}';
    }

    /**
     * The switch on projectStatus throws NullPointerException for a null status, but only when
     * projectId is non-zero, because the zero-id branch returns before reaching it.
     */
    public static Intent createProjectIntent(final Context context, final String projectStatus,
                                             final long projectId, final String pricingModel) {
        // A zero id counts as a missing project: it is logged as an IllegalStateException but
        // never thrown, so the caller still receives a usable Intent.
        if (projectId == 0L) {
            final IllegalStateException e = new IllegalStateException("Project without ID {status: "
                    + projectStatus + ", projectId: " + projectId + ", pricingModel: " + pricingModel + "}");
            CrashReportHandler.Companion.logException(OrderItem.class, e);

            final Intent intent = MainActivity.createIntent(0L, context, null);
            // setFlags replaces any flags MainActivity.createIntent may have set. CLEAR_TOP closes
            // the activities above an existing main screen instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;

        } else {
            final Intent intent;
            switch (projectStatus) {

                case "PD":
                case "PP":
                    intent = new Intent(context, ProjectSummaryActivity.class);
                    // The summary and offer screens get the id as the "extra.PROJECT_ID" extra set
                    // here. The status screen gets it through its own createIntent factory.
                    intent.putExtra("extra.PROJECT_ID", projectId);
                    break;

                case "P":
                    // equalsIgnoreCase returns false for a null pricingModel, so a "P" project
                    // with no pricing model falls through to the status screen.
                    if ("offer".equalsIgnoreCase(pricingModel)) {
                        intent = new Intent(context, OfferProjectActivity.class);
                        intent.putExtra("extra.PROJECT_ID", projectId);
                    } else {
                        intent = ProjectStatusActivity.createIntent(context, projectId);
                    }
                    break;

                default:
                    intent = ProjectStatusActivity.createIntent(context, projectId);
            }
            return intent;
        }
    }
}
