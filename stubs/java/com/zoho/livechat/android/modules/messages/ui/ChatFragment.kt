// Stand-in for the live-chat SDK's chat screen: a small local chat (conversations and messages kept on the device)
// whose actions run the project's own chat-screen functions in this package.
package com.zoho.livechat.android.modules.messages.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.coroutines.MobilistenCoroutine
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.ui.CommonUtil
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository
import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.DepartmentsUtil
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatFragment : Fragment() {
    var chatId: String? = null
    var conversationId: String? = null
    var salesIQChat: SalesIQChat? = null
    lateinit var chatViewHolder: ChatViewHolder
    var messagesAdapter: MessagesAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    var toolbar: Toolbar? = null
    var chatWaitingTimer: CountDownTimer? = null
    var endChatTimer: CountDownTimer? = null
    var queueTimer: CountDownTimer? = null
    var pendingJob: Job? = null
    var hasRequestedOlderMessages = false

    /** True while the "connected to" banner shows. */
    var isActive = false
    var showAnimation: Animation? = null

    /** The banner's exit animation. */
    val chatModelLazy: Lazy<Animation?> = lazy { context?.let { AnimationUtils.loadAnimation(it, android.R.anim.fade_out) } }

    private val viewModel: Lazy<ChatViewModel> = lazy { ChatViewModel(requireActivity().application) }

    val chatViewModel: ChatViewModel
        @JvmName("chatViewModel") get() = viewModel.value

    val actionBar: ActionBar? get() = (activity as? AppCompatActivity)?.supportActionBar

    /** Asks for the camera and takes the picture once it is granted. */
    val activityResultLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), { granted: Boolean ->
            if (granted) takePicture()
            Unit
        })

    private var resumedOnce = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycleScope.launch { handleMobilistenIntent(intent) }
        }
    }

    fun getChatViewModel(): ChatViewModel = chatViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.siq_chat_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatViewHolder = ChatViewHolder(view)
        showAnimation = AnimationUtils.loadAnimation(view.context, android.R.anim.fade_in)
        toolbar = view.findViewById<Toolbar>(R.id.siq_chat_toolbar).also { bar ->
            bar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel)
            bar.setNavigationOnClickListener { activity?.finish() }
            bar.menu.add(0, R.id.siq_chat_request_log, 0, R.string.siq_chat_request_log)
            bar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.siq_chat_request_log) {
                    lifecycleScope.launch(Dispatchers.IO) { collectRequestLogs() }
                }
                true
            }
        }
        chatId = arguments?.getString("chid") ?: LiveChatUtil.getRecentChat()?.chid ?: "temp_chid"
        chatViewHolder.sendButton.setOnClickListener { onSendClicked() }
        chatViewHolder.attachButton.setOnClickListener { lifecycleScope.launch { openFilePicker() } }
        chatViewHolder.cameraButton.setOnClickListener { launchTakePicture() }
        LocalBroadcastManager.getInstance(requireActivity().application).registerReceiver(receiver, IntentFilter("receivelivechat"))
        lifecycleScope.launch {
            collectViewModelData(this@ChatFragment)
            initChatView()
            resumedOnce = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumedOnce) doOnResume()
    }

    override fun onPause() {
        super.onPause()
        DeviceConfig.isChatActive = false
        if (this::chatViewHolder.isInitialized) saveDraft()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireActivity().application).unregisterReceiver(receiver)
        chatWaitingTimer?.cancel()
        endChatTimer?.cancel()
        queueTimer?.cancel()
        if (salesIQChat != null) MobilistenCoroutine.scope.launch { updateConversationOnBack(this@ChatFragment) }
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifecycleScope.launch { handleActivityResult(requestCode, resultCode, this@ChatFragment, data) }
    }

    private fun onSendClicked() {
        val text = chatViewHolder.msgEditText.text?.toString()?.trim()
        val isValid = Ref.BooleanRef().apply { element = !text.isNullOrEmpty() }
        val message = Ref.ObjectRef<String?>().apply { element = text }
        val error = Ref.ObjectRef<String?>().apply { element = getString(R.string.siq_chat_empty_message) }
        lifecycleScope.launch { validateAndSendMessage(isValid, false, message, error) }
    }

    // region - chat state

    fun initializeChatView() {
        salesIQChat?.let {
            chatViewModel.updateChatIds(it.convID, it.chid)
            messagesAdapter?.setChat(it)
        }
        refreshChatViews()
    }

    fun doOnResume() {
        lifecycleScope.launch {
            runOnResumeTasks()
            if (salesIQChat != null) clearNotificationsAndUnread()
        }
    }

    /** Joins the open conversation again (run off the main thread). */
    fun doOnResumeBackgroundWork() {
        salesIQChat?.let { chat -> chat.convID?.let { ConversationsUtil.join(chat.chid, it) } }
    }

    suspend fun fetchChatForFragment(fragment: ChatFragment): SalesIQChat? = fragment.resolveCurrentChat()

    suspend fun loadChatByChid(chid: String?): SalesIQChat? = findChatById(chid)

    suspend fun loadChatByConvId(convId: String?): SalesIQChat? = findChatByConvId(convId)

    fun loadTriggeredChat() {
        lifecycleScope.launch {
            loadTriggeredChatPlaceholder()
            initializeChatView()
        }
    }

    /** Holds the input while a bot trigger is awaited; the wait times out after a while. */
    fun waitForTriggerIfNeeded() {
        val details = ConversationsUtil.waitingChatDetails ?: return
        if (salesIQChat != null && salesIQChat?.chid != "trigger_temp_chid") return
        chatViewHolder.messageEditText.isEnabled = false
        chatViewHolder.sendButton.alpha = 0.4f
        pendingJob?.cancel()
        pendingJob = lifecycleScope.launch { notifyWaitingTimeout() }.also { job ->
            job.invokeOnCompletion { cause ->
                ConversationsUtil.previousWaitingChatDetails = details
                MobilistenCoroutine.scope.launch { resetWaitingDetails() }
                activity?.runOnUiThread { onWaitingTriggerCompleted(cause) }
            }
        }
    }

    fun leaveAsMissedConversation(chid: String?) {
        LiveChatUtil.getChat(chid)?.let {
            it.status = 4
            CursorUtility.updateConversation(it, false)
        }
        context?.let { Toast.makeText(it, R.string.livechat_missed_chat_message, Toast.LENGTH_SHORT).show() }
        refreshChatViews()
    }

    fun logDebugInfo(model: ChatViewModel, vararg pairs: Pair<String, String?>) {
        CommonUtil.logDebugInfo.value.a.a(*pairs)
    }

    // endregion

    // region - sending

    fun createMessage(chat: SalesIQChat?, text: String?): Message? {
        chat ?: return null
        val repository = chatViewModel.syncMessageUseCase.messagesRepository
        return Message(repository.nextLocalId(), chat.chid, null, LiveChatUtil.getAnnonID(), SalesIQCache.n, Message.Type.Text,
            text, LDChatConfig.getCurrentTime(), Message.Status.Sending)
    }

    fun sendRespondedMessage(text: String, replyTo: Any?) {
        val chat = salesIQChat
        when {
            chat == null || chat.status == 4 || chat.chid == "temp_chid" || chat.chid == "trigger_temp_chid" -> startChatWithQuestion(text)
            chat.status == 7 -> sendQuestionMessage(text)
            chat.status == 6 -> sendMessageWithForm(text)
            else -> {
                createMessage(chat, text)?.let { chatViewModel.insertMessage(it) }
                chatViewModel.sendMessage(chat.chid)
            }
        }
    }

    /** A department picked from the suggestions starts the conversation there. */
    fun sendFormMessage(text: String, showOfflineMessage: Boolean, defaultDepartmentLocalId: Long?) {
        val department = DepartmentsUtil.getDepartments().firstOrNull { it.name.equals(text, true) }
        startConversation(text, department?.id)
    }

    fun startChatWithQuestion(question: String) = startConversation(question, null)

    private fun startConversation(question: String, departmentId: String?) {
        val app = requireActivity().application
        val prefs = DeviceConfig.o()
        lifecycleScope.launch {
            val result = ConversationsRepository.getInstance(application = app).createConversation(
                SalesIQCache.n ?: prefs?.getString("siq_visitor_name", null) ?: "",
                prefs?.getString("siq_visitor_email", null) ?: "",
                prefs?.getString("siq_visitor_phone", null) ?: "",
                question,
                departmentId ?: DepartmentsUtil.getDepartments().first().id
            )
            val chat = result.getOrNull() as? SalesIQChat
            if (chat == null) {
                LiveChatUtil.log(result.exception)
                return@launch
            }
            StartNewConversationCoroutine(this@ChatFragment, chat, chatViewModel.getMessage(chat.chid), true).invoke()
            updateQueueLayout()
            updateBottomViews()
        }
    }

    /** A bot's question chat becomes a conversation with this answer. */
    fun sendQuestionMessage(text: String) {
        val chat = salesIQChat ?: return startChatWithQuestion(text)
        chat.status = 2
        createMessage(chat, text)?.let { chatViewModel.insertMessage(it) }
        chatViewModel.sendMessage(chat.chid)
        refreshChatViews()
    }

    /** A chat waiting on its form takes the text as the form's answer, then goes on. */
    fun sendMessageWithForm(text: String) {
        val chat = salesIQChat ?: return startChatWithQuestion(text)
        SalesIQCache.liveChatFormInput = text
        ConversationsUtil.refreshChat(chat.chid)
        sendFormMessages(false)
    }

    /** Sends the pre-chat form's answer into the open chat. */
    fun sendFormMessages(isTriggeredChat: Boolean) {
        val chat = salesIQChat ?: return
        val input = SalesIQCache.liveChatFormInput?.toString() ?: return
        SalesIQCache.liveChatFormInput = null
        chat.draft = ""
        if (chat.status == 6) chat.status = 2
        createMessage(chat, input)?.let { chatViewModel.insertMessage(it) }
        chatViewModel.sendMessage(chat.chid)
        LiveChatUtil.setFormContextCompleted()
        refreshChatViews()
    }

    fun saveDraft() {
        salesIQChat?.let {
            it.draft = chatViewHolder.msgEditText.text?.toString().orEmpty()
            CursorUtility.updateConversation(it, true)
        }
    }

    // endregion

    // region - files and pictures

    fun launchTakePicture() = takePicture()

    fun shouldShowRequestPermissionRationale(permission: String): Boolean =
        activity?.shouldShowRequestPermissionRationale(permission) ?: false

    fun getFileSize(uri: Uri?): Long {
        uri ?: return 0L
        if (uri.scheme == null || uri.scheme == "file") return uri.path?.let { File(it).length() } ?: 0L
        return try {
            requireContext().contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else 0L
            } ?: 0L
        } catch (e: Exception) {
            LiveChatUtil.log(e)
            0L
        }
    }

    fun openUriStream(uri: Uri?): InputStream? = uri?.let { requireContext().contentResolver.openInputStream(it) }

    suspend fun shareConfirmation(filePath: String?, stream: InputStream?, fileName: String?, fileSize: Long) {
        val input = stream ?: filePath?.let { File(it).takeIf { f -> f.exists() }?.inputStream() } ?: return
        ShareConfirmationCoroutine(this, mimeTypeOf(fileName ?: filePath), input, fileName, fileSize).invoke(lifecycleScope)
    }

    /** Shares the picture that was taken last, if there is one. */
    fun sendCapturedImage() {
        if (SalesIQCache.cameraImageUri == null) return
        lifecycleScope.launch { handleActivityResult(1, Activity.RESULT_OK, this@ChatFragment, null) }
    }

    fun showFileSizeLimitDialog(listener: ButtonClickListener?) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.live_chat_file_sharing_size_20_mb_limit)
            .setPositiveButton(R.string.livechat_ok_button) { _, which -> listener?.onClick(which) }
            .show()
    }

    // endregion

    // region - views

    fun refreshChatViews() {
        if (!this::chatViewHolder.isInitialized) return
        updateActionBarTitle()
        updateQueueLayout()
        updateBottomViews()
        updateOfflineMessageVisibility()
        messagesAdapter?.notifyDataSetChanged()
    }

    fun loadMessagesToAdapter(messages: List<Message?>, scrollToLatest: Boolean) {
        val sorted = messages.filterNotNull().sortedWith(MessageTimeComparator())
        messagesAdapter?.setItems(sorted)
        if (scrollToLatest) layoutManager?.v0(0)
    }

    fun updateActionBarTitle() {
        val chat = salesIQChat
        toolbar?.title = chat?.attenderName ?: chat?.departmentName ?: getString(R.string.siq_chat_title)
    }

    fun updateQueueLayout() {
        val chat = salesIQChat
        val queue = chatViewHolder.queueContainer
        if (chat != null && chat.canShowQueue()) {
            queue.text = getString(R.string.siq_chat_queue) + " (" + chat.queuePosition + ")"
            queue.visibility = View.VISIBLE
        } else if (chatWaitingTimer == null) {
            queue.visibility = View.GONE
        }
    }

    fun updateBottomViews() {
        chatViewHolder.msgEditText.setHint(
            if (salesIQChat?.status == 4) R.string.siq_chat_start_new else R.string.livechat_type_your_message
        )
        ChatFragmentHandleBottomView(this).invoke(chatViewModel.messagesFlow().value?.firstOrNull())
    }

    fun updateAttachmentButton() {
        val enabled = salesIQChat?.status != 4
        // A picked file is sent into the open chat, so there must be one.
        chatViewHolder.attachButton.isEnabled = enabled && salesIQChat != null
        chatViewHolder.cameraButton.isEnabled = enabled
    }

    fun updateOfflineMessageVisibility() {
        chatViewHolder.offlineView.visibility = if (DeviceConfig.isConnectedToInternet()) View.GONE else View.VISIBLE
    }

    fun updateSendButton(enabled: Boolean) {
        chatViewHolder.sendButton.isEnabled = enabled || chatViewHolder.messageEditText.isEnabled
        chatViewHolder.sendButton.alpha = if (chatViewHolder.sendButton.isEnabled) 1f else 0.4f
    }

    fun updateBannerVisibility(attenderName: String, show: Boolean) {
        if (show && !isActive) lifecycleScope.launch { handleConnectedToBannerVisibility(attenderName) }
    }

    /** The operator who wrote last is the one the visitor talks to now. */
    fun updateBotHandOff(messages: List<Message>) {
        val chat = salesIQChat ?: return
        messages.firstOrNull { it.senderId != LiveChatUtil.getAnnonID() && it.senderName != null }?.let {
            if (chat.attenderName != it.senderName) {
                chat.attenderName = it.senderName
                updateActionBarTitle()
            }
        }
    }

    // endregion

    // region - timers

    /** Counts down the operator's answer time; a chat nobody picks up counts as missed. */
    fun startChatWaitingTimer(startTime: Int, waitingSeconds: Int) {
        chatWaitingTimer?.cancel()
        val remaining = startTime * 1000L + waitingSeconds * 1000L - System.currentTimeMillis()
        if (remaining <= 0) return leaveAsMissedConversation(salesIQChat?.chid)
        val queue = chatViewHolder.queueContainer
        queue.visibility = View.VISIBLE
        chatWaitingTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(left: Long) {
                queue.text = getString(R.string.siq_chat_queue) + " " + formatSeconds(left / 1000)
            }

            override fun onFinish() {
                chatWaitingTimer = null
                queue.visibility = View.GONE
                leaveAsMissedConversation(salesIQChat?.chid)
            }
        }.start()
    }

    /** Counts down to the end of a chat the operator is closing. */
    fun startEndChatTimer(startTimeInMs: Long, endTimeInMs: Int) {
        endChatTimer?.cancel()
        val chat = salesIQChat ?: return
        if (startTimeInMs <= 0 || endTimeInMs <= 0) return
        chat.setTimer(startTimeInMs, endTimeInMs)
        val remaining = startTimeInMs + endTimeInMs - System.currentTimeMillis()
        val end = chatViewHolder.chatEndLayout
        if (remaining <= 0) return
        end.visibility = View.VISIBLE
        endChatTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(left: Long) {
                end.text = getString(R.string.siq_chat_ends_in) + " " + formatSeconds(left / 1000)
            }

            override fun onFinish() {
                end.visibility = View.GONE
                chat.status = 4
                CursorUtility.clearEndChatTimer(chat.chid)
                refreshChatViews()
            }
        }.start()
    }

    /** Counts down the visitor's turn in the queue. */
    fun startQueueTimer(queueSeconds: Int, startTime: Long) {
        queueTimer?.cancel()
        val remaining = startTime + queueSeconds * 1000L - System.currentTimeMillis()
        if (remaining <= 0) return
        queueTimer = object : CountDownTimer(remaining, 1000) {
            override fun onTick(left: Long) {}

            override fun onFinish() {
                OnQueueFinishTask(this@ChatFragment).run()
            }
        }.start()
    }

    private fun formatSeconds(seconds: Long): String = "%d:%02d".format(seconds / 60, seconds % 60)

    private fun mimeTypeOf(name: String?): String? {
        val ext = name?.substringAfterLast('.', "")?.lowercase().orEmpty()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: if (ext in setOf("jpg", "jpeg", "png", "gif", "webp")) "image/$ext" else null
    }

    // endregion

    companion object {
        @JvmStatic
        fun waitForTriggerIfNeeded(fragment: ChatFragment) = fragment.waitForTriggerIfNeeded()

        @JvmStatic
        fun initializeRecyclerView(fragment: ChatFragment, conversationId: String?, chatId: String?) {
            val view = fragment.view ?: return
            val list = view.findViewById<RecyclerView>(R.id.siq_chat_messages)
            val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, true)
            val adapter = MessagesAdapter(fragment)
            fragment.layoutManager = layoutManager
            fragment.messagesAdapter = adapter
            adapter.p = object : MessagesAdapter.MessageClickListener {
                override fun x(message: Message) {
                    val path = message.attachment?.localFilePath ?: return
                    if (message.type == Message.Type.Image) (fragment.activity as? ChatActivity)?.showImages(message.localChatId, path)
                }
            }
            list.setLayoutManager(layoutManager)
            list.setAdapter(adapter)
            fragment.lifecycleScope.launch { fragment.loadChatForRecyclerView(conversationId, chatId) }
        }

        @JvmStatic
        fun onNewConversationStarted(chat: SalesIQChat, fragment: ChatFragment) {
            fragment.salesIQChat = chat
            fragment.chatId = chat.chid
            fragment.conversationId = chat.convID
            LiveChatUtil.setCurrentChatID(chat.chid)
            DeviceConfig.activeChatId = chat.chid
            chat.convID?.let { ConversationsUtil.join(chat.chid, it) }
            fragment.initializeChatView()
        }

        /** Sends a picture that was taken as a file message of the open chat. */
        @JvmStatic
        fun shareFile(fragment: ChatFragment, replyTo: Void?, file: File?, fileDate: Any?, fileSize: Long, fileName: String?, messageTime: Long?) {
            file ?: return
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                ShareFileCoroutine(file, messageTime, null, fileName, fileSize, fragment.mimeTypeOf(fileName) ?: "image/jpeg",
                    fragment, false).invoke(this)
            }
        }
    }
}
