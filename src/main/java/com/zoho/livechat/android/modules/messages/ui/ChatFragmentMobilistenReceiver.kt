/*
 * Routes each local broadcast intent to a ChatFragment update chosen by its "message" extra,
 * reading further extras such as chid, conversation_id and flags to decide what to reload or show.
 * The refreshchat path reloads the fragment's salesIQChat on the IO dispatcher, then pushes the
 * chat's ids to chatViewModel and the chat to messagesAdapter before redrawing views, so those
 * calls see the latest chat. Other branches toggle timers, the toolbar subtitle, the offline view
 * and the queue layout, or ask the view model to sync messages after a reconnect. A private helper
 * builds the translation consent dialog when a refresh reports a translated chat.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.modules.common.ui.dialogs.MobilistenAlertDialog
import com.zoho.livechat.android.modules.conversations.data.local.WaitingChatDetails
import com.zoho.livechat.android.modules.conversations.ui.ConversationsUtil
import com.zoho.livechat.android.provider.CursorUtility
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import com.zoho.salesiqembed.ktx.applySubtitleStyle
import com.zoho.salesiqembed.ktx.stringToInt
import com.zoho.salesiqembed.ktx.stringToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the local broadcasts received by the chat screen.
 */

internal suspend fun ChatFragment.handleMobilistenIntent(intent: Intent) {
    // A missing "message" extra becomes an empty string, which matches no branch and falls to the
    // final else.
    val message = intent.getStringExtra("message").orEmpty()
    // Both reconnect paths pass this sync type to syncMessages.
    val reconnectionSyncType = ChatViewModel.MessageSyncType.Reconnection
    // Branches are tested in order and only the first match runs; the status-4 check sits after
    // the first four message types, so refreshchat, refreshchatlist, appstatus and triggered_chat
    // are handled whatever the status, while every later message type is dropped when the chat
    // status is 4.
    when {
        message.equals("refreshchat", ignoreCase = true) -> {
            val chid = intent.getStringExtra("chid")
            val convId = intent.getStringExtra("conversation_id")
            // Captured before any reload so the adapter is told to redraw fully only when a reload
            // changed the status.
            val previousStatus = salesIQChat?.status
            // An intent naming neither a chid nor a conversation id cannot target any chat, so it
            // is ignored.
            if (chid == null && convId == null) return
            // Reload only the current chat, or a temporary chat that is not waiting on a form
            var load = false
            // This comparison is case-sensitive, unlike the chid comparisons further down, which
            // ignore case.
            if (chatId != null && chatId.equals(chid)) {
                load = true
            } else if (chatId == null) {
                // Example: with no chatId and a held chat whose chid is "trigger_temp_chid", load
                // becomes true unless a form context has started.
                load = salesIQChat?.chid.equals("temp_chid", ignoreCase = true) ||
                    salesIQChat?.chid.equals("trigger_temp_chid", ignoreCase = true)
                if (LiveChatUtil.isFormContextStarted()) load = false
            }
            // Intents carrying "sentmail" skip this first reload; they still reach the sentmail
            // branch below if the chid matches the held chat.
            if (load && !intent.hasExtra("sentmail")) {
                withContext(Dispatchers.IO) {
                    loadChatByChid(chid)
                }?.let { salesIQChat = it }
                // The chid is recorded as current even when the load returned null, since the let
                // above replaces salesIQChat only on a non-null result.
                LiveChatUtil.setCurrentChatID(chid)
                salesIQChat?.chid?.let { chatId = it }
            }

            // Second lookup by conversation id, used when the id matches the fragment's
            // conversationId or the held chat's convID ignoring case; the resulting chid is copied
            // back into chatId.
            if (!convId.isNullOrEmpty() && (conversationId == convId || salesIQChat?.convID.equals(
                    convId, ignoreCase = true
                ))
            ) {
                withContext(Dispatchers.IO) {
                    loadChatByConvId(convId)
                }?.let { salesIQChat = it }
                salesIQChat?.chid?.let { chatId = it }
            }
            // Re-reads the chat by chid when the intent targets the chat now held, so the title is
            // refreshed from the latest stored chat.
            if (salesIQChat != null && chid.equals(salesIQChat?.chid, ignoreCase = true)) {
                withContext(Dispatchers.IO) {
                    loadChatByChid(chid)
                }?.let { salesIQChat = it }
                updateActionBarTitle()
            }
            salesIQChat?.let {
                // Runs after all reloads, so the view model and the adapter both work from the
                // same final chat object.
                chatViewModel.updateChatIds(
                    it.convID,
                    it.chid
                )
                messagesAdapter?.setChat(it)

                if (previousStatus != salesIQChat?.status) messagesAdapter?.notifyDataSetChanged()
            }
            // Only the first extra present is acted on, in the order endchat, sentmail,
            // StartWaitingTimer, then EndWaitingTimer or show_connected_to_banner; an intent with
            // none of them just refreshes the views.
            if (salesIQChat != null && chid.equals(salesIQChat?.chid, ignoreCase = true)) {
                when {
                    intent.hasExtra("endchat") -> {
                        // Ending the chat stops all three timers and hides the keyboard before the
                        // views are refreshed and the adapter redrawn.
                        chatViewHolder.chatEndLayout.visibility = View.GONE
                        chatWaitingTimer?.cancel()
                        endChatTimer?.cancel()
                        queueTimer?.cancel()
                        LiveChatUtil.hideKeyboard(chatViewHolder.messageInput)
                        refreshChatViews()
                        messagesAdapter?.notifyDataSetChanged()
                        if (messagesAdapter != null) layoutManager?.v0(0)
                    }

                    intent.hasExtra("sentmail") -> {
                        // The boolean value picks the toast: true shows the missed-chat message,
                        // false or absent shows the failure message.
                        if (intent.getBooleanExtra("sentmail", false)) {
                            Toast.makeText(
                                context,
                                R.string.livechat_missed_chat_message,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                context,
                                R.string.livechat_sentmail_failed_message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        updateQueueLayout()
                    }

                    intent.hasExtra("StartWaitingTimer") -> {
                        salesIQChat?.let {
                            val start = salesIQChat?.waitingTimerStartTime
                            val time = LiveChatUtil.getEmbedWaitingTime()
                            // The waiting timer starts only when both the stored start time and
                            // the embed waiting time are positive; otherwise the queue container
                            // is hidden and the queue timer cancelled unless the chat can still
                            // show the queue.
                            if (start!! > 0 && time > 0) {
                                startChatWaitingTimer(start, time)
                            } else {
                                if (!it.canShowQueue()) {
                                    chatViewHolder.queueContainer.visibility = View.GONE
                                    queueTimer?.cancel()
                                }
                            }
                        }
                        refreshChatViews()
                    }

                    intent.hasExtra("EndWaitingTimer") || intent.hasExtra("show_connected_to_banner") -> {
                        // One branch serves both extras: the waiting timer is cancelled only for
                        // EndWaitingTimer, and the banner is shown only when
                        // show_connected_to_banner comes with a non-null attender_name.
                        if (intent.hasExtra("EndWaitingTimer")) chatWaitingTimer?.cancel()
                        refreshChatViews()
                        if (intent.hasExtra("show_connected_to_banner")) {
                            intent.getStringExtra("attender_name")
                                ?.let { updateBannerVisibility(it, true) }
                        }
                    }

                    else -> {
                        refreshChatViews()
                    }
                }
                // Checked after whichever branch ran, so a translated refresh opens the consent
                // dialog in addition to that branch's own updates.
                if (intent.getBooleanExtra("istranslated", false)) {
                    verifyTranslationsAdded(intent)
                }
            } else if (intent.hasExtra("offlinecase")) {
                salesIQChat = LiveChatUtil.getChat(chid)
                refreshChatViews()
            }
        }

        message.equals("refreshchatlist", ignoreCase = true) -> {
            updateQueueLayout()
            updateBottomViews()
        }

        message.equals("appstatus", ignoreCase = true) -> {
            updateOfflineMessageVisibility()
        }

        // Matched with ==, so only this exact spelling is accepted, unlike the case-insensitive
        // message names around it.
        message == "triggered_chat" -> {
            val botId = intent.getStringExtra("bot_id")
            val botName = intent.getStringExtra("bot_name")
            val isIntelligent = intent.getBooleanExtra("is_intelligent_trigger", false)
            LiveChatUtil.log("AnnonId 1 ChatFragment received $botId ${ConversationsUtil.waitingChatDetails} ${intent.getBooleanExtra("has_to_wait", false)}")
            // Three outcomes: has_to_wait stores the bot details and defers to
            // waitForTriggerIfNeeded; must_force_load_triggered_chat loads at once; otherwise the
            // chat loads only for the bot being waited for or an intelligent trigger, and any
            // other intent is ignored.
            if (intent.getBooleanExtra("has_to_wait", false)) {
                ConversationsUtil.waitingChatDetails = WaitingChatDetails(
                    botId,
                    botName,
                    isIntelligent
                )
                waitForTriggerIfNeeded()
            } else if (intent.getBooleanExtra("must_force_load_triggered_chat", false)) {
                loadTriggeredChat()
            } else if (ConversationsUtil.waitingChatDetails?.botId == botId || isIntelligent) {
                // Clearing the waiting details first means a later triggered_chat for another bot
                // cannot match them; pendingJob is cancelled and the input re-enabled with full
                // send-button opacity.
                ConversationsUtil.waitingChatDetails = null
                loadTriggeredChat()
                pendingJob?.cancel()
                chatViewHolder.messageInput?.isEnabled = true
                chatViewHolder.sendButton.alpha = 1f
            }
        }

        salesIQChat?.status == 4 -> return
        message.equals("closeui", ignoreCase = true) -> {
            try {
                // Any Throwable from finishing the activity is logged and swallowed, so the
                // handler returns normally.
                activity?.finish()
            } catch (except: Throwable) {
                LiveChatUtil.log(except)
            }
        }

        message.equals("checkandshareScreenshot", ignoreCase = true) -> {
            sendCapturedImage()
        }

        message.equals("setTitle", ignoreCase = true) -> {
            updateActionBarTitle()
        }

        message.equals("chattimerstart", ignoreCase = true) -> {
            // The extras arrive as strings and go through the ktx converters before the end-chat
            // timer starts.
            val starttime = stringToLong(intent.getStringExtra("endtimerstart"))
            val endTimer = stringToInt(intent.getStringExtra("endtimertime"))
            val updatedchid = intent.getStringExtra("chid")
            startEndChatTimer(starttime, endTimer)

            // Re-broadcasts a refreshchat intent for the updated chid on the receivelivechat
            // action, so receivers of that action redraw that chat; nothing is sent when no
            // application is available.
            val refreshIntent = Intent("receivelivechat")
            refreshIntent.putExtra("message", "refreshchat")
            refreshIntent.putExtra("chid", updatedchid)
            ZohoLiveChat.getApplicationManager()?.application?.let {
                LocalBroadcastManager.getInstance(
                    it
                ).c(
                    refreshIntent
                )
            }
        }

        message.equals("endchattimer", ignoreCase = true) -> {
            chatViewHolder.chatEndLayout.visibility = View.GONE
            endChatTimer?.cancel()
            // The stored end-chat timer for the chid is cleared before the chat is refetched, so
            // the refetched chat no longer carries it.
            salesIQChat?.let { CursorUtility.clearEndChatTimer(it.chid) }
            salesIQChat = withContext(Dispatchers.IO) { fetchChatForFragment(this@handleMobilistenIntent) }
            updateQueueLayout()
        }

        message.equals("ontyping", ignoreCase = true) -> {
            val updatedChid = intent.getStringExtra("chid")
            val typing = intent.getBooleanExtra("typing", false)
            val rchatid = salesIQChat?.rchatid
            // Typing indicator is not shown for ended (4) or queued (3) chats
            if (salesIQChat != null && updatedChid != null && updatedChid.equals(rchatid, ignoreCase = true) && typing && !(salesIQChat?.status == 4 || salesIQChat?.status == 3)) toolbar?.let {
                it.setSubtitle(R.string.livechat_typing_progress_title)
                it.applySubtitleStyle()
            }
            else toolbar?.subtitle = null
        }

        message.equals("onInvalidOperation", ignoreCase = true) -> {
            Toast.makeText(
                ZohoLiveChat.getApplicationManager()?.application,
                R.string.livechat_wms_connect_failed_message,
                Toast.LENGTH_SHORT
            ).show()
            updateQueueLayout()
        }

        message.equals("wmsconnect", ignoreCase = true) -> {
            // Buttons, action bar and queue layout are refreshed first, whether or not the device
            // is online.
            updateSendButton(false)
            updateAttachmentButton()
            actionBar?.C(null)
            updateQueueLayout()
            if (DeviceConfig.isConnectedToInternet()) {
                chatViewHolder.offlineView.visibility = View.GONE
                // Messages sync only if the chat has a visitor id or status 7; the boolean after
                // null is whether the status is 7, so the non-null assertions hold because either
                // condition requires a chat.
                if ((salesIQChat?.visitorid != null) || (salesIQChat?.status == 7)) {
                    chatViewModel.syncMessages(
                        salesIQChat!!.convID,
                        salesIQChat!!.visitorid,
                        salesIQChat!!.chid,
                        salesIQChat!!.rchatid,
                        null,
                        salesIQChat?.status == 7,
                        true,
                        reconnectionSyncType
                    )
                }
                // The bot hand-off uses whatever list msgsMLD holds at this moment.
                val msgs = chatViewModel.msgsMLD.value
                if (msgs != null) updateBotHandOff(msgs)
            } else
                chatViewHolder.offlineView.visibility = View.VISIBLE
        }

        message.equals("networkstatus", ignoreCase = true) -> {
            updateBottomViews()
            // Same online handling as wmsconnect, except convID, visitorid and rchatid are passed
            // as nullable values and only chid is asserted non-null.
            if (DeviceConfig.isConnectedToInternet()) {
                chatViewHolder.offlineView.visibility = View.GONE
                if ((salesIQChat?.visitorid != null) || (salesIQChat?.status == 7)) {
                    chatViewModel.syncMessages(
                        salesIQChat?.convID,
                        salesIQChat?.visitorid,
                        salesIQChat!!.chid,
                        salesIQChat?.rchatid,
                        null,
                        salesIQChat?.status == 7,
                        true,
                        reconnectionSyncType
                    )
                }
                val msgs = chatViewModel.msgsMLD.value
                if (msgs != null) updateBotHandOff(msgs)
            } else {
                chatViewHolder.offlineView.visibility = View.VISIBLE
            }
        }

        else -> {
            // Unknown message names, including the empty default, are ignored.
            return
        }
    }
}

// ==================== Mobilisten Receiver Helpers ====================

private fun ChatFragment.verifyTranslationsAdded(intent: Intent) {
    // lang is passed unchanged to both button listeners, which receive 0 for OK and 1 for cancel.
    val lang = intent.getStringExtra("lang")
    // Without an attached activity the builder is null, every later call is skipped and no dialog
    // appears.
    val alertdialogBuilder = activity?.let { MobilistenAlertDialog.createBuilder(it) }
    val bottomView = activity?.layoutInflater?.inflate(R.layout.livechat_alert_dialog_bottom_view, null)
    alertdialogBuilder?.p(bottomView)
    alertdialogBuilder?.o(getString(R.string.livechat_warning_text))
    val message = bottomView?.findViewById<TextView>(R.id.permission_message)
    message?.typeface = DeviceConfig.regularFont
    // The movement method is what lets the ClickableSpan below receive taps.
    message?.movementMethod = LinkMovementMethod.getInstance()
    val terms = getString(R.string.translate_consent_terms)
    val learnMore = getString(R.string.livechat_gdpr_learnmore)
    val url = LiveChatUtil.getGoogleTranslateConsentPolicyUrl()
    // With no policy URL the terms are shown as plain text with no link.
    if (TextUtils.isEmpty(url)) {
        message?.text = terms
    } else {
        // The link covers only the learn-more text: for terms "Agree" (length 5) and "Learn more",
        // the string is "Agree Learn more" and both spans run from index 6 to 16, skipping the
        // joining space.
        val s = "$terms $learnMore"
        val ss = SpannableString(s)
        val clickableSpan: ClickableSpan = ConsentClickableSpan(this, url)
        ss.setSpan(clickableSpan, terms.length + 1, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            ForegroundColorSpan(ResourceUtil.getLinkColor(activity)),
            terms.length + 1,
            ss.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        message?.text = ss
    }
    alertdialogBuilder?.k(R.string.livechat_ok_button, TranslateConsentClickListener(this, lang, 0))
    // A second button, wired to listener argument 1, is added only when the consent config returns
    // 2; with any other value the dialog offers OK alone.
    if (LiveChatUtil.getGoogleTranslateConsentConfig() == 2) {
        alertdialogBuilder?.b()
        alertdialogBuilder?.g(
            R.string.livechat_cancel_button,
            TranslateConsentClickListener(this, lang, 1)
        )
    }
    val alertdialog = alertdialogBuilder?.a()

    alertdialog?.let {
        alertdialog.setOnShowListener(DialogShowListener(alertdialog, this, 0))
        // Tapping outside the dialog does not dismiss it.
        alertdialog.setCanceledOnTouchOutside(false)
        alertdialog.show()
    }
}
