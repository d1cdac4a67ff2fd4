/*
 * Routes a row click by kind: 0 casts owner to a select listener and passes payload as an
 * AutocompleteItem, while any other value casts owner to FilesRecyclerAdapter and forwards payload
 * as a file URI string.
 */
package co.qualator.shared_resources.adapters

import android.view.View

class SelectionClickListener(private val kind: Int, private val owner: Any, private val payload: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> (owner as CargoItemAutocompleteRecyclerViewAdapter.OnSelectCargoItemListener).run {
                onCargoItemSelected(payload as CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem)
            }
            else -> (owner as FilesRecyclerAdapter).run {
                val uri = payload as String

                itemClickListener?.onItemClick(view, uri)
            }
        }
    }
}
