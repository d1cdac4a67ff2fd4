/*
 * Builds a rating prompt dialog for a BaseActivity and provides static helpers that open the app's
 * store listing. The constructor creates the dialog once from an AlertDialog.Builder and opens the
 * private preferences file where RatingDialogClickListener stores the time of the user's answer.
 * rateApp first tries the market-scheme intent pinned to the store app. If that does not resolve,
 * it falls back to the https listing link, and if neither resolves it builds a short Snackbar on
 * the activity's rootView.
 */
package co.qualator.shared_resources.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import co.qualator.shared_resources.BaseActivity;

import com.google.android.material.snackbar.Snackbar;

public class AppRateDialog {

  public final BaseActivity activity;
  public final AlertDialog dialog;
  public final SharedPreferences preferences;

  public AppRateDialog(BaseActivity activity) {
    this.activity = activity;
    preferences =
        activity.getSharedPreferences("APP_RATING_PREFERENCES", Context.MODE_PRIVATE);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    AlertController.AlertParams alertParams = builder.a;
    alertParams.e = "Rate your experience with Movelo?";
    alertParams.g = "Would you mind taking a moment to rate us? Thank you for your support.";

    dialog = builder.a();
  }

  public static Intent createRateIntent(Context context, boolean isMarketLiveIntent) {
    final String appPackageName = context.getPackageName();
    // GP market intent
    String path =
        isMarketLiveIntent
            ? "market://details?id=" + appPackageName
            : "https://play.google.com/store/apps/details?id=" + appPackageName;
    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(path));
    // The web link must stay open to other apps so it can fall back to a browser.
    if (isMarketLiveIntent) {
      // Pinning the store package makes startActivity throw ActivityNotFoundException when that
      // app is absent, which is what sends rateApp to the web fallback.
      intent.setPackage("com.android.vending");
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * Launches the Activity to rate the app.
   */
  public static void rateApp(final BaseActivity activity) {
    try {
      // Market
      activity.startActivity(createRateIntent(activity, true));
    } catch (ActivityNotFoundException marketException) {
      try {
        // GP store
        activity.startActivity(createRateIntent(activity, false));
      } catch (ActivityNotFoundException storeException) {
        Snackbar.make(activity.rootView,
            "No app found to open link.",
            Snackbar.LENGTH_SHORT).i();
      }
    }
  }
}
