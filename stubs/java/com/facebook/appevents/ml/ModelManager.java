// Stand-in for the Facebook SDK: ModelManager. No model is downloaded here, so predictions are null,
// as the SDK answers before its model has arrived.
package com.facebook.appevents.ml;

import java.io.File;

public final class ModelManager {
    private ModelManager() {
    }

    /** predict(task, denses, texts) */
    public static String[] f(Task task, float[][] denses, String[] texts) {
        return null;
    }

    public enum Task {
        MTML_APP_EVENT_PREDICTION
    }

    public static final class TaskHandler {
        /** ruleFile */
        public File f;
        /** model */
        public Model g;
        /** onPostExecute */
        public Runnable h;
    }
}
