// Stand-in for Glide: Executors, the direct executor.
package com.bumptech.glide.util;

import java.util.concurrent.Executor;

public final class Executors {
    /** DIRECT_EXECUTOR: runs each task on the calling thread */
    public static final Executor b = Runnable::run;

    private Executors() {
    }
}
