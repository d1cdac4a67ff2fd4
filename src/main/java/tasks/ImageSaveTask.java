/*
 * Holds a file, a Void value, a context and an extension and, when run, passes all four unchanged
 * to MobilistenImageUtil.j.
 */
package tasks;

import android.content.Context;

import com.zoho.livechat.android.image.MobilistenImageUtil;

import java.io.File;

/**
 * Saves a chat image to the device's pictures off the main thread.
 */
public final class ImageSaveTask implements Runnable {
    public final File file;
    /**
     * Void has no instances, so this field can only ever be null.
     */
    public final Void unused;
    public final Context context;
    public final String extension;

    public ImageSaveTask(File file, Void unused, Context context, String extension) {
        this.file = file;
        this.unused = unused;
        this.context = context;
        this.extension = extension;
    }

    @Override
    public void run() {
        MobilistenImageUtil.j(file, unused, context, extension);
    }
}
