// Stand-in for the Facebook SDK: PredictionHistoryManager, the predicted event of each view path.
package com.facebook.appevents.suggestedevents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PredictionHistoryManager {
    private static final Map<String, String> history = new ConcurrentHashMap<>();

    private PredictionHistoryManager() {
    }

    /** addPrediction(pathId, predictedEvent) */
    public static void a(String pathId, String predictedEvent) {
        // Kept in memory only; the SDK also saves it to SharedPreferences.
        history.put(pathId, predictedEvent);
    }
}
