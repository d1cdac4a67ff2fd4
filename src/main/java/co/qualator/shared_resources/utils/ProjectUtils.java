/*
 * Two static helpers for the project screens. One tags the SalesIQ visitor and opens its chat, and
 * the other starts a call intent the caller has prepared.
 */
package co.qualator.shared_resources.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import co.qualator.shared_resources.models.BaseProject;

import com.zoho.salesiqembed.ZohoSalesIQ;

/**
 * Support chat and calls opened from the project screens.
 */
public final class ProjectUtils {

    private ProjectUtils() {
    }

    /**
     * Opens the SalesIQ support chat. The visitor is tagged with the screen it came from and, when
     * there is one, the project, so support sees what the question is about.
     */
    public static void initSupportChat(Class<?> origin, @Nullable BaseProject project) {
        // The screen is identified by the class's simple name, without its package.
        ZohoSalesIQ.Visitor.a("Screen", origin.getSimpleName());
        if (project != null) {
            // The project id is passed as decimal text.
            ZohoSalesIQ.Visitor.a("Project ID", String.valueOf(project.projectId));
        }
        ZohoSalesIQ.Chat.show();
    }

    /**
     * Starts the call intent; the caller has already obtained the CALL_PHONE permission.
     */
    public static void placeCall(Activity activity, Intent callIntent) {
        // For an ACTION_CALL intent without the permission, this throws SecurityException. It
        // throws ActivityNotFoundException when no app handles the intent.
        activity.startActivity(callIntent);
    }
}
