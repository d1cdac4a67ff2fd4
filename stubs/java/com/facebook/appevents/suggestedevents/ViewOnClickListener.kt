// Stand-in for the Facebook SDK: ViewOnClickListener, the activity name and the predicted-event hand-off.
package com.facebook.appevents.suggestedevents

import android.util.Log

class ViewOnClickListener {
    /** activityName */
    @JvmField
    var s: String? = null

    companion object {
        /** processPredictedResult: the predicted event is noted locally */
        fun c(predictedEvent: String, buttonText: String, dense: FloatArray) {
            Log.i("ViewOnClickListener", "predicted $predictedEvent for \"$buttonText\" (${dense.size} features)")
        }
    }
}
