package co.qualator.shared_resources.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import co.qualator.customer.ProjectStatusTask;
import co.qualator.shared_resources.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class ViewsUtils {
	/**
	 * Built lazily by their getters on first call and reused afterwards.
	 */
	public static RequestOptions centerCropOptions;
	public static RequestOptions fitCenterOptions;
	public static RequestOptions requestOptions;

	/**
	 * Calls the listener once the map view has been laid out and the GoogleMap is ready, whichever
	 * happens last. If the fragment has no view yet, it retries on ON_START.
	 */
	public static void whenMapLaidOut(SupportMapFragment mapFragment, OnMapViewLaidOutListener listener) {
		View mapView = mapFragment.getView();
		if (mapView == null) {
			mapFragment.getLifecycle().a(new LifecycleEventObserver() {

				@Override
				public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
					if (event == Lifecycle.Event.ON_START) {
						whenMapLaidOut(mapFragment, listener);
						mapFragment.getLifecycle().c(this);
					}
				}
			});
		} else {
			mapView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed first so only the first layout pass is handled. The map is only
					// present here if onMapReady found the view with zero height and stored it in
					// the tag.
					mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					GoogleMap googleMap = (GoogleMap) mapView.getTag();
					if (googleMap != null) {
						listener.onMapViewLaidOut(mapView, googleMap);
					}
				}
			});
			// If the view already has a height when the map is ready, the callback notifies
			// directly and leaves the tag unset, so the layout listener does not notify again.
			mapFragment.getMapAsync(new MapReadyViewCallback(mapView, listener));
		}
	}

	/**
	 * Truncates toward zero. For example, 10dp at density 1.5 gives 15px, and 10.5dp gives 15.
	 */
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * Slides a layer out of the screen to the right, then hides it, scrolls the container back by
	 * the layer's height and runs the given task, if any
	 */
	public static void slideOutAndHide(ViewGroup viewWrapper, NestedScrollView scrollView, ProjectStatusTask task) {
		Animation slideOut = AnimationUtils.loadAnimation(viewWrapper.getContext(), android.R.anim.slide_out_right);
		// The height is captured before the animation so the scroll offset uses the height the
		// view had while visible.
		int viewWrapperHeight = viewWrapper.getHeight();

		slideOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Scrolls up by the removed height, then hides the layer, then runs the task.
				scrollView.scrollBy(0, -1 * viewWrapperHeight);
				viewWrapper.setVisibility(View.GONE);
				if (task != null) {
					task.run();
				}
			}
		});
		viewWrapper.startAnimation(slideOut);
	}

	/**
	 * Returns a RequestOptions for image rendering that will take up the space offered by the
	 * container
	 */
	public static RequestOptions getCenterCropOptions() {
		// Cached in a static field. Later calls return the same instance.
		if (centerCropOptions == null) {
			centerCropOptions = new RequestOptions()
					.k(R.drawable.image_placeholder)
					.f(R.drawable.image_placeholder)
					// Disables GIF animation
					.s(GifOptions.b, true)
					.x(DownsampleStrategy.c, new CenterCrop());
		}
		return centerCropOptions;
	}

	/**
	 * Returns a RequestOptions for image rendering that will be smaller or equal to the space
	 * offered by the container, this will guarantee that the image will be fully rendered and will
	 * keep its proportions
	 */
	public static RequestOptions getFitCenterOptions() {
		if (fitCenterOptions == null) {
			fitCenterOptions = new RequestOptions()
					.k(R.drawable.signature_placeholder)
					.f(R.drawable.signature_error)
					.q(DownsampleStrategy.a, new FitCenter(), true);
		}
		return fitCenterOptions;
	}

	/**
	 * Hides the system bars
	 */
	public static void hideSystemBars(Window window) {
		WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
		windowInsetsController.a();
	}

	/**
	 * Hides the soft keyboard from the window's focused view, or from the window when nothing
	 * has focus.
	 */
	public static void hideKeyboard(Window window) {
		View view = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
		InputMethodManager inputMethodManager = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public interface OnMapViewLaidOutListener {
		@UiThread
		void onMapViewLaidOut(View mapView, GoogleMap googleMap);
	}
}
