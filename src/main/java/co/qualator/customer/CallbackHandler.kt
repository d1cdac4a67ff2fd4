/*
 * Implements several library callback interfaces in one class, but only two callbacks have bodies.
 * The registrar processor returns the registrar's own component list unchanged, and the link-click
 * callback passes the clicked URL and the TextView's context to LiveChatUtil.handleUri. The
 * remaining callbacks do nothing.
 */
package co.qualator.customer

import android.widget.TextView

import com.google.android.datatransport.TransportScheduleCallback
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.zoho.livechat.android.utils.ChatLinkMovementMethod
import com.zoho.livechat.android.utils.LiveChatUtil

import io.branch.referral.Branch

class CallbackHandler : Branch.BranchUniversalReferralInitListener, TransportScheduleCallback,
    Deferred.DeferredHandler<Any?>, ComponentRegistrarProcessor, ChatLinkMovementMethod.OnLinkClickListener {
    override fun a(registrar: ComponentRegistrar): MutableList<Component<*>> {
        return registrar.getComponents()
    }

    override fun b() {
    }

    /**
     * url may be null and is forwarded as is, without any check here.
     */
    override fun c(textView: TextView, url: String?) {
        LiveChatUtil.handleUri(textView.getContext(), url)
    }

    override fun d(e: Exception?) {
    }

    override fun k(provider: Provider<Any?>) {
    }
}
