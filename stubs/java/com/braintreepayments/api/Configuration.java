// Stand-in for Braintree: Configuration. Made locally (there is no gateway to fetch it from): it names
// no analytics url, so analytics are off.
package com.braintreepayments.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Configuration {
    /** analyticsUrl */
    public final String d;
    /** isAnalyticsEnabled */
    public final boolean f;
    /** configurationString */
    public final String j;

    Configuration(String configurationString) throws JSONException {
        JSONObject json = new JSONObject(configurationString);
        JSONObject analytics = json.optJSONObject("analytics");
        d = analytics != null ? analytics.optString("url", null) : null;
        f = d != null && !d.isEmpty();
        j = configurationString;
    }
}
