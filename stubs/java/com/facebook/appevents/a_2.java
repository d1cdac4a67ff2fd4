// Stand-in for the Facebook SDK: the codeless session check, run on the SDK's executor. With no
// server to ask, it notes the check and ends the session check.
package com.facebook.appevents;

import android.util.Log;

import com.facebook.appevents.codeless.CodelessManager;

public final class a_2 implements Runnable {
    private final String applicationId;
    private final int kind;

    public a_2(String applicationId, int kind) {
        this.applicationId = applicationId;
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.i(AppEventsLoggerImpl.c, "codeless session check (" + kind + ") for app " + applicationId + ": not enabled locally");
        CodelessManager.h = false;
    }
}
