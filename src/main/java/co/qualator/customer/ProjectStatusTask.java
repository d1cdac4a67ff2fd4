/*
 * Runnable bound to a ProjectStatusActivity whose action value picks its work. Action 0 reloads
 * the activity's project; any other value stores false in the activity's preferences, keyed by the
 * project id.
 */
package co.qualator.customer;

import android.content.SharedPreferences;

public final class ProjectStatusTask implements Runnable {
    public final int action;
    public final ProjectStatusActivity activity;

    public ProjectStatusTask(ProjectStatusActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {

        switch (action) {
            case 0: {
                ProjectStatusActivity activity = this.activity;
                // The second argument is true only while no project has been loaded yet.
                activity.loadProject(activity.projectId, activity.project == null);
                break;
            }
            default: {
                ProjectStatusActivity activity = this.activity;
                SharedPreferences.Editor edit = activity.preferences.edit();
                edit.putBoolean(String.valueOf(activity.projectId), false);
                edit.apply();
                break;
            }
        }
    }
}
