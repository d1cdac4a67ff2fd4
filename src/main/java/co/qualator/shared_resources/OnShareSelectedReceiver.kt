/*
 * Handles the broadcast sent when the user picks an app from a share chooser: it reads the chosen
 * component and the share details from the extras, resolves a readable app name and logs a share
 * event. It returns without logging when the extras or the component are missing.
 */
package co.qualator.shared_resources

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU

import co.qualator.shared_resources.utils.TextUtils

class OnShareSelectedReceiver : BroadcastReceiver() {

	companion object {
		const val UNSET_VALUE = 0
	}

	override fun onReceive(context: Context, intent: Intent) {
		val extras = intent.extras ?: return
		// API 33 and later use the typed getParcelable overload; older versions use the untyped
		// one.
		val componentName = if (SDK_INT >= TIRAMISU) {
				extras.getParcelable(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
			} else {
				extras.getParcelable<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
			} ?: return
		// A missing debug flag reads as false and a missing user id as 0.
		val isDebugMode = extras.getBoolean("extra.DEBUG_MODE")
		val userId = extras.getLong("extra.USER_ID")
		// The amount and campaign extras must be present, or the double-bang throws.
		val amountOff = extras.getString("extra.AMOUNT_OFF")!!
		val appName = try {
			val packageManager = context.packageManager
			val activityInfo = if (SDK_INT >= TIRAMISU) {
				packageManager.getActivityInfo(componentName, PackageManager.ComponentInfoFlags.of(0))
			} else {
				packageManager.getActivityInfo(componentName, 0)
			}
			activityInfo.loadLabel(packageManager).toString()
		} catch (e: NameNotFoundException) {
			// Fall back to a name derived from the package name
			val packageName = componentName.packageName
			// For example, "com.example.app" has its first dot at or after index 6 at index 11,
			// which gives "app"; with no such dot, indexOf returns -1 and the whole name is kept.
			val derivedName = packageName.substring(packageName.indexOf(".", startIndex = 6) + 1)
			TextUtils.capitalizeWord(derivedName)!!
		}
		val campaignName = extras.getString("extra.CAMPAIGN")!!
		AnalyticsUtil.logShareEvent(context, isDebugMode, userId, amountOff, appName, campaignName)
	}
}
