/*
 * Base invite-friends fragment. It inflates a layout with a bottom sheet, a description and a
 * promo-code area, and keeps those views in fields for subclasses to fill. On each resume it sets
 * the activity title from the title field. Back presses are first offered to the bottom sheet
 * before the host handles them.
 */
package co.qualator.shared_resources;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flipboard.bottomsheet.BottomSheetLayout;

public abstract class BaseInviteFriendsFragment extends BaseFragment {

    public static final int INITIAL_STATE = 0;

    public BaseActivity activity;

    public String title;

    public BottomSheetLayout bottomSheetLayout;

    public TextView descriptionTextView;

    public View promoCodeLayout;

    public TextView promoCodeTextView;

    @Override
    public final boolean handleBackPressed() {
        // The back press is consumed (true) only in the branch where the bottom-sheet check
        // passes; otherwise false lets the host handle it.
        if (bottomSheetLayout.g()) {
            bottomSheetLayout.e(null);
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        activity = (BaseActivity) getActivity();

        bottomSheetLayout = layout.findViewById(R.id.bottomSheetLayout);
        descriptionTextView = layout.findViewById(R.id.descriptionTextView);
        promoCodeLayout = layout.findViewById(R.id.promoCodeLayout);
        promoCodeTextView = layout.findViewById(R.id.promoCodeTextView);
        // A layout missing any of the description, promo-code layout or promo-code text views
        // fails fast with IllegalArgumentException when the view is created.
        if (descriptionTextView == null || promoCodeLayout == null || promoCodeTextView == null) {
            throw new IllegalArgumentException("Your layoutResID needs to define the following Ids: R.id.bottomSheetLayout, R.id.descriptionTextView, R.id.promoCodeLayout and R.id.promoCodeTextView");
        }

        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // title is a field a subclass must set before resume; its value is passed straight to
        // setTitle.
        activity.setTitle(title);
    }
}
