/*
 * Reacts to edit, delete and file-load events for the CargoItemsActivity it holds. Delete asks for
 * confirmation in a dialog first. Edit records the row index on the activity and opens
 * EditCargoItemActivity. A loaded file is merged into the activity's file adapter, which is then
 * told what changed.
 */
package co.qualator.customer

import androidx.appcompat.app.AlertDialog

import co.qualator.shared_resources.EditCargoItemActivity
import co.qualator.shared_resources.adapters.CargoItemsRecyclerAdapter
import co.qualator.shared_resources.models.CargoItem
import co.qualator.shared_resources.views.FileSourcePopupMenu

import java.io.File

class CargoItemsListener(@JvmField val activity: CargoItemsActivity) :
    CargoItemsRecyclerAdapter.OnEditClickListener, CargoItemsRecyclerAdapter.OnDeleteClickListener,
    FileSourcePopupMenu.OnFileLoadListener {
    /**
     * item must be non-null because its name fills the title. Removal happens only if the user
     * confirms through CargoItemRemoveListener.
     */
    override fun onDeleteClick(selectedIndex: Int, item: CargoItem?) {
        // selectedIndex is captured in the CargoItemRemoveListener when the dialog is built,
        // together with the activity.
        AlertDialog.Builder(activity).let { builder ->
            builder.a.g = String.format(
                "Delete %s?",
                item!!.name
            )
            builder.l("Delete", CargoItemRemoveListener(activity, selectedIndex))
            builder.h("Keep", null)
            builder.q()
        }
    }

    override fun onFileLoaded(file: File) {
        if (file != null) {
            activity.filesAdapter!!.run {
                val absolutePath = file.absolutePath
                // The absolute path is the key, so a reload keeps its place. A path already at
                // index 2 is removed and reinserted at 2, and row 2 is refreshed. A new path in a
                // list of 3 goes to index 3, and an insert is notified.
                var targetIndex = files.indexOf(absolutePath)
                val isNewFile = targetIndex <= -1
                if (targetIndex > -1) {
                    files.removeAt(targetIndex)
                } else {
                    targetIndex = files.size
                }
                files.add(targetIndex, absolutePath)
                if (isNewFile)
                    notifyItemInserted(targetIndex)
                else
                    notifyItemChanged(targetIndex)
                // When recyclerView is null, the h0 call with the target index is skipped.
                recyclerView?.h0(targetIndex)
            }
        } else {
            CargoItemsActivity.DEFAULT_CODE
        }
    }

    override fun onEditClick(selectedIndex: Int, item: CargoItem?) {
        // editIndex is stored on the activity before the launch with request code 101. item must
        // be non-null, because item!! reads its id and name and would otherwise throw a
        // NullPointerException.
        activity.editIndex = selectedIndex
        activity.startActivityForResult(
            EditCargoItemActivity.newIntent(
                activity,
                item, null,
                item!!.id, item.name, activity.locations
            ), 101
        )
    }
}
