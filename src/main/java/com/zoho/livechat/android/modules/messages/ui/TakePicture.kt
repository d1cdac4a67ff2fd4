package com.zoho.livechat.android.modules.messages.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.zoho.livechat.android.R
import com.zoho.livechat.android.config.LDChatConfig
import com.zoho.livechat.android.utils.ImageUtils
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.livechat.android.utils.ManifestPermissionUtil
import com.zoho.livechat.android.utils.SalesIQCache

/**
 * Launches the device camera activity to capture a new image for attachment.
 *
 * This function:
 *  - Creates an implicit intent for [MediaStore.ACTION_IMAGE_CAPTURE].
 *  - Creates a fresh image file, replacing any existing one with the same name.
 *  - Uses [androidx.core.content.FileProvider] for file sharing on API 24 and above.
 *  - Stores the resulting URI in [SalesIQCache.cameraImageUri] for later retrieval after capture.
 *  - Handles [ActivityNotFoundException] and [SecurityException],
 *    showing a toast if no camera app is available and asking for the camera permission if it is missing.
 *
 * On API levels lower than 24, it falls back to [Uri.fromFile].
 */

internal fun ChatFragment.takePicture() {
    try {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A fresh unique id per capture gives each photo its own file name.
        val photoFile = ImageUtils.getImageFile("photo_"+LDChatConfig.getUniqueId()+".jpg")
        // Any leftover file is removed and an empty one created, so the camera app writes into a
        // new file through EXTRA_OUTPUT.
        if (photoFile.exists()) photoFile.delete()
        photoFile.createNewFile()
        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The authority must match the FileProvider declared for this package. With no
                // context the URI is null.
                context?.let { FileProvider.getUriForFile(it, context?.packageName + ".siqfileprovider", photoFile) }
            } else {
                Uri.fromFile(photoFile)
            }
        // Cached because the camera result points back to this URI, and the image is read from it
        // later.
        SalesIQCache.cameraImageUri = uri
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // Started on the activity with request code 1, so the result is delivered to the activity.
        activity?.startActivityForResult(takePictureIntent, 1)
    } catch (ex: ActivityNotFoundException) {
        Toast.makeText(activity, R.string.mobilisten_not_available, Toast.LENGTH_SHORT).show()
    } catch (ex: SecurityException) {
        if (activity != null) {
            // Runtime camera permission exists only from API 23, above LOLLIPOP_MR1.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (activity != null) {
                    // If CAMERA is in manifestPermissions, a custom dialog is shown instead of the
                    // system request. A lookup failure falls back to the system request.
                    val showingDialog =
                        try {
                            ManifestPermissionUtil.manifestPermissions.contains(Manifest.permission.CAMERA)
                        } catch (e: Exception) {
                            LiveChatUtil.log(e)
                            false
                        }

                    if (showingDialog) {
                        val permissionAlertDialog =
                            ManifestPermissionUtil.createPermissionAlertDialog(
                                activity,
                                302,
                                activity?.getString(R.string.zohocommon_no_permission_message_with_app_name),
                            )
                        permissionAlertDialog.setOnDismissListener(PermissionDialogDismissListener(0, this@takePicture))
                    } else {
                        activityResultLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
            }
        }
    } catch (e: Exception) {
        LiveChatUtil.log(e)
    }
}
