// Stand-in for the Facebook SDK: FeatureExtractor. Dense features need the downloaded rules, which
// never arrive here (null, as before initialisation); the text feature is built from its inputs.
package com.facebook.appevents.suggestedevents;

import org.json.JSONObject;

import java.util.Locale;

public final class FeatureExtractor {
    private FeatureExtractor() {
    }

    /** getDenseFeatures(viewTree, appName) */
    public static float[] a(String appName, JSONObject viewTree) {
        return null;
    }

    /** getTextFeature(buttonText, activityName, appName) */
    public static String c(String buttonText, String activityName, String appName) {
        return (buttonText + " | " + activityName + ", " + appName).toLowerCase(Locale.ROOT);
    }
}
