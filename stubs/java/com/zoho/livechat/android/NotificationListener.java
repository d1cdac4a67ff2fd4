// Stand-in for the live-chat SDK's unread-count listener.
package com.zoho.livechat.android;

public interface NotificationListener {
    void onBadgeChange(int count);
}
