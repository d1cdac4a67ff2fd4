/*
 * Handles the dismissal of dialogs on the project summary screen. Kind 0 closes the screen with
 * its exit transition. Any other kind loads the signed-in user again through a
 * ProjectSummaryUserLoadListener carrying the current project id, which ties the retry to the same
 * project.
 */
package co.qualator.customer;

import android.content.DialogInterface;

import co.qualator.shared_resources.models.SignedInUser;

public final class ProjectSummaryDismissListener implements DialogInterface.OnDismissListener {
    public final ProjectSummaryActivity activity;
    public final int kind;

    public ProjectSummaryDismissListener(ProjectSummaryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        ProjectSummaryActivity projectSummaryActivity = this.activity;
        switch (kind) {
            case 0:
                projectSummaryActivity.supportFinishAfterTransition();
                return;
            default:
                long projectId = projectSummaryActivity.projectId;
                SignedInUser.loadSignedInUser(projectSummaryActivity, new ProjectSummaryUserLoadListener(projectSummaryActivity, projectSummaryActivity, projectId));
                return;
        }
    }
}
