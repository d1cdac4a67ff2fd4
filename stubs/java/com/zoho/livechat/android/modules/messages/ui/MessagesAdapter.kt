// Stand-in for the live-chat SDK's message list: one row per message, file messages with their file row.
package com.zoho.livechat.android.modules.messages.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.qualator.customer.CallbackHandler
import co.qualator.customer.ClickDispatchListener
import com.google.firebase.components.MultiCallbackHandler
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder
import com.zoho.livechat.android.utils.ChatLinkMovementMethod
import com.zoho.livechat.android.utils.LiveChatUtil
import java.text.DateFormat
import java.util.Date

class MessagesAdapter(private val fragment: ChatFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var chat: SalesIQChat? = null
    private val progress = HashMap<String, Int>()

    /** Newest first; the list is laid out from the bottom. */
    var items: List<Message?> = emptyList()
        private set

    private val links = ChatLinkMovementMethod(CallbackHandler(), MultiCallbackHandler(this))

    /** Told when a message is tapped. */
    var p: MessageClickListener? = null

    fun setChat(chat: SalesIQChat) {
        this.chat = chat
    }

    fun setItems(messages: List<Message?>) {
        items = messages
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position]?.attachment != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(24, 12, 24, 12)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val text = TextView(context).apply { setPadding(20, 12, 20, 12) }
        if (viewType == 1) {
            val icon = ImageView(context)
            row.addView(icon, LinearLayout.LayoutParams(64, 64))
            row.addView(text)
            return MessagesAttachmentViewHolder(row, icon, text)
        }
        row.addView(text)
        return TextHolder(row, text)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = items[position] ?: return
        val own = message.senderId == LiveChatUtil.getAnnonID()
        holder.itemView.setOnClickListener(ClickDispatchListener(this, position, 1, message))
        (holder.itemView as LinearLayout).gravity = if (own) Gravity.END else Gravity.START
        when (holder) {
            is MessagesAttachmentViewHolder -> {
                holder.k(chat, message)
                progress[message.m()]?.takeIf { it < 100 }?.let { (holder.itemView.getChildAt(1) as TextView).append(" $it%") }
            }
            is TextHolder -> {
                val time = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(message.getTime()))
                val state = if (message.status == Message.Status.Failure) " !" else ""
                val who = if (own) "" else (message.senderName ?: chat?.attenderName ?: "").let { if (it.isEmpty()) "" else "$it\n" }
                holder.text.text = SpannableString(who + message.text.orEmpty() + "\n" + time + state).also { text ->
                    Linkify.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
                    text.getSpans(0, text.length, URLSpan::class.java).forEach {
                        text.setSpan(UrlClickableSpan(fragment, it.url), text.getSpanStart(it), text.getSpanEnd(it), 0)
                        text.removeSpan(it)
                    }
                }
                holder.text.movementMethod = links
                holder.text.setBackgroundColor(if (own) Color.rgb(220, 236, 252) else Color.rgb(238, 238, 238))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val payload = payloads.firstOrNull() as? List<*>
        if (payload != null && payload.firstOrNull() == Payload.Progress) {
            progress[payload[1].toString()] = (payload[2] as? Int) ?: 0
        }
        onBindViewHolder(holder, position)
    }

    private class TextHolder(view: LinearLayout, val text: TextView) : RecyclerView.ViewHolder(view)

    interface MessageClickListener {
        fun x(message: Message)
    }

    enum class Payload { Progress }
}
