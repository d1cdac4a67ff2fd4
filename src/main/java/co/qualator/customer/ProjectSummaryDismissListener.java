package co.qualator.customer;

import android.content.DialogInterface;

import co.qualator.shared_resources.models.SignedInUser;

public final class ProjectSummaryDismissListener implements DialogInterface.OnDismissListener {
    public final ProjectSummaryActivity activity;
    public final int kind;

    public ProjectSummaryDismissListener(ProjectSummaryActivity projectSummaryActivity, int i) {
        this.kind = i;
        this.activity = projectSummaryActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.kind;
        ProjectSummaryActivity projectSummaryActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = ProjectSummaryActivity.DEFAULT_FLAGS;
                projectSummaryActivity.supportFinishAfterTransition();
                return;
            default:
                long j = projectSummaryActivity.projectId;
                SignedInUser.loadSignedInUser(projectSummaryActivity, new ProjectSummaryUserLoadListener(projectSummaryActivity, projectSummaryActivity, j));
                return;
        }
    }
}
