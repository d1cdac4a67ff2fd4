// Stand-in for the live-chat SDK's small chat-screen listeners (dialogs, spans, the share preview, timers).
package com.zoho.livechat.android.modules.messages.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A dialog button's click, with the button pressed. */
class ButtonClickListener(private val onClick: (Int) -> Unit) {
    fun onClick(which: Int) = onClick.invoke(which)
}

/** Chat-screen work posted to the main thread: 1 = the queue wait is over. */
class ChatFragmentRunnable(private val fragment: ChatFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) fragment.chatViewHolder.queueContainer.visibility = View.GONE
        fragment.refreshChatViews()
    }
}

/** The link to the translation consent policy. */
class ConsentClickableSpan(private val fragment: ChatFragment, private val url: String?) : ClickableSpan() {
    override fun onClick(widget: View) = LiveChatUtil.openUrl(url)

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ResourceUtil.getLinkColor(fragment.activity)
        ds.isUnderlineText = true
    }
}

/** Colours a shown dialog's buttons in the theme's accent. */
class DialogShowListener(private val dialog: Any?, private val fragment: ChatFragment, private val kind: Int) :
    DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface) {
        val alert = dialog as? AlertDialog ?: return
        val color = ResourceUtil.getAccentColor(fragment.context)
        alert.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(color)
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(color)
    }
}

/** The request-log dialog's buttons: share sends the log lines on, cancel closes. */
class EditTextSubmitListener(private val fragment: ChatFragment, private val logs: List<String>, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, logs.joinToString(""))
            try {
                fragment.startActivity(Intent.createChooser(send, null))
            } catch (e: Exception) {
                LiveChatUtil.log(e)
            }
        }
        dialog.dismiss()
    }
}

/** Runs once the form configuration is known: the chat's message goes out and the conversation starts. */
class FormSyncCallback(private val fragment: ChatFragment, private val chat: SalesIQChat) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            val sent = fragment.chatViewModel.sendMessage(chat.chid)
            if (sent?.status != Message.Status.Failure) {
                LiveChatUtil.setFormContextCompleted()
                ChatFragment.onNewConversationStarted(chat, fragment)
            }
        }
    }
}

/** After the camera-permission dialog closes, the input is brought up to date. */
class PermissionDialogDismissListener(private val kind: Int, private val fragment: ChatFragment) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (fragment.activity != null) fragment.updateBottomViews()
    }
}

/** Closes the share preview. */
class PreviewDismissListener(private val kind: Int, private val windowManager: WindowManager?, private val popupView: Any?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        (popupView as? View)?.let { windowManager?.removeView(it) }
    }
}

/** Closes the share preview and sends the file it showed. */
class PreviewShareClickListener(
    private val windowManager: WindowManager?,
    private val popupView: Any?,
    private val scope: CoroutineScope,
    private val fragment: ChatFragment,
    private val inputStream: InputStream,
    private val fileRef: Ref.ObjectRef<File?>,
    private val mimeType: String?,
    private val fileSize: Long,
    private val fileName: String?,
    private val messageTime: Long
) : View.OnClickListener {
    override fun onClick(v: View) {
        (popupView as? View)?.let { windowManager?.removeView(it) }
        val file = fileRef.element
        scope.launch(Dispatchers.IO) {
            ShareFileCoroutine(file, messageTime, if (file == null) inputStream else null, fileName, fileSize, mimeType,
                fragment, false).invoke(this)
        }
    }
}

/** The translation consent: 0 = agreed, 1 = declined, kept per language. */
class TranslateConsentClickListener(private val fragment: ChatFragment, private val language: String?, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DeviceConfig.o()?.edit()?.putBoolean("siq_translate_consent_" + language.orEmpty(), kind == 0)?.apply()
        dialog.dismiss()
        fragment.refreshChatViews()
    }
}
