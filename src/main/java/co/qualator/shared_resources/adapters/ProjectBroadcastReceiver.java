/*
 * Receives project update and cancel broadcasts and forwards them to an OnProjectListener.
 * getFilter builds an IntentFilter for both actions once, for use when registering the receiver.
 * onReceive reads the project and sub-project ids, with each defaulting to 0, and ignores the
 * broadcast unless at least one of them is positive.
 */
package co.qualator.shared_resources.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

public class ProjectBroadcastReceiver extends BroadcastReceiver {

    public interface OnProjectListener {
        void onProjectCancelled(long projectId);
        void onProjectUpdated(long projectId, long subProjectId);
    }

    public static final int DEFAULT_VALUE = 0;

    public final OnProjectListener listener;

    public IntentFilter filter;

    public ProjectBroadcastReceiver(@NonNull OnProjectListener listener) {
        this.listener = listener;
    }

    @NonNull
    public final IntentFilter getFilter() {

        // Built on first use and cached, so repeated calls return the same filter object.
        if (filter == null) {

            filter = new IntentFilter();
            filter.addAction("action.UPDATE_PROJECT");
            filter.addAction("action.CANCEL_PROJECT");

        }

        return filter;

    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        long projectId = intent.getLongExtra("extra.PROJECT_ID", DEFAULT_VALUE);
        long subProjectId = intent.getLongExtra("extra.SUB_PROJECT_ID", DEFAULT_VALUE);

        // Either id alone is enough. For example, a cancel that carries only a sub-project id of 5
        // still calls onProjectCancelled, with projectId 0. Actions other than the two listed are
        // ignored.
        if (projectId > DEFAULT_VALUE || subProjectId > DEFAULT_VALUE) {
            switch (intent.getAction()) {
                case "action.UPDATE_PROJECT":
                    listener.onProjectUpdated(projectId, subProjectId);
                    break;
                case "action.CANCEL_PROJECT":
                    listener.onProjectCancelled(projectId);
                    break;
            }
        }

    }

}
