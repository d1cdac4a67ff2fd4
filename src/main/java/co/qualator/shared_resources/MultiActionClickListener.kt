/*
 * Sends a view click to one of three actions chosen by kind: open a URI in a custom tab, return
 * the selected cargo items from SelectCargoItemsActivity, or forward the click as a dialog
 * positive-button press. target and payload are cast inside onClick, so a value that does not fit
 * the kind throws ClassCastException at click time.
 */
package co.qualator.shared_resources

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View

import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter
import co.qualator.shared_resources.utils.DefaultCustomTabsIntent

import com.google.android.material.snackbar.Snackbar

import kotlin.jvm.internal.Ref

/** Click listener whose action is chosen by [kind]. */
class MultiActionClickListener(val kind: Int, val target: Any?, val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val intent = target as DefaultCustomTabsIntent
                val uri = payload as Uri

                intent.openUrl(uri)
            }
            1 -> {
                val activity = target as SelectCargoItemsActivity
                val adapter = payload as CargoItemAutocompleteRecyclerViewAdapter
                val selected = adapter.selectedItems

                // An empty selection keeps the activity open and only shows a snackbar.
                if (selected.isEmpty()) {
                    Snackbar.make(activity.rootView, "Select your cargo", Snackbar.LENGTH_SHORT).i()
                } else {
                    // The selected items go back under extra.CARGO_ITEMS with RESULT_OK, set
                    // before finishing so the caller receives them.
                    activity.setResult(Activity.RESULT_OK, Intent().apply {
                        putParcelableArrayListExtra("extra.CARGO_ITEMS", selected)
                    })

                    activity.supportFinishAfterTransition()
                }
            }
            else -> {
                // Every kind other than 0 or 1 ends up here. The dialog is read from the ref at
                // click time, so a dialog stored into it after construction is still seen. A null
                // listener makes the click do nothing.
                val listener = target as DialogInterface.OnClickListener?
                val dialogRef = payload as Ref.ObjectRef<*>

                listener?.onClick(dialogRef.element as DialogInterface?, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }
}
