/*
 * Tracks how many activities are started but not yet stopped, to tell when the app as a whole
 * comes to the foreground or leaves it, and exposes the result through the static isInForeground
 * flag. It only works once registered as activity lifecycle callbacks, and only onActivityStarted
 * and onActivityStopped do anything. The 0-to-1 transition marks the app as in the foreground and
 * tells the application manager. The 1-to-0 transition marks it as in the background, updates the
 * manager and DeviceConfig, prepares the hold, and puts the live connection on hold if it is
 * connected. Exceptions raised while going to the background are logged and not rethrown.
 */
package com.zoho.livechat.android.modules.common.ui.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.comm.LiveChatAdapter
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.messaging.wms.common.pex.PEX
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.OauthToken
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.PEXCredentials
import com.zoho.livechat.android.messaging.wms.common.websocket.WebSocketV13
import com.zoho.livechat.android.operation.SalesIQApplicationManager
import com.zoho.livechat.android.utils.LiveChatUtil
import io.sentry.android.core.SentryLogcatAdapter

internal class ForegroundBackgroundDetector : Application.ActivityLifecycleCallbacks {
    /**
     * Android starts the next activity before it stops the previous one, so moving between two
     * activities counts 1, 2, 1 and is not treated as leaving the foreground.
     */
    private var activityCount: Int = 0

    override fun onActivityStarted(activity: Activity) {
        activityCount++
        if (activityCount == 1) {
            isInForeground = true
            ZohoLiveChat.getApplicationManager()?.setForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        activityCount--
        if (activityCount == 0) {
            isInForeground = false
            // When no manager exists, isInForeground is already false but nothing else runs: no
            // DeviceConfig update and no hold.
            val applicationManager: SalesIQApplicationManager? = ZohoLiveChat.getApplicationManager()
            if (applicationManager != null) {
                LiveChatUtil.log("App onMoveToBackground")
                try {
                    applicationManager.setBackground(true)
                    DeviceConfig.isAppInForeground = false
                    LiveChatUtil.log("PEX | HOLD CALLED")
                    // Runs whatever the connection status is; only the socket and credential hold
                    // below depends on CONNECTED.
                    LiveChatAdapter.prepareHold()
                    // Put the live connection on hold only while it is connected
                    if (LiveChatAdapter.status == LiveChatAdapter.Status.CONNECTED) {
                        // The inner try lets a failed hold be reported through the Sentry adapter
                        // without reaching the outer catch.
                        try {
                            val pex: PEX = LiveChatAdapter.pex
                            val webSocket: WebSocketV13? = pex.webSocket
                            webSocket?.hold()
                            val credentials: PEXCredentials? = pex.credentials
                            // Only OauthToken credentials are put on hold; any other credential
                            // type is left as it is.
                            if (credentials is OauthToken) {
                                credentials.hold()
                            }
                            LiveChatUtil.log("PEX | HOLD")
                        } catch (e: Exception) {
                            SentryLogcatAdapter.b("ZohoLiveDesk", e.toString())
                        }
                    }
                } catch (e: Exception) {
                    LiveChatUtil.log(e)
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    companion object {
        @JvmStatic
        var isInForeground: Boolean = false
    }
}
