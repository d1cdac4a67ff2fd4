// Stand-in for the live-chat SDK's permission helpers: what the app's manifest asks for, and the settings dialog.
package com.zoho.livechat.android.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.zoho.livechat.android.R
import com.zoho.livechat.android.provider.MobilistenInitProvider

object ManifestPermissionUtil {
    /** The permissions requested in the app's manifest. */
    @JvmStatic
    val manifestPermissions: List<String>
        get() {
            val context = MobilistenInitProvider.getApplicationInstance() ?: return emptyList()
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            return info.requestedPermissions?.toList() ?: emptyList()
        }

    /** Remembers permissions the visitor refused for good. */
    @JvmStatic
    val preferences: SharedPreferences
        get() = MobilistenInitProvider.getApplicationInstance()!!.getSharedPreferences("siq_permissions", Context.MODE_PRIVATE)

    /** Explains a refused permission and offers the app's settings page. */
    @JvmStatic
    fun createPermissionAlertDialog(activity: Activity?, requestCode: Int, message: String?): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.livechat_ok_button) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity?.packageName, null))
                try {
                    activity?.startActivityForResult(intent, requestCode)
                } catch (e: Exception) {
                    LiveChatUtil.log(e)
                }
            }
            .setNegativeButton(R.string.livechat_cancel_button, null)
            .create()
        dialog.show()
        return dialog
    }
}
