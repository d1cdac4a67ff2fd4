/*
 * A single click listener whose taskType picks the action. With 0, target must be a
 * BookingSummaryActivity and payload a list of locations, and ProjectLocationsActivity opens at
 * position. With any other value, target must be a MessagesAdapter and payload a Message, which is
 * passed to the adapter's p if set. Any mismatch throws ClassCastException.
 */
package co.qualator.customer

import android.view.View

import co.qualator.shared_resources.ProjectLocationsActivity
import co.qualator.shared_resources.models.BaseProject

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter

import java.util.ArrayList

class ClickDispatchListener(
    @JvmField val target: Any?,
    @JvmField val position: Int,
    @JvmField val taskType: Int,
    @JvmField val payload: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (taskType) {
            0 -> {
                target as BookingSummaryActivity
                payload as ArrayList<*>
                target.startActivity(ProjectLocationsActivity.createIntent(target, payload as ArrayList<BaseProject.Location>, this.position, null, false))
            }
            else -> {
                target as MessagesAdapter
                payload as Message
                target.p?.x(payload)
            }
        }
    }
}
