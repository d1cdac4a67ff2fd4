package co.qualator.shared_resources.extensions

import co.qualator.shared_resources.BaseActivity
import co.qualator.shared_resources.utils.CrashReportHandler

/**
 * Report an exception.
 *
 * @param throwable exception
 * @param activity  activity in which the exception happened
 */
fun reportException(throwable: Exception, activity: BaseActivity) {
    // Only the activity class is attached as context, with no extra data.
    CrashReportHandler.Companion.logExceptionWithContext(activity.javaClass, throwable, null)
}
