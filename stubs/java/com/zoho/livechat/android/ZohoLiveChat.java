// Stand-in for the live-chat SDK's ZohoLiveChat entry points: visitor identity, push handling and the unread count.
package com.zoho.livechat.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.exception.InvalidVisitorIDException;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.conversations.data.ConversationsRepository;
import com.zoho.livechat.android.modules.messages.data.repository.MessagesRepository;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.operation.SalesIQApplicationManager;
import com.zoho.livechat.android.provider.MobilistenInitProvider;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ZohoLiveChat {
    public static NotificationListener notificationListener;
    private static SalesIQApplicationManager applicationManager;

    private ZohoLiveChat() {
    }

    public static SalesIQApplicationManager getApplicationManager() {
        if (applicationManager == null && MobilistenInitProvider.getApplicationInstance() != null) {
            applicationManager = new SalesIQApplicationManager(MobilistenInitProvider.getApplicationInstance());
        }
        return applicationManager;
    }

    /** Ties the chats to the app's own user id (letters, digits and _ . @ - only, at most 100 characters). */
    public static void registerVisitor(String visitorId) throws InvalidVisitorIDException {
        if (visitorId == null || visitorId.isEmpty() || visitorId.length() > 100 || !visitorId.matches("[A-Za-z0-9_.@-]+")) {
            throw new InvalidVisitorIDException("Invalid visitor id: " + visitorId);
        }
        SharedPreferences prefs = DeviceConfig.o();
        // The id is only stored locally here, while the live SDK also reports the visitor to its
        // chat server.
        if (prefs != null) prefs.edit().putString("siq_visitor_id", visitorId).apply();
    }

    /** Forgets the signed-in visitor's identity and details. */
    public static void unregisterVisitor(Context context) {
        SharedPreferences prefs = DeviceConfig.o();
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("siq_visitor_")) editor.remove(key);
        }
        editor.apply();
    }

    public static final class Notification {
        static final String CHANNEL_ID = "siq_chat_messages";

        private Notification() {
        }

        /** Keeps the push token that chat notifications are sent to. */
        public static void a(String token, boolean testDevice) {
            SharedPreferences prefs = DeviceConfig.o();
            // The token is only stored; nothing in this stub registers it with the chat server as
            // the live SDK does.
            if (prefs != null) prefs.edit().putString("siq_push_token", token).putBoolean("siq_push_test_device", testDevice).apply();
        }

        /** The number of chat messages the visitor has not seen. */
        public static int b() {
            return getBadgeCount();
        }

        public static int getBadgeCount() {
            if (MobilistenInitProvider.getApplicationInstance() == null) return 0;
            int count = 0;
            for (SalesIQChat chat : ConversationsRepository.getInstance(MobilistenInitProvider.getApplicationInstance()).getChats()) {
                count += chat.getUnreadCount();
            }
            return count;
        }

        /**
         * Handles a push: a chat push carries siq_chid (the chat), siq_message (the text) and siq_sender (who wrote
         * it). Its message joins the chat, counts as unread unless that chat is on screen, and shows a notification.
         * Other pushes are left to the app.
         */
        public static void c(Context context, Map<String, String> data) {
            if (data == null || data.get("siq_chid") == null || data.get("siq_message") == null) return;
            if (MobilistenInitProvider.getApplicationInstance() == null) return;
            String chid = data.get("siq_chid");
            ConversationsRepository conversations = ConversationsRepository.getInstance(MobilistenInitProvider.getApplicationInstance());
            SalesIQChat chat = conversations.getChat(chid);
            if (chat == null) return;
            MessagesRepository messages = MessagesRepository.getInstance(MobilistenInitProvider.getApplicationInstance());
            long time = LDChatConfig.getCurrentTime();
            String sender = data.get("siq_sender");
            Message message = new Message(messages.nextLocalId(), chid, chid + "_" + time, sender, sender, Message.Type.Text,
                    data.get("siq_message"), time, Message.Status.Sent, null, null, null, false, false);
            messages.syncMessage(message, true);
            if (sender != null) chat.setAttenderName(sender);
            boolean onScreen = DeviceConfig.isChatActive() && chid.equals(DeviceConfig.getActiveChatId());
            if (!onScreen) {
                chat.setUnreadCount(chat.getUnreadCount() + 1);
                MobilistenInitProvider.addPushNotification(chid, message.getText());
                show(context, chat, sender, message.getText());
            }
            LiveChatUtil.updateBadgeListener(getBadgeCount());
            Intent intent = new Intent("receivelivechat");
            intent.putExtra("message", "refreshchat");
            intent.putExtra("chid", chid);
            LocalBroadcastManager.getInstance(MobilistenInitProvider.getApplicationInstance()).c(intent);
        }

        private static void show(Context context, SalesIQChat chat, String sender, String text) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) return;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat messages", NotificationManager.IMPORTANCE_HIGH));
            }
            Intent open = new Intent(context, ChatActivity.class).putExtra("chid", chat.getChid()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending = PendingIntent.getActivity(context, 1477, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new android.app.Notification.Builder(context, CHANNEL_ID) : new android.app.Notification.Builder(context);
            builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                    .setContentTitle(sender != null ? sender : chat.getDepartmentName())
                    .setContentText(text)
                    .setContentIntent(pending)
                    .setAutoCancel(true);
            manager.notify(chat.getChid(), 1477, builder.build());
        }
    }

    public static final class Visitor {
        private Visitor() {
        }

        /** The visitor's phone number. */
        public static void d(Object phone) {
            SharedPreferences prefs = DeviceConfig.o();
            if (prefs != null) prefs.edit().putString("siq_visitor_phone", String.valueOf(phone)).apply();
        }
    }
}
