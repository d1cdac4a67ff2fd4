/*
 * Turns a shared file or stream into an outgoing file message. It first settles the message time
 * and a local file. Then, by MIME type, it reads image bounds or media duration from that file.
 * When the chat's chid, visitorid and rchatid are all present, it builds the attachment and
 * extras. It then either calls the view model's sendFileMessage or, for 50,000,000 bytes or more,
 * opens the size-limit dialog on the main thread instead. Without a file or any of those ids, it
 * returns silently.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.domain.entities.UploadFileType
import com.zoho.livechat.android.utils.ImageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream

class ShareFileCoroutine(
    private val initialFile: File?,
    private val sentTime: Long?,
    private val stream: InputStream?,
    private val fileName: String?,
    private val fileSize: Long,
    private val mimeType: String?,
    private val fragment: ChatFragment,
    private val isVoiceNote: Boolean
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // This time also names the saved copy and is passed as a string to sendFileMessage.
        val messageTime: Long = sentTime ?: LDChatConfig.getCurrentTime()
        // An existing file wins; the stream is copied only when initialFile is null, and if the
        // stream is null too, file stays null.
        val file: File? = initialFile ?: stream?.let { inStream ->
            ImageUtils.saveToFile(inStream, ImageUtils.getFileName(messageTime, fileName))
        }
        if (file == null) return
        val path = file.absolutePath
        // Only the header is decoded, so no pixels are allocated; e.g. a 4000x3000 JPEG yields
        // w=4000, h=3000 for getDimension. Non-images and images over the limit get a null
        // dimension.
        val fileMessageDimension = if (fileSize <= 50 * 1000 * 1000L && mimeType!= null && mimeType.contains("image")) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inInputShareable = false
            options.inPurgeable = true
            options.inPreferredConfig = Bitmap.Config.ALPHA_8
            options.inDither = true
            BitmapFactory.decodeFile(path, options)
            val w = options.outWidth
            val h = options.outHeight
            ImageUtils.getDimension(w, h)
        } else null
        // -1 marks an unknown length, and videoDuration then stays null.
        var videoLength = -1L
        var videoDuration: String? = null
        val context: Context? = fragment.context
        // Audio takes the same path as video; without a context both values keep their defaults.
        if ((mimeType != null && mimeType.contains("video")) || (mimeType != null && mimeType.contains("audio"))) {
            if (context != null) {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(context, Uri.fromFile(file))
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                retriever.release()
                videoLength = duration?.toLongOrNull() ?: -1L
                if (videoLength != -1L) {
                    // Formats milliseconds as mm:ss: 754000 ms is 754 s, i.e. 12 min 34 s, giving
                    // "12:34"; 65000 gives "01:05". Minutes are not capped, so 6,000,000 ms gives
                    // "100:00".
                    val lengthInSeconds = videoLength / 1000
                    val minutes = lengthInSeconds / 60
                    val seconds = lengthInSeconds % 60
                    videoDuration = if (minutes < 10) "0" else ""
                    videoDuration += "$minutes:"
                    videoDuration += if (seconds < 10) "0" else ""
                    videoDuration += seconds
                }
            }
        }
        fragment.salesIQChat?.chid?.let { chid ->
        fragment.salesIQChat?.visitorid?.let { visitorId ->
        fragment.salesIQChat?.rchatid?.let {
            val chatViewModel = fragment.chatViewModel
            val conversationId = fragment.salesIQChat?.convID
            // Substring checks run in this order, so a type containing "image" is sent as Image
            // even if it also contains "video"; null or unmatched types become File.
            val messageType = when {
                mimeType != null && mimeType.contains("image") -> Message.Type.Image
                mimeType != null && mimeType.contains("video") -> Message.Type.Video
                mimeType != null && mimeType.contains("audio") -> Message.Type.Audio
                else -> Message.Type.File
            }
            val attachment = Message.Attachment(
                contentType = mimeType,
                size = fileSize,
                fileName = fileName,
                localFilePath = path,
                dimension = fileMessageDimension,
                type = mimeType
            )
            // isVoiceNote only changes the upload type stored here; the message type still follows
            // the MIME type.
            val extras = Message.Extras(
                path,
                file.name,
                fileSize,
                videoLength,
                videoDuration,
                if (isVoiceNote) UploadFileType.VoiceNote else UploadFileType.Attachment
            )

            // Files of 50 MB or more show the size limit dialog and are not sent
            if (fileSize >= 50 * 1000 * 1000) {
                // Exactly 50,000,000 bytes meets both this check and the image-bounds check above.
                withContext(Dispatchers.Main) {
                    // Switched to Main because it opens a dialog; the return that follows ends the
                    // innermost let, the last statement, so nothing is sent.
                    ShareFileSendCoroutine(fragment).invoke()
                }
                return@let
            }

            chatViewModel.sendFileMessage(
                conversationId,
                chid,
                visitorId,
                null,
                messageType,
                messageTime.toString(),
                attachment,
                extras,
                localFile = file,
                isVideoMaintainAspectRatio = fileSize >= 50 * 1000 * 1000
            )
        }
        }
        }
    }
}
