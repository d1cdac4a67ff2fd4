// Stand-in for the live-chat SDK's header row of the articles list: expands and collapses its group.
package com.zoho.livechat.android.modules.knowledgebase.ui.viewholders

import androidx.appcompat.widget.AppCompatImageView
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource

class ResourceHeaderViewHolder(val p: Listener, val s: AppCompatImageView, var t: SalesIQResource.ItemHeader?) {
    /** Whether the group is open. */
    var u: Boolean = false

    interface Listener {
        /** The header for [key] was opened. */
        fun l(key: Any?): Any?
    }
}
