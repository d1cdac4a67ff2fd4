package co.qualator.shared_resources.models

import com.google.gson.annotations.SerializedName

/**
 * Response object for the server.
 *
 * @property status status out of the server
 * @property message message out of the server
 */
data class ResponseObject(
    @SerializedName("status")
    private var status: Boolean,

    @SerializedName("message")
    private var message: String?
)
