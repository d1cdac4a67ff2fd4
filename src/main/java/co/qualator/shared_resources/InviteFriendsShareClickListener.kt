/*
 * Handles a tap on the invite-friends control by building a plain-text share intent from subject
 * and shareContent and offering it to the user. On API 22 (LOLLIPOP_MR1) and above it opens the
 * system chooser. That chooser carries a broadcast PendingIntent to OnShareSelectedReceiver with
 * the user id and promo fields. Below API 22 it shows an IntentPickerSheetView in the fragment's
 * bottom sheet, with an IntentPickedListener that carries the same values. The fragment and
 * signedInUser are read only when the click happens.
 */
package co.qualator.shared_resources

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.view.View

import androidx.core.app.ShareCompat

import co.qualator.customer.InviteFriendsFragment
import co.qualator.shared_resources.models.SignedInUser

import com.flipboard.bottomsheet.commons.IntentPickerSheetView

class InviteFriendsShareClickListener(
    fragment: InviteFriendsFragment, val subject: String, val shareContent: String, val signedInUser: SignedInUser?
) : View.OnClickListener {
    val fragment: BaseInviteFriendsFragment = fragment
    val debugMode = false
    /**
     * The backslash escapes the dollar sign, so the extra holds the literal text $10 and not a
     * string template.
     */
    val amountOff = "\$10"
    val campaign = "Customer Promo Code"

    override fun onClick(v: View?) {
        val title = fragment.getString(R.string.invite_friends_dialog_title)
        val shareIntent = ShareCompat.IntentBuilder(fragment.activity)
            .setType("text/plain")
            .setSubject(subject)
            .setText(shareContent)
            .a()
        // Clicking while signedInUser is null throws NullPointerException here, before any chooser
        // or sheet appears.
        val userId = signedInUser!!.userId

        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The system chooser reports the picked target to OnShareSelectedReceiver
            val activity = fragment.activity
            val receiverIntent = Intent(activity, OnShareSelectedReceiver::class.java)
            receiverIntent.putExtra("extra.DEBUG_MODE", debugMode)
            receiverIntent.putExtra("extra.USER_ID", userId)
            receiverIntent.putExtra("extra.AMOUNT_OFF", amountOff)
            receiverIntent.putExtra("extra.CAMPAIGN", campaign)
            // From Android 12 (S) a PendingIntent must state its mutability. It is made mutable so
            // the chooser can add the picked target to the broadcast. With request code 0 and
            // FLAG_UPDATE_CURRENT, repeated clicks reuse one PendingIntent and refresh its extras.
            val flags = if (sdkInt >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            fragment.startActivity(
                Intent.createChooser(
                    shareIntent, title,
                    PendingIntent.getBroadcast(activity, 0, receiverIntent, flags).intentSender
                )
            )
        } else {
            fragment.bottomSheetLayout.i(
                IntentPickerSheetView(
                    fragment.activity, shareIntent, title,
                    IntentPickedListener(fragment, debugMode, userId, amountOff, campaign, shareIntent)
                ),
                null
            )
        }
    }
}
