/*
 * Handles clicks on a ProjectStatusActivity, with the mode fixed at construction picking the
 * action. Mode 0 sets a per-project preference flag to false and opens the invite-friends screen
 * for a result. Any other mode opens a review of unconfirmed cargo items when there are some, and
 * otherwise reloads the project.
 */
package co.qualator.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import co.qualator.shared_resources.FragmentContainerActivity;
import co.qualator.shared_resources.models.BaseProject;

public final class ProjectStatusClickListener implements View.OnClickListener {

	public final int mode;
	public final ProjectStatusActivity activity;

	public ProjectStatusClickListener(final ProjectStatusActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		switch (mode) {
			case 0: {
				SharedPreferences.Editor editor = activity.preferences.edit();
				// The key is the project id as a string, so id 42 writes key "42".
				editor.putBoolean(String.valueOf(activity.projectId), false);
				editor.apply();
				// Request code 100 comes back with the invite screen's result.
				activity.startActivityForResult(FragmentContainerActivity.newIntent(activity, InviteFriendsFragment.class, null, R.string.title_invite_friends), 100);
				break;
			}
			default: {
				BaseProject project = activity.project;
				// A null project goes to the reload branch, like a project with nothing to
				// confirm.
				if (project != null && project.hasUnconfirmedItems()) {
					Intent intent = new Intent(activity, ReviewUpdatedCargoItemsActivity.class);
					intent.putExtra("extra.PROJECT", activity.project);
					activity.startActivity(intent);
				} else {
					activity.loadProject(activity.projectId, true);
				}
				break;
			}
		}
	}
}
