/*
 * Cancellation reason parsed from an org.json object, with @SerializedName keys for Gson mapping
 * and Serializable support. allowsProjectStatus checks a project status against the reason's
 * comma-separated list of required statuses, where a missing or empty list lets every status
 * qualify.
 */
package co.qualator.shared_resources.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.qualator.shared_resources.utils.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CancellationReason implements Serializable {
    @SerializedName("id")
    private final int id;
    @SerializedName("reason")
    @NonNull
    private final String reason;
    @SerializedName("formattedUserType")
    @NonNull
    private final String formattedUserType;
    @SerializedName("projectType")
    @NonNull
    private final String projectType;
    @SerializedName("requireProjectStatus")
    @Nullable
    private final String[] requireProjectStatus;

    public CancellationReason(JSONObject json) throws JSONException {
        // A missing or null user_type falls back to "Delivery Pro" before
        // TextUtils.capitalizeWords formats it.
        final String userType = !json.isNull("user_type") ? json.optString("user_type") : "Delivery Pro";
        // This key is required and is split on commas, for example "A,OG" becomes ["A", "OG"]. A
        // blank value becomes null, so allowsProjectStatus then accepts any status.
        final String requireProjectStatus = json.getString("require_project_status").trim();

        id = json.getInt("project_cancelation_reason_id");
        reason = json.getString("reason").trim();
        formattedUserType = TextUtils.capitalizeWords(userType);
        projectType = json.getString("project_type").trim();
        this.requireProjectStatus = !requireProjectStatus.isEmpty() ? requireProjectStatus.split(",") : null;
    }

    // regular getters

    /**
     * Gets id.
     *
     * @return the id
     */
    public final int getId() {
        return id;
    }

    /**
     * Gets project type.
     *
     * @return the project type
     */
    public final String getProjectType() {
        return projectType;
    }

    /**
     * Gets reason.
     *
     * @return the reason
     */
    public final String getReason() {
        return reason;
    }

    // Util methods

    /**
     * Whether this reason applies to the given project status; no required status means any status.
     *
     * @param status the status
     * @return the boolean
     */
    public final boolean allowsProjectStatus(String status) {
        if (requireProjectStatus == null || requireProjectStatus.length == 0) {
            return true;
        }

        for (String requiredStatus : requireProjectStatus) {
            // The comparison ignores case, and a null status never matches, so a null status
            // passes only when no statuses are required.
            if (requiredStatus.equalsIgnoreCase(status)) {
                return true;
            }
        }

        return false;
    }
}
