/*
 * Shows a full-screen confirmation popup for a file shared into the chat, before it is sent. For
 * image MIME types, the stream is copied to a local file on the IO dispatcher, and the decoded
 * drawable becomes the preview. Other types show a generic file icon. The popup is added straight
 * to the activity's WindowManager. Its close and send buttons get listeners that receive that
 * window manager and the popup view. The stream, the copied-file holder and one timestamp are
 * passed on to the send step.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.zoho.livechat.android.config.DeviceConfig
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.ui.customviews.ZoomableImageView
import com.zoho.livechat.android.utils.CustomTypefaceSpan
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ResourceUtil
import com.zoho.salesiqembed.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref

/**
 * fileSize is not read here; it is only forwarded to the send listener.
 */
class ShareConfirmationCoroutine(
    private val fragment: ChatFragment,
    private val mimeType: String?,
    private val inputStream: InputStream,
    private val fileName: String?,
    private val fileSize: Long
) {
    /**
     * coroutineScope is not used for the preview work; it is handed to the send listener.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        try {
            // If the fragment has no activity, this non-null cast throws, the catch below logs it,
            // and no popup appears.
            val layoutInflater =
                fragment.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = layoutInflater.inflate(R.layout.siq_chat_shared_preview, null)
            val mediaView = popupView.findViewById<ZoomableImageView>(R.id.preview)
            val close = popupView.findViewById<ImageView>(R.id.siq_dialog_preview_cancel)
            val sendLayoutView: FrameLayout = popupView.findViewById(R.id.siq_send_layout)
            sendLayoutView.background =
                ResourceUtil.getBackgroundDrawable(ResourceUtil.resolveAttribute(sendLayoutView.getContext(), com.zoho.salesiqembed.R.attr.siq_chat_icon_send_drawable))
            val sendIcon = popupView.findViewById<ImageView>(R.id.siq_chat_preview_send_icon)
            sendIcon.setImageDrawable(
                LiveChatUtil.changeDrawableColor(
                    sendLayoutView.getContext(),
                    R.drawable.salesiq_avector_send,
                    Color.WHITE
                )
            )
            val fileNameView = popupView.findViewById<TextView>(R.id.file_name)
            // Read once, so the preview copy's file name and the later send share the same
            // timestamp.
            val messageTime = LDChatConfig.getCurrentTime()
            // This generic text is always replaced by one of the two branches below.
            var s = SpannableString(fileNameView.getContext().getString(R.string.siq_new_message))
            s.setSpan(
                CustomTypefaceSpan(DeviceConfig.typeface),
                0,
                s.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            fileNameView.text = s
            // Stays null unless the image branch saves a copy; the send listener gets this same
            // holder, so it sees whatever file was saved.
            val fileRef = Ref.ObjectRef<File?>()
            if (mimeType != null && mimeType.contains("image")) {
                s = SpannableString(fileNameView.getContext().getString(R.string.siq_send_image))
                s.setSpan(
                    CustomTypefaceSpan(DeviceConfig.typeface),
                    0,
                    s.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                fileNameView.text = s
                val drawableRef = Ref.ObjectRef<Drawable?>()
                // The copy and decode run on the IO dispatcher while this call suspends; the views
                // are touched only after it returns, on the caller's context.
                withContext(Dispatchers.IO) {
                    ShareConfirmationPreviewCoroutine(
                        fileRef,
                        inputStream,
                        fileName,
                        messageTime,
                        drawableRef
                    ).invoke()
                }
                val drawable: Drawable? = drawableRef.element
                // A failed decode leaves the preview image unchanged.
                if (drawable != null) {
                    mediaView.setImageDrawable(drawable)
                }
            } else {
                s = SpannableString(fileNameView.getContext().getString(R.string.siq_send_file))
                s.setSpan(
                    CustomTypefaceSpan(DeviceConfig.typeface),
                    0,
                    s.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                fileNameView.text = s
                mediaView.setImageDrawable(AppCompatResources.getDrawable(mediaView.getContext(), R.drawable.salesiq_ic_file_icon))
            }
            val params = WindowManager.LayoutParams()
            // Sized to the full display so the popup covers the screen.
            params.height = DeviceConfig.getDisplayHeight()
            params.width = DeviceConfig.getDisplayWidth()
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION
            // The window takes no input focus, lets touches outside it pass to windows behind, and
            // is positioned relative to the whole screen.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            // If no window manager is obtained, the popup is never added.
            val windowManager = fragment.activity?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            windowManager?.addView(popupView, params)
            close.setOnClickListener(PreviewDismissListener(0, windowManager, popupView))
            sendLayoutView.setOnClickListener(
                PreviewShareClickListener(
                    windowManager,
                    popupView,
                    coroutineScope,
                    fragment,
                    inputStream,
                    fileRef,
                    mimeType,
                    fileSize,
                    fileName,
                    messageTime
                )
            )
        } catch (e: Throwable) {
            // Rethrown so that cancelling the scope still ends this coroutine, instead of being
            // logged like other failures.
            if (e is CancellationException) throw e
            LiveChatUtil.log(e)
        }
    }
}
