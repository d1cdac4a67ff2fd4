// Stand-in for the Facebook SDK: FileDownloadTask, only its callback.
package com.facebook.appevents.internal;

import java.io.File;

public final class FileDownloadTask {
    private FileDownloadTask() {
    }

    public interface Callback {
        /** onComplete(file) */
        void e(File file);
    }
}
