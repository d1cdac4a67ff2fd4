/*
 * One object that stands in for callback interfaces of the chat, Sentry, OkHttp and component
 * libraries. Each override casts the single shared target to the type it needs. A handler must
 * therefore be built with the target its callback expects, or the cast throws ClassCastException
 * when that callback fires. Link long clicks copy a link without its mail or phone prefix, and
 * image viewer menu items share or save the current image. The other callbacks return the target
 * or store into it.
 */
package com.google.firebase.components

import android.Manifest.permission
import android.content.pm.PackageManager
import android.os.Build
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zoho.livechat.android.R
import com.zoho.livechat.android.image.MobilistenImageUtil
import com.zoho.livechat.android.models.ChatImageItem
import com.zoho.livechat.android.modules.messages.ui.ImageViewerFragment
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.utils.ChatLinkMovementMethod
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.util.HintUtils
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.StateFlow
import okhttp3.Call
import okhttp3.EventListener
import tasks.ImageSaveTask

/**
 * Implements callbacks of several interfaces; [target] is the object the invoked callback acts on.
 */
@Suppress("UNCHECKED_CAST")
class MultiCallbackHandler(val target: Any?) : ChatLinkMovementMethod.OnLinkLongClickListener, ComponentFactory<Any?>, Toolbar.OnMenuItemClickListener, ActivityResultCallback<Any?>, Scope.IWithPropagationContext, HintUtils.SentryConsumer<Any?>, HintUtils.SentryHintFallback, ScopeCallback, EventListener.Factory {

    /**
     * EventListener.NONE becomes the target, so create returns that same listener for every call.
     */
    constructor() : this(EventListener.NONE)

    /**
     * kind is ignored, which makes this the same as the single-argument constructor.
     */
    constructor(target: Any?, kind: Int) : this(target)

    override fun a(res: Any?) {
        // target must be an ImageViewerFragment. A null res also throws, at the Boolean cast.
        val fragment = target as ImageViewerFragment
        // res must be a Boolean. True saves the image and false shows an error string.
        if (res as Boolean) {
            MobilistenImageUtil.j(fragment.y, null, fragment.requireContext(), fragment.v)
        } else {
            MobilistenUtil.e(0, fragment.resources.getString(R.string.image_save_permission_denied))
        }
    }

    /**
     * The container is ignored and target is always returned.
     */
    override fun b(container: ComponentContainer?): Any? {
        return target
    }

    override fun create(call: Call): EventListener {
        // OkHttp asks for a listener for each call, and this hands out the same target every time.
        // A target that is not an EventListener throws here.
        return target as EventListener
    }

    override fun d(url: String) {
        // The cast runs first, so a wrong target throws even for a link that would copy nothing.
        val adapter = target as MessagesAdapter
        // Copied into a local because Kotlin parameters cannot be reassigned.
        var url = url
        // Both prefixes are checked in order, so "tel:12345" is copied as "12345" and
        // "mailto:tel:x" as "x".
        val protocolsTel = arrayOf("mailto:", "tel:")
        for (protocol in protocolsTel)
            if (url.startsWith(protocol))
                // removePrefix drops one occurrence only, so "tel:tel:1" gives "tel:1".
                url = url.removePrefix(protocol)
        // A link that was only a prefix, such as "mailto:", ends up empty and nothing is copied.
        if (url.isNotEmpty()) {
            adapter.let {
                LiveChatUtil.copyText(url)
            }
        }
    }

    /**
     * target must be an AtomicReference, and each call overwrites its value with scope.d.
     */
    override fun i(scope: Scope) {
        (target as AtomicReference<Any?>).set(scope.d)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = target as ImageViewerFragment
        // The pager's current item must be a valid index into this list.
        val images = (fragment.viewModel.d.value as StateFlow<*>).value as List<*>
        val image = images[fragment.imagePager.currentItem] as ChatImageItem
        val file = image.f
        // The extension starts from fragment.v for every branch below.
        var extension: String = fragment.v
        // The value is kept from the first dot on, so "a.b.jpg" becomes ".b.jpg". A value without
        // a dot is passed through unchanged.
        if (extension.contains(".")) {
            extension = extension.substring(extension.indexOf("."))
        }

        if (item.getItemId() == R.id.image_viewer_share) {
            // Sharing runs ImageSaveTask on a new thread, off the UI thread. It gets the trimmed
            // extension, while the save calls below receive fragment.v unchanged.
            Thread(ImageSaveTask(file, null, fragment.requireContext(), extension)).start()
            return false
        } else if (item.getItemId() == R.id.image_viewer_download) {
            // From Q on, the image is saved with no permission check. On API 23 to 28 the
            // permission is checked first.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MobilistenImageUtil.j(file, null, fragment.requireContext(), fragment.v)
                } else {
                    // fragment.A is set to true on this path, whether or not the permission is
                    // already held.
                    fragment.A = true
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        MobilistenImageUtil.j(file, null, fragment.requireContext(), fragment.v)
                    } else {
                        // Without the permission, a request is launched and nothing is saved here.
                        fragment.B.a(permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            } else {
                // On API 22 and lower no request is made, so without the permission nothing
                // happens.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MobilistenImageUtil.j(file, null, fragment.requireContext(), fragment.v)
                }
            }
        }

        // The click always returns false, whatever the item.
        return false
    }
}
