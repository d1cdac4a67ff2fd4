/*
 * Moves a ProjectLocationsActivity's locations pager one page back or forward on click by asking
 * its adapter to focus a neighbouring position.
 */
package co.qualator.shared_resources;

import android.view.View;

public final class PagerNavClickListener implements View.OnClickListener {
    public final int position;
    public final ProjectLocationsActivity activity;

    public PagerNavClickListener(ProjectLocationsActivity activity, int position) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 0 means previous and any other value means next, so from currentPosition 3 the target is
        // 2 or 4, passed to focusPage unchanged.
        switch (position) {
            case 0:
                activity.locationsAdapter.focusPage(activity.locationsAdapter.currentPosition - 1, true, false);
                break;
            default:
                activity.locationsAdapter.focusPage(activity.locationsAdapter.currentPosition + 1, true, false);
                break;
        }
    }
}
