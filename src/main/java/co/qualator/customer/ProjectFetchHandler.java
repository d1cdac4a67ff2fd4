/*
 * Handles two separate callbacks for one project id: onProjectFetched fills a
 * ProjectStatusActivity with a fetched project, and onResponse reacts to a server reply for
 * ReviewUpdatedCargoItemsActivity. Each instance must be built with the holder its callback casts
 * to, or the cast throws ClassCastException. In onProjectFetched the status code picks one of
 * three paths: a cancel dialog, a redirect to ProjectSummaryActivity, or a full update of the
 * status views.
 */
package co.qualator.customer;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import co.qualator.customer.models.Project;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.models.BaseProject;
import co.qualator.shared_resources.utils.TextViewUtils;
import co.qualator.shared_resources.utils.ViewsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * holder has a different type per callback. onProjectFetched needs ProjectStatusUserLoadListener, while
 * onResponse needs ReviewUpdatedCargoItemsActivity.
 */
public final class ProjectFetchHandler implements Project.OnProjectFetchListener, CommonHttpConnection.OnRequestResponseListener {
    public final Object holder;
    public final long projectId;

    public ProjectFetchHandler(long projectId, Object holder) {
        this.holder = holder;
        this.projectId = projectId;
    }

    @Override
    public void onProjectFetched(Project project) {
        ProjectStatusUserLoadListener holder = (ProjectStatusUserLoadListener) this.holder;

        ProjectStatusActivity activity = holder.activity;
        // The project is stored on the activity before any branch, so the cancel and redirect
        // paths leave it set too.
        activity.project = project;

        String projectStatusCode = project.status;

        // Status "C" shows the cancel dialog, and "PP" and "PD" end this screen and open
        // ProjectSummaryActivity. Every other code updates the status views.
        if (projectStatusCode.equals("C")) {
            ProjectStatusActivity.showCanceledDialog(activity);
        } else if (!projectStatusCode.equals("PP") && !projectStatusCode.equals("PD")) {
            activity.titleText.setText(project.customerName);
            // Reading index 0 requires a non-empty location list; an empty one throws
            // IndexOutOfBoundsException.
            BaseProject.Location location0 = (BaseProject.Location) project.locations.get(0);
            BaseProject.Location location1 = project.getSecondLocation();
            ArrayList locations = project.locations;
            int locationsSize = locations.size();

            TextViewUtils.setTextWithClickAction(activity.subtitleText, location0.getFormattedAddress(), activity.subtitleText);
            TextViewUtils.setInfoDrawables(activity.subtitleText, location0.getPlaceInfo());
            activity.subtitleText.setCompoundDrawablePadding(ViewsUtils.dpToPx(activity, 4.0F));
            // The three click listeners share the same list and differ only by the index 0, 1 or 2
            // given to ProjectLocationsClickListener.
            activity.subtitleText.setOnClickListener(new ProjectLocationsClickListener(holder, locations, 0));

            TextViewUtils.setTextWithClickAction(activity.actionButton, "Show all " + locationsSize + " locations", activity.actionButton);
            activity.actionButton.setOnClickListener(new ProjectLocationsClickListener(holder, locations, 1));
            // The button appears only above two locations: with 3 it reads "Show all 3 locations".
            // With 2 it is hidden, since subtitleText and statusText already show both.
            activity.actionButton.setVisibility(locationsSize > 2 ? View.VISIBLE : View.GONE);

            TextViewUtils.setTextWithClickAction(activity.statusText, location1.getFormattedAddress(), activity.statusText);
            TextViewUtils.setInfoDrawables(activity.statusText, location1.getPlaceInfo());
            activity.statusText.setCompoundDrawablePadding(ViewsUtils.dpToPx(activity, 4.0F));
            activity.statusText.setOnClickListener(new ProjectLocationsClickListener(holder, locations, 2));

            BaseProject.Reference projectReference = project.reference;
            if (projectReference != null) {
                activity.deliveryText.setText(projectReference.referenceLabel);
                activity.pickupText.setText(projectReference.referenceId);
                activity.detailsGroup.setVisibility(View.VISIBLE);
            } else {
                activity.detailsGroup.setVisibility(View.GONE);
            }

            BaseProject.ItemsDescription itemsDescription = project.cargoItemsDescription;

            // Falls back from the cargo description to the legacy one, then to an empty
            // ItemsDescription, so the two text views below always get a non-null source.
            if (itemsDescription == null) {
                if ((itemsDescription = project.legacyItemsDescription) == null) {
                    itemsDescription = new BaseProject.ItemsDescription();
                }
            }

            activity.timeText.setText(itemsDescription.getSummary());
            activity.summaryText.setText(itemsDescription.getDetails());

            // Only upfront pricing with unconfirmed items changes the label, shows trackButton and
            // posts DeferredTask with mode 0 to run 200 ms later on detailsPanel.
            if ("upfront".equalsIgnoreCase(project.pricingModel) && project.hasUnconfirmedItems()) {
                activity.dateText.setText("Cargo (updated by Delivery Pro)");
                activity.detailsPanel.postDelayed(new DeferredTask(holder, 0), 200);
                activity.trackButton.setVisibility(View.VISIBLE);
            } else {
                activity.dateText.setText("Cargo");
                activity.trackButton.setVisibility(View.GONE);
            }

            ProjectStatusActivity.DeliveryProStatusRecyclerAdapter statusAdapter = activity.statusAdapter;
            statusAdapter.subProjects = project.subProjects;
            statusAdapter.notifyDataSetChanged();

            activity.getCancelMenuHandler().updateMenu(project, null);

            activity.progressView.setVisibility(View.VISIBLE);
        } else {
            // The status screen finishes before the summary screen starts, with the project id
            // passed under extra.PROJECT_ID.
            activity.supportFinishAfterTransition();

            Intent intent = new Intent(activity, ProjectSummaryActivity.class);
            intent.putExtra("extra.PROJECT_ID", projectId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onResponse(JSONObject responseJsonObject) throws JSONException {
        final ReviewUpdatedCargoItemsActivity activity = (ReviewUpdatedCargoItemsActivity) this.holder;

        // A true status moves on to the project status screen. Otherwise the server's message goes
        // into an alert builder together with a button_cancel button and an
        // ItemRemovalDismissListener for this project.
        if(responseJsonObject.getBoolean("status")) {
            activity.openProjectStatus(projectId);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final AlertController.AlertParams alert = builder.a;
            alert.g = responseJsonObject.getString("message");
            builder.k(R.string.button_cancel, null);
            alert.n = new ItemRemovalDismissListener(activity, projectId);
            builder.q();
        }
    }
}
