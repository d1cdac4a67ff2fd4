/*
 * Opens whatever handles map intents through an ACTION_VIEW intent on a geo: URI that queries the
 * location's coordinates and labels them with the given text.
 */
package co.qualator.shared_resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import co.qualator.shared_resources.models.BaseProject;

public final class OpenMapRunnable
        implements Runnable {
    public final Context context;
    public final BaseProject.Location location;
    public final String label;

    public OpenMapRunnable(Context context, BaseProject.Location location, String label) {
        this.context = context;
        this.location = location;
        this.label = label;
    }

    @Override
    public void run() {
        // The label is percent-encoded so that spaces and reserved characters stay inside the
        // query ("Site A" becomes "Site%20A"); if no app handles geo: URIs, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                // Geo URI query with the label in parentheses
                Uri.parse("geo:0,0?q=" + location.getGeoCoordinates().toCommaString()
                        + "(" + Uri.encode(label) + ")"));
        context.startActivity(intent);
    }
}
