package com.zoho.livechat.android.modules.messages.ui

import android.widget.Toast
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.SalesIQCache
import com.zoho.salesiqembed.ktx.valueOrDefault
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the message if the validation passed.
 *
 * This function handles both regular chat messages and suggestion-based messages.
 * It shows the given error message if validation failed.
 *
 * @param isValidRef Reference to a boolean that indicates if validation passed
 * @param hasSuggestions Whether the message is from a suggestion selection
 * @param messageRef Reference to the message content to be sent
 * @param textRef Reference to the error message to display if validation fails
 *
 * @see sendFormMessage For sending form-based messages
 * @see sendRespondedMessage For sending regular responses or quick replies
 */
internal suspend fun ChatFragment.validateAndSendMessage(
    isValidRef: Ref.BooleanRef,
    hasSuggestions: Boolean,
    messageRef: Ref.ObjectRef<String?>,
    textRef: Ref.ObjectRef<String?>,
) {
    // On failure, textRef is shown and nothing is sent. The draft and input text stay as they
    // were.
    if (!isValidRef.element) {
        Toast.makeText(context, textRef.element, Toast.LENGTH_SHORT).show()
        return
    }

    // The draft is cleared only once validation has passed.
    salesIQChat?.setDraft("")

    val showOfflineMsg = Ref.BooleanRef().apply { element = true }
    val defaultDeptLocalId = Ref.ObjectRef<Long?>()
    // This applies only when every suggestion is a department and the chat already has a
    // department name. The picked text is inserted as its own message, the department name is sent
    // in its place, and the offline message is suppressed.
    if (hasSuggestions && LiveChatUtil.hasOnlyDepartmentsSuggestions(SalesIQCache.suggestions)) {
        if (salesIQChat?.getDepartmentName() != null && salesIQChat?.getDepartmentName()?.isNotEmpty() == true) {
            // Send the selected text first, then continue with the chat's department name
            val message = createMessage(salesIQChat, messageRef.element)
            defaultDeptLocalId.element = message?.let {
                // -1 stands in when the message has no local id.
                valueOrDefault(-1L, message.localId)
            }
            message?.let { chatViewModel.insertMessage(it) }
            messageRef.element = salesIQChat?.getDepartmentName()
            showOfflineMsg.element = false
        }
    }

    // The conversation update runs on IO. The input reset below continues on the caller's
    // dispatcher.
    withContext(Dispatchers.IO) {
        CursorUtility.updateConversation(salesIQChat, false)
    }
    chatViewHolder.messageEditText.setText("")
    // A null message sends nothing, although the input is already cleared.
    messageRef.element?.let {
        if (hasSuggestions) {
            sendFormMessage(it, showOfflineMsg.element, defaultDeptLocalId.element)
        } else {
            sendRespondedMessage(it, null)
        }
    }
}
