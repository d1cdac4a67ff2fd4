// Stand-in for the live-chat SDK's messages repository: every chat message, kept locally (no server).
package com.zoho.livechat.android.modules.messages.data.repository

import android.app.Application
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class MessagesRepository private constructor(private val application: Application) {
    private val messages = ArrayList<Message>()
    private var lastLocalId = 0L
    private val readKeys = HashSet<String>()
    private val changeCount = MutableStateFlow(0)

    /** Counts every change, so a screen can reload when it moves. */
    val changes: StateFlow<Int> get() = changeCount

    @Synchronized
    fun nextLocalId(): Long = ++lastLocalId

    @Synchronized
    fun getMessages(chid: String?): List<Message> =
        messages.filter { it.localChatId == chid }.sortedBy { it.getTime() }

    /** Stores the message, replacing the one with the same local id. */
    fun syncMessage(message: Message, notify: Boolean) {
        synchronized(this) {
            messages.removeAll { it.localId == message.localId }
            messages.add(message)
        }
        if (notify) changeCount.update { it + 1 }
    }

    fun getLastMessages(): SalesIQResult.Of<List<Message>> = try {
        val last = synchronized(this) {
            messages.groupBy { it.localChatId }.values.map { list -> list.maxBy { it.getTime() } }
        }
        SalesIQResult.Of(last, null)
    } catch (e: Exception) {
        SalesIQResult.Of(null, e)
    }

    @Synchronized
    fun markRead(key: String) = readKeys.add(key)

    companion object {
        private var instance: MessagesRepository? = null

        /** One store per application; a new application starts with an empty one. */
        @JvmStatic
        @Synchronized
        fun getInstance(application: Application): MessagesRepository =
            instance?.takeIf { it.application === application } ?: MessagesRepository(application).also { instance = it }
    }
}
