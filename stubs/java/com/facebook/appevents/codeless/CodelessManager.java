// Stand-in for the Facebook SDK: CodelessManager, its instance and the session-check flag.
package com.facebook.appevents.codeless;

public final class CodelessManager {
    /** INSTANCE */
    public static final CodelessManager a = new CodelessManager();
    /** isCheckingSession */
    public static volatile boolean h;

    private CodelessManager() {
    }
}
