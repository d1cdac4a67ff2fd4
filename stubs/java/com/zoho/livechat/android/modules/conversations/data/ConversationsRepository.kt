// Stand-in for the live-chat SDK's conversations repository: the visitor's conversations, kept locally (no server).
package com.zoho.livechat.android.modules.conversations.data

import android.app.Application
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import com.zoho.livechat.android.modules.common.result.toSalesIQResult
import com.zoho.livechat.android.modules.conversations.data.repository.BaseConversationsRepository
import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.DepartmentsUtil
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache

class ConversationsRepository private constructor(private val application: Application) : BaseConversationsRepository {
    private val chats = LinkedHashMap<String, SalesIQChat>()
    private val joinedConversationIds = HashSet<String>()

    @Synchronized
    fun getChat(chid: String?): SalesIQChat? = chid?.let { chats[it] }

    @Synchronized
    fun getChatFromConvID(convId: String?): SalesIQChat? =
        convId?.let { id -> chats.values.firstOrNull { it.convID == id } }

    @Synchronized
    fun getChats(): List<SalesIQChat> = chats.values.toList()

    @Synchronized
    fun saveChat(chat: SalesIQChat) {
        chats[chat.chid] = chat
    }

    /** Leaving a conversation screen marks everything in it as seen. */
    fun updateConversation(chid: String?, unreadCount: Int) = updateUnreadCount(chid, unreadCount)

    @Synchronized
    fun updateUnreadCount(chid: String?, unreadCount: Int) {
        getChat(chid)?.unreadCount = unreadCount
    }

    override fun clearCachedJoinedConversationIds(): SalesIQResult =
        runCatching { synchronized(this) { joinedConversationIds.clear() } }.toSalesIQResult()

    override suspend fun createConversation(
        name: String,
        email: String,
        phone: String,
        question: String,
        departmentId: String
    ): SalesIQResult = runCatching {
        val department = DepartmentsUtil.getDepartment(departmentId) ?: error("Unknown department $departmentId")
        val id = LDChatConfig.getUniqueId()
        val chat = SalesIQChat("chid_$id", "conv_$id", LiveChatUtil.getAnnonID(), "rchat_$id",
            department.id, department.name, if (department.isAvailable) 2 else 1)
        saveChat(chat)
        val messages = MessagesRepository.getInstance(application = application)
        messages.syncMessage(
            Message(messages.nextLocalId(), chat.chid, null, LiveChatUtil.getAnnonID(), name.ifEmpty { null },
                Message.Type.Text, question, LDChatConfig.getCurrentTime(), Message.Status.Sending),
            true
        )
        chat
    }.toSalesIQResult()

    override suspend fun fetchConversations(
        searchQuery: String,
        sortOrder: String,
        isRefresh: Boolean,
        isLoadMore: Boolean,
        departmentId: String,
        tagId: String,
        callback: (SalesIQResult) -> Unit
    ): SalesIQResult {
        val result = runCatching {
            val found = ConversationsUtil.getLastMessageMappedConversations(getChats().toMutableList()).filter { chat ->
                (departmentId.isEmpty() || chat.deptid == departmentId) &&
                    (searchQuery.isEmpty() || chat.departmentName?.contains(searchQuery, true) == true ||
                        (chat.lastMessage as? Message)?.text?.contains(searchQuery, true) == true)
            }
            val byTime = found.sortedBy { (it.lastMessage as? Message)?.getTime() ?: 0L }
            if (sortOrder.equals("desc", true)) byTime.reversed() else byTime
        }.toSalesIQResult()
        callback(result)
        return result
    }

    override suspend fun fetchConversationsPage(rid: String, offset: Int?): SalesIQResult = runCatching {
        val all = getChats().filter { rid.isEmpty() || it.rchatid == rid }
        all.drop(offset ?: 0).take(PAGE_SIZE)
    }.toSalesIQResult()

    override suspend fun joinConversation(conversationId: String): SalesIQResult = runCatching {
        val chat = getChatFromConvID(conversationId) ?: error("Unknown conversation $conversationId")
        synchronized(this) { joinedConversationIds.add(conversationId) }
        if (chat.status != 4) chat.status = 2
        chat
    }.toSalesIQResult()

    /** Puts the text typed into a pre-chat form into the conversation's draft. */
    override fun loadDraftMessage(localChatId: String): SalesIQResult = runCatching {
        val chat = getChat(localChatId) ?: error("Unknown chat $localChatId")
        (SalesIQCache.liveChatFormInput as? String)?.let { chat.draft = it }
        chat
    }.toSalesIQResult()

    companion object {
        private const val PAGE_SIZE = 20
        private var instance: ConversationsRepository? = null

        /** One store per application; a new application starts with an empty one. */
        @JvmStatic
        @Synchronized
        fun getInstance(application: Application): ConversationsRepository =
            instance?.takeIf { it.application === application } ?: ConversationsRepository(application).also { instance = it }
    }
}
