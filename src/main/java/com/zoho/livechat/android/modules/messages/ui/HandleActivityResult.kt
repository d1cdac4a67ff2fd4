/*
 * Turns activity results into chat actions for a ChatFragment. The top-level handleActivityResult
 * dispatches on request code: 0 handles a picked file, 1 handles a photo captured into
 * SalesIQCache.imageUri, 301 opens a file chooser that requests code 0, and 302 handles the camera
 * permission outcome. Both file paths refuse files of 50,000,000 bytes or more. File reads run on
 * Dispatchers.IO and UI calls switch to Dispatchers.Main.
 */
package com.zoho.livechat.android.modules.messages.ui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ManifestPermissionUtil
import com.zoho.livechat.android.utils.MobilistenUtil
import com.zoho.livechat.android.utils.SalesIQCache
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs inside Dispatchers.IO when called from the dispatcher below. A null intent yields a null
 * uri that still reaches the helpers, and any exception is logged and the result dropped.
 */
internal suspend fun ChatFragment.handleActivityResult(data: Intent?) {
    val uri = data?.data
    val filePath = MobilistenUtil.File.getRealPath(uri)
    val fileName = ImageUtils.getFileName(uri)
    try {
        // Example: 49,999,999 bytes is shared, while 0 or exactly 50,000,000 bytes leads to
        // showFileSizeLimit.
        val fileSize = getFileSize(uri)
        // Only non-empty files below the size limit are shared
        if (fileSize > 0L && fileSize < 50000000L) {
            // The stream is opened here on the IO thread, so shareSelectedFile on Main receives it
            // already open.
            val stream = openUriStream(uri)

            withContext(Dispatchers.Main) {
                shareSelectedFile(fileName, filePath, stream, uri)
            }
        } else {
            withContext(Dispatchers.Main) {
                showFileSizeLimit()
            }
        }
    } catch (e: Exception) {
        LiveChatUtil.log(e)
    }
}

/**
 * Codes not listed are ignored, and codes 0 and 1 act only on RESULT_OK.
 */
internal suspend fun handleActivityResult(requestCode: Int, resultCode: Int, fragment: ChatFragment, data: Intent?) {
        when (requestCode) {
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    withContext(Dispatchers.IO) {
                        fragment.handleActivityResult(data)
                    }
                }
            }
            1 -> {
                if (resultCode == Activity.RESULT_OK && SalesIQCache.imageUri != null) {
                    // Observers of the captured image URI are notified before the file is loaded
                    // from it.
                    fragment.activity?.contentResolver?.notifyChange(SalesIQCache.imageUri, null)
                    val imageFile = withContext(Dispatchers.IO) { loadImageFile() }
                    MediaScannerConnection.scanFile(fragment.context, arrayOf(imageFile?.absolutePath), null) {
                        _: String?, _: Uri? ->
                    }
                    try {
                        val fileDate = MobilistenUtil.File.getFileDate(SalesIQCache.imageUri)
                        val msgTime = LDChatConfig.getCurrentTime()
                        val fileName = imageFile?.name
                        // These refs act as out-parameters that saveImageFile fills inside the IO
                        // block.
                        val fileSizeRef = Ref.LongRef()
                        val fileRef = Ref.ObjectRef<File?>()
                        withContext(Dispatchers.IO) {
                            saveImageFile(fileRef, imageFile, fileName, msgTime, fileSizeRef)
                        }
                        // Strict bound: a saved file of exactly 50,000,000 bytes is deleted and a
                        // toast is shown.
                        if (fileSizeRef.element < 50000000L) {
                            val salesIQChat = fragment.salesIQChat
                            // With no chat yet, a chat is started with the share-file question
                            // instead of sending the image.
                            if (salesIQChat == null) {
                                fragment.startChatWithQuestion(fragment.getString(R.string.livechat_messages_sharefile_ques))
                                fragment.updateQueueLayout()
                                fragment.updateBottomViews()
                            } else if (salesIQChat.status == 7) {
                                // Status 7 goes through sendQuestionMessage and status 6 through
                                // sendMessageWithForm; neither shares the image here.
                                fragment.sendQuestionMessage(fragment.getString(R.string.livechat_messages_sharefile_ques))
                                fragment.updateQueueLayout()
                                fragment.updateBottomViews()
                            } else if (fragment.salesIQChat != null && fragment.salesIQChat!!.status == 6) {
                                fragment.sendMessageWithForm(fragment.getString(R.string.livechat_messages_sharefile_ques))
                                fragment.updateQueueLayout()
                                fragment.updateBottomViews()
                            } else {
                                // Only a non-null chat with a status other than 7 or 6 reaches
                                // shareFile with the saved file, date, size and name.
                                fragment.updateBottomViews()
                                ChatFragment.shareFile(
                                    fragment,
                                    null,
                                    fileRef.element,
                                    fileDate,
                                    fileSizeRef.element,
                                    fileName,
                                    msgTime
                                )
                            }
                        } else {
                            fileRef.element?.delete()
                            Toast.makeText(
                                ZohoLiveChat.getApplicationManager()?.getApplication(),
                                R.string.live_chat_file_sharing_size_20_mb_limit,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        LiveChatUtil.log(e)
                    }
                }
            }
            301 -> {
                if (fragment.activity != null) {
                    // Any MIME type is allowed, limited to openable content so the result can be
                    // read as a stream.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.setType("*/*")
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    try {
                        fragment.activity?.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0)
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(fragment.activity, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            302 -> {
                // requireActivity runs only after the null check because && short-circuits.
                // Without API above 22 and a granted CAMERA permission, control falls to the
                // rationale check.
                if (fragment.activity != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    fragment.launchTakePicture()
                } else if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    // When no rationale should be shown, CAMERA is stored under its own name in
                    // ManifestPermissionUtil.preferences; a write failure is only logged.
                    try {
                        val edit = ManifestPermissionUtil.preferences.edit()
                        edit.putString(Manifest.permission.CAMERA, Manifest.permission.CAMERA)
                        edit.apply()
                    } catch (e: Exception) {
                        LiveChatUtil.log(e)
                    }
                }
            }
        }
    }
