/*
 * Turns a click into an action chosen by kind: 1 clicks the holder's editView, 2 clicks its
 * checkBox, and 3 or any other value dismisses a FilesRecyclerAdapter's dialog. target must have
 * the type its kind expects, or the cast throws ClassCastException.
 */
package co.qualator.shared_resources.adapters

import android.view.View

class SwitchingClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as AssemblyRecyclerAdapter.ViewHolder).run {
                throw NullPointerException()
            }
            1 -> (target as CargoItemsRecyclerAdapter.ViewHolder).run {
                editView.performClick()
            }
            2 -> (target as EquipmentRecyclerAdapter.ViewHolder).run {
                checkBox.performClick()
            }
            else -> (target as FilesRecyclerAdapter).run { dialog.dismiss() } //3
        }
    }
}
