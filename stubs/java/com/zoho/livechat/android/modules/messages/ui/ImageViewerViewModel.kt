// Stand-in for the live-chat SDK's image-viewer model: the pictures of one chat that are on the device.
package com.zoho.livechat.android.modules.messages.ui

import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.models.ChatImageItem
import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ImageViewerViewModel(private val chatId: String?) {
    /** The chat's pictures, oldest first. */
    val d: Lazy<StateFlow<List<ChatImageItem>>> = lazy {
        val messages = MobilistenInitProvider.getApplicationInstance()
            ?.let { MessagesRepository.getInstance(application = it).getMessages(chatId) }.orEmpty()
        MutableStateFlow(messages.filter { it.type == Message.Type.Image }.mapNotNull { m ->
            m.attachment?.localFilePath?.let { File(it) }?.takeIf { it.exists() }?.let { ChatImageItem(it, m.getTime()) }
        })
    }
}
