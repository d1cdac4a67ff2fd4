package co.qualator.shared_resources.views;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * A {@link DialogInterface.OnClickListener} for the {@link AppRateDialog} that stores the time
 * of the user's answer; in mode 0 it first opens the store page to rate the app.
 */
public final class RatingDialogClickListener implements DialogInterface.OnClickListener {

  public final AppRateDialog dialog;
  public final String prefKey;
  public final int mode;

  public RatingDialogClickListener(final AppRateDialog dialog,
                                   final String prefKey,
                                   final int mode) {
    this.mode = mode;
    this.dialog = dialog;
    this.prefKey = prefKey;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    // Mode 0 opens the store and then falls through to record the answer time; every other mode
    // only records it.
    switch (mode) {
      case 0:
        AppRateDialog.rateApp(dialog.activity);
        // falls through
      default:
        final SharedPreferences.Editor editor = dialog.preferences.edit();
        // Stores epoch milliseconds under prefKey; apply writes the change asynchronously.
        editor.putLong(prefKey, System.currentTimeMillis());
        editor.apply();
        break;
    }
  }
}
