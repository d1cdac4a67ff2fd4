/*
 * AsyncTask typed to take photo Uris and return a File from its background step, with a listener
 * interface declared for receiving that file.
 */
package co.qualator.shared_resources;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

public class CacheDownsampledPhotoAsyncTask extends AsyncTask<Uri, Void, File> {

    public static final int INITIAL_STATE = 0;

    public interface OnDownsampledPhotoFileLoadListener {
    }

    @Override
    public final File doInBackground(final Uri... photoUris) {
        throw null;
    }

    @Override
    public final void onPostExecute(final File file) {
        throw null;
    }

}
