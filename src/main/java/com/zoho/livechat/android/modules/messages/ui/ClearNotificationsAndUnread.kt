/*
 * Drops pending alerts for the open chat in a fixed order. It first deletes the stored push
 * notification rows and signals observers of that URI. It then cancels the system notification for
 * this chat and zeroes the unread count, both in memory and in the repository. Only after that
 * does it publish the recomputed badge count.
 */
package com.zoho.livechat.android.modules.messages.ui

import androidx.core.app.NotificationManagerCompat

import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.provider.ZohoLDContract
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Clears the received push notification, if any and resets the chat unread count
 */
internal suspend fun ChatFragment.clearNotificationsAndUnread() {
    ZohoLiveChat.getApplicationManager()?.applicationContext?.let {
        it.contentResolver?.let { contentResolver ->
            contentResolver.delete(ZohoLDContract.PushNotification.CONTENT_URI, null, null)
            contentResolver.notifyChange(ZohoLDContract.PushNotification.CONTENT_URI, null)
        }
    }
    // Throws if the fragment has no context or no chat, so callers must run this only while both
    // exist.
    NotificationManagerCompat.from(context!!).cancel(salesIQChat!!.chid, 1477)
    salesIQChat?.unreadCount = 0
    chatViewModel.updateConversationUseCase.value.repository.updateUnreadCount(salesIQChat!!.chid, 0)
    // Runs last so the badge count is read after the unread count is cleared.
    LiveChatUtil.updateBadgeListener(ZohoLiveChat.Notification.getBadgeCount())
}
