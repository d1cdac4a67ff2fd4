// Stand-in for the live-chat SDK's views of the chat screen.
package com.zoho.livechat.android.modules.messages.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.customviews.MobilistenEditText

class ChatViewHolder(root: View) {
    /** The "connected to" banner. */
    val bannerLayout: View = root.findViewById(R.id.siq_chat_banner)
    val chatEndLayout: TextView = root.findViewById(R.id.siq_chat_end)
    val msgEditText: MobilistenEditText = root.findViewById(R.id.siq_chat_edit)
    val messageEditText: EditText get() = msgEditText
    val messageInput: View? = root.findViewById(R.id.siq_chat_input)
    val offlineView: View = root.findViewById(R.id.siq_chat_offline)
    val queueContainer: TextView = root.findViewById(R.id.siq_chat_queue)
    val sendButton: View = root.findViewById(R.id.siq_chat_send)
    val attachButton: View = root.findViewById(R.id.siq_chat_attach)
    val cameraButton: View = root.findViewById(R.id.siq_chat_camera)

    fun setAttenderName(name: String) {
        (bannerLayout as TextView).text = name
    }
}
