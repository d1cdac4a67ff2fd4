// Stand-in for the live-chat SDK's row of a file message: its icon and its name/state.
package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.FileDownloader
import java.io.File

class MessagesAttachmentViewHolder(view: View, @JvmField val O: ImageView, private val title: TextView) :
    RecyclerView.ViewHolder(view) {

    /** Shows the message's file and whether it is on the device. */
    fun k(chat: SalesIQChat?, message: Message) {
        val attachment = message.attachment
        val local = attachment?.localFilePath?.let { File(it).exists() } == true ||
            FileDownloader.b().isDownloaded(message.f(), message.m())
        O.setImageResource(if (local) android.R.drawable.ic_menu_gallery else android.R.drawable.stat_sys_download)
        title.text = (attachment?.c() ?: message.text).orEmpty()
        itemView.alpha = if (chat?.status == 4) 0.6f else 1f
    }
}
