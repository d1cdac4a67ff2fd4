/*
 * Builds the URLs the app calls and manages the server domain kept in default shared preferences
 * under appDomainKey. fetchAppDomain sends the user's email in a GET request with retries enabled,
 * buildTrucksUrl prefixes paths with the stored domain or defaultDomain, and clearAppDomain
 * removes the stored value so later URLs use the default again. buildDirectionsUrl assembles a
 * Google Directions request from an ordered list of locations, using getLocaleTag for the response
 * language.
 */
package co.qualator.shared_resources.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import co.qualator.shared_resources.BaseActivity;
import co.qualator.shared_resources.CommonHttpConnection;
import co.qualator.shared_resources.MultiCallbackAdapter;
import co.qualator.shared_resources.models.BaseProject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WebServerUtil {
  /**
   * Used whenever no context is given or no domain has been stored.
   */
  public static String defaultDomain = "service.example";

  public static void fetchAppDomain(BaseActivity activity,
                                    String email,
                                    CommonHttpConnection httpConnection,
                                    @Nullable Runnable onSuccess) {
    // The request always goes to this fixed host, regardless of the stored domain.
    String url = "https://service.example/trucks/app_domain/get_app_domain";
    String method = "GET";
    Map<String, String> urlParams = new ArrayMap<>();
    urlParams.put("email", email);
    MultiCallbackAdapter callbacks = new MultiCallbackAdapter(3, activity, onSuccess);
    boolean shouldRetryCall = true;

    // The email travels as a URL parameter; results go to the callback adapter, which was given
    // onSuccess.
    httpConnection.executeRequest(url, method, null, urlParams, callbacks,
        null, null, null, shouldRetryCall);

  }

  public static String getLocaleTag() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    String region = locale.getCountry();

    // Example: French in Canada gives "fr-CA", German with no country gives "de", and an empty
    // language falls back to "en".
    return ((language.isEmpty()) ? "en" : language) + ((region.isEmpty()) ? "" : "-" + region);
  }

  public static String buildDirectionsUrl(@Nullable String googleApiKey,
                                          List<BaseProject.Location> locations) {
    StringBuilder url = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?");
    url.append("mode=driving").append("&language=").append(getLocaleTag());
    if (googleApiKey != null) {
      url.append("&key=").append(googleApiKey);
    }

    int locCount = locations.size();
    // The first and last entries become origin and destination; fewer than two entries, or a null
    // at either end, ends in the exception below.
    BaseProject.Location initialLocation = (locCount >= 1) ? locations.get(0) : null;
    BaseProject.Location finalLocation = (locCount >= 2) ? locations.get(locCount - 1) : null;

    if ((initialLocation != null) && (finalLocation != null)) {
      url.append("&origin=").append(initialLocation.getGeoCoordinates().toCommaString());
      url.append("&destination=").append(finalLocation.getGeoCoordinates().toCommaString());
      if (locCount > 2) {
        StringBuilder waypoints = new StringBuilder();
        // Null intermediate entries are skipped; for locations A, B, C, D the waypoints hold B's
        // and C's coordinates joined by "|" once the leading bar is removed.
        for (int i = 1; i < locations.size() - 1; i++) {
          BaseProject.Location intermediateLocation = locations.get(i);
          if (intermediateLocation != null) {
            waypoints.append("|").append(intermediateLocation.getGeoCoordinates().toCommaString());
          }
        }
        if (waypoints.length() > 0) {
          waypoints.delete(0, 1);
        }
        url.append("&waypoints=").append(waypoints);
      }
    } else {
      throw new IllegalArgumentException("Initial and final locations must not be null "
          + "initialLocation: " + initialLocation + ", "
          + "finalLocation: " + finalLocation + ", "
          + "locationCount: " + locCount);
    }

    return url.toString();
  }

  /**
   * Returns a url using the app domain stored in shared preferences, followed by the given url
   * encoded string (expected not to contain the initial '/' character)
   */
  public static String buildTrucksUrl(@Nullable Context context, String encodedString) {
    String appDomain =
        (context != null) ?
            PreferenceManager.getDefaultSharedPreferences(context).getString(
                "appDomainKey",
                defaultDomain
            ) : defaultDomain;
    return "https://" + appDomain + "/trucks/" + encodedString;
  }

  public static void clearAppDomain(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("appDomainKey");
    // apply writes to disk in the background, but later reads through these preferences already
    // see the key removed.
    editor.apply();
  }
}
