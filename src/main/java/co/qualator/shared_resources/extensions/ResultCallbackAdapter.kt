package co.qualator.shared_resources.extensions

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Result callback that forwards an [ActivityResult] to a lambda.
 *
 * @property callback callback mechanism
 */
class ResultCallbackAdapter(private val callback: (ActivityResult) -> Unit) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Every result is forwarded unchanged, cancelled ones included, so the lambda must check
        // the result code.
        callback(result)
    }
}

/**
 * Result callback that forwards a permission result to a lambda.
 *
 * @property callback callback mechanism
 */
class PermissionResultCallback(private val callback: (Boolean) -> Unit) :
    ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        // The flag is forwarded as received, with no filtering.
        callback(result)
    }
}
