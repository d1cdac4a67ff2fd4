/*
 * Toggles targetView on every global layout pass, hiding it while the activity's root view is more
 * than threshold pixels shorter than the window's root view.
 */
package co.qualator.customer;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

public final class KeyboardVisibilityListener
	implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final @NonNull SignInFragment fragment;
	public final @NonNull View targetView;
	/**
	 * In pixels, as getHeight is. With a 2000 px window and a 1200 px root view, the gap of 800
	 * exceeds a threshold of 200, so the view is hidden.
	 */
	public final int threshold;

	public KeyboardVisibilityListener(@NonNull final SignInFragment fragment,
		@NonNull final View targetView, final int threshold)
	{
		this.fragment = fragment;
		this.targetView = targetView;
		this.threshold = threshold;
	}

	@Override
	public void onGlobalLayout()
	{
		final SignInFragment fragment = this.fragment;
		final View view = targetView;

		// Hide the view while the height difference suggests the soft keyboard is shown
		view.setVisibility((fragment.activity.rootView.getRootView().getHeight()-
			fragment.activity.rootView.getHeight()) > threshold? View.GONE : View.VISIBLE);
	}
}
