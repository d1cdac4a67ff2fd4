/*
 * Serves two unrelated click handlers through four untyped fields whose meaning depends on mode.
 * Modes 0 to 3 are tip buttons on a rating page: each selects a fixed tip of 0, 5, 10 or 20
 * through the page's view holder. Any other mode toggles a dropdown menu: it rotates the arrow and
 * switches which menu groups are shown, based on the menu item's visibility and on whether a user
 * is signed in.
 */
package co.qualator.customer;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import co.qualator.customer.models.SubProject;
import co.qualator.shared_resources.models.SignedInUser;

import java.util.List;

public final class RatingTipClickListener
        implements View.OnClickListener {

    public final int mode;

    public final Object target;

    public final Object source;

    public final Object data;

    public final Object extra;

    /**
     * Callers must pass objects whose types match the casts for the chosen mode, or onClick throws
     * ClassCastException.
     */
    public RatingTipClickListener(final Object target, final Object source,
                           final Object data, final Object extra, final int mode) {
        this.mode = mode;
        this.target = target;
        this.source = source;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0: {
                // For tips, target is the view holder, source the sub-project, data the list of
                // sub-projects and extra the tip-change listener; the clicked view must be a
                // RadioButton.
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder holder = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder) target;
                final SubProject subProject = (SubProject) source;
                final List subProjects = (List) data;
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener listener = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener) extra;
                // Mode 0 passes a zero tip; modes 1, 2 and 3 repeat this call with 5, 10 and 20,
                // and nothing else differs.
                holder.selectTip((RadioButton) view, 0d, subProject, subProjects, listener);
                return;
            }

            case 1: {
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder holder = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder) target;
                final SubProject subProject = (SubProject) source;
                final List subProjects = (List) data;
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener listener = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener) extra;
                holder.selectTip((RadioButton) view, 5d, subProject, subProjects, listener);
                return;
            }

            case 2: {
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder holder = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder) target;
                final SubProject subProject = (SubProject) source;
                final List subProjects = (List) data;
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener listener = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener) extra;
                holder.selectTip((RadioButton) view, 10d, subProject, subProjects, listener);
                return;
            }

            case 3: {
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder holder = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.ViewHolder) target;
                final SubProject subProject = (SubProject) source;
                final List subProjects = (List) data;
                final ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener listener = (ProjectSummaryActivity.DeliveryProRatingPagerAdapter.OnTipAmountChangedListener) extra;
                holder.selectTip((RadioButton) view, 20d, subProject, subProjects, listener);
                return;
            }

            default: {
                // In the default mode, target is the menu item whose visibility is checked, source
                // the arrow image, data the menu, and extra the signed-in user, which may be null.
                final MenuItem menuItem = (MenuItem) target;
                final ImageView dropdownArrow = (ImageView) source;
                final Menu menu = (Menu) data;
                final SignedInUser user = (SignedInUser) extra;

                // A visible item turns the arrow to 180 degrees and hides the signed-out and
                // welcome groups. It then shows the signed-in group when there is a user, or the
                // visitor group when there is none.
                if (menuItem.isVisible()) {
                    dropdownArrow.setRotation(180f);
                    menu.setGroupVisible(R.id.signed_out_group, false);
                    menu.setGroupVisible(R.id.welcome_group, false);

                    if (user != null) {
                        menu.setGroupVisible(R.id.visitor_group, false);
                        menu.setGroupVisible(R.id.signed_in_group, true);

                    } else {
                        menu.setGroupVisible(R.id.visitor_group, true);
                        menu.setGroupVisible(R.id.signed_in_group, false);
                    }

                } else {
                    // An invisible item resets the arrow and shows only the signed-out and welcome
                    // groups, whether or not a user is signed in.
                    dropdownArrow.setRotation(0f);
                    menu.setGroupVisible(R.id.signed_out_group, true);
                    menu.setGroupVisible(R.id.welcome_group, true);
                    menu.setGroupVisible(R.id.visitor_group, false);
                    menu.setGroupVisible(R.id.signed_in_group, false);
                }

                return;
            }

        }

    }

}
