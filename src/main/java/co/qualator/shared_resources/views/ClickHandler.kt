/*
 * Sends one click listener down one of four paths chosen by the integer kind. Kind 0 treats target
 * as a DropDownEditText, 1 as a MaterialDatePicker and 2 as an ArticlesFragment; any other value
 * treats it as a ResourceHeaderViewHolder. The kind passed to the constructor must match the
 * target, because onClick casts target to the type that kind expects and a mismatch throws
 * ClassCastException. The handler keeps no state of its own; each branch reads and changes the
 * target it was given.
 */
package co.qualator.shared_resources.views

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import co.qualator.shared_resources.R
import com.google.android.material.datepicker.MaterialDatePicker
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewholders.ResourceHeaderViewHolder
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil

/**
 * Click listener shared by several views; [kind] selects how [target] is handled.
 */
public class ClickHandler(public val target: Any?, public val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val editText = target as DropDownEditText
                val listener: View.OnClickListener? = editText.clickListener
                // Any listener set on the edit text runs first, before the popup is touched; a
                // null listener is skipped.
                if (listener != null) listener.onClick(view)
                val popup: ListPopupWindow = editText.popup
                // INPUT_METHOD_NOT_NEEDED sets the popup's input method mode so that it does not
                // need the soft keyboard.
                popup.O.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED)
                popup.b()
                popup.t(editText.selectedPosition)
            }
            1 -> {
                val picker = target as MaterialDatePicker<*>
                picker.P.setEnabled(picker.G().V0())
                picker.N.toggle()
                // C alternates on each click: any value other than 1 becomes 1, so 0 or 2 gives 1,
                // and 1 gives 0.
                picker.C = if (picker.C != 1) 1 else 0
                picker.K(picker.N)
                picker.J()
            }
            2 -> {
                val fragment: Fragment = target as ArticlesFragment
                val recentChat: SalesIQChat? = LiveChatUtil.getRecentChat()
                // The chat screen opens if the recent chat may be opened offline or if
                // DeviceConfig.u() returns true; otherwise MobilistenUtil.d gets the
                // chat-unavailable-offline string with Toast.LENGTH_SHORT.
                if (LiveChatUtil.canAllowOpenChatActivityInOfflineState(recentChat) || DeviceConfig.u()) {
                    val intent = Intent(fragment.activity, ChatActivity::class.java)
                    // If there is no recent chat or its chid is null, "temp_chid" is sent, so
                    // ChatActivity always gets a chid extra.
                    if (recentChat == null || recentChat.chid == null) intent.putExtra("chid", "temp_chid")
                    else intent.putExtra("chid", recentChat.chid)
                    fragment.startActivity(intent)
                } else {
                    MobilistenUtil.d(R.string.chat_unavailable_offline, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                val holder = target as ResourceHeaderViewHolder
                val header: SalesIQResource.ItemHeader? = holder.t
                // The call below runs only for a non-null header whose c is true and whose a has
                // ordinal 0; the expand state below flips in every case.
                if (header != null && header.c && header.a.ordinal == 0) {
                    holder.p.l(header.b)
                }
                // u flips on every click and then picks the icon: true shows the expanded drawable
                // and false the collapsed one.
                holder.u = !holder.u
                val icon: AppCompatImageView = holder.s
                if (holder.u) icon.setImageResource(R.drawable.resource_header_expanded)
                else icon.setImageResource(R.drawable.resource_header_collapsed)
            }
        }
    }
}
