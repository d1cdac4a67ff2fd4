/*
 * Opens a tapped file or resolves a search result by exact name, depending on which constructor
 * built the instance. In the file role, a PDF path that exists on disk is shared as a FileProvider
 * content URI through a chooser. A PDF path not found on disk is handed to ACTION_VIEW as a parsed
 * URI. Anything else is loaded with Glide into the adapter's preview image and shown in its
 * dialog. In the search role, the response's hits are scanned for a case-insensitive name match,
 * and the match or null goes to the search listener.
 */
package co.qualator.shared_resources.adapters

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.core.content.FileProvider

import co.qualator.shared_resources.BaseActivity
import co.qualator.shared_resources.adapters.CargoItemAutocompleteRecyclerViewAdapter
import co.qualator.shared_resources.CommonHttpConnection
import co.qualator.shared_resources.R
import co.qualator.shared_resources.extensions.isPdf
import co.qualator.shared_resources.extensions.showSnackbar
import co.qualator.shared_resources.utils.ViewsUtils

import com.bumptech.glide.Glide

import java.io.File

import org.json.JSONObject

/**
 * Has two roles, set by the constructor: opening files for a FilesRecyclerAdapter, or matching
 * search results for an OnSearchCargoItemListener. Each role casts target, so calling the other
 * role's method throws ClassCastException.
 */
class FileOpenAndSearchListener : CommonHttpConnection.OnRequestResponseListener, FilesRecyclerAdapter.OnItemClickListener {

    /**
     * Holds the FileProvider authority in the file role and the name to match in the search role.
     */
    private val authorityOrName: String
    private val target: Any

    constructor(filesRecyclerAdapter: FilesRecyclerAdapter) : super() {
        this.target = filesRecyclerAdapter
        // Must name a FileProvider declared for this app whose paths cover the opened files, or
        // getUriForFile throws IllegalArgumentException.
        this.authorityOrName = "co.qualator.customer.fileprovider"
    }

    constructor(name: String, target: CargoItemAutocompleteRecyclerViewAdapter.OnSearchCargoItemListener) : super() {
        this.authorityOrName = name
        this.target = target
    }

    /**
     * Reached through SelectionClickListener when a row of the adapter is tapped; uri may be a
     * local path or an address such as an http URL.
     */
    override fun onItemClick(view: View, uri: String) {
        (target as FilesRecyclerAdapter).run {
            val fileAuthority = authorityOrName
            val isPdf = uri.isPdf
            val context = this.context

            if (isPdf) {
                val file = File(uri)
                val intent: Intent
                // A path like one under app storage that exists gets a content URI with a read
                // grant, while an http URL is no File on disk and takes the else branch.
                if (file.exists()) {
                    val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(FileProvider.getUriForFile(context, fileAuthority, file),
                                "application/pdf")
                        // The grant lets the chosen viewer read the content URI, and NO_HISTORY
                        // drops the viewer from the back stack once the user leaves it.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    }
                    intent = Intent.createChooser(viewIntent, context.getString(R.string.open_file))
                } else  //the file is not found, open the path as a URI
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // If no app can handle the intent, a snackbar appears only when context is a
                // BaseActivity.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    (context as? BaseActivity)?.showSnackbar(R.string.PDF_viewer_not_found)
                }
            } else {
                Glide.with(context)
                        .load(uri)
                        .apply(ViewsUtils.fitCenterOptions)
                        .into(previewImage)

                dialog.show()
            }
        }
    }

    /**
     * Expects hits.hit[].fields with name and item_id; a missing key makes the org.json getters
     * throw JSONException out of this method.
     */
    override fun onResponse(response: JSONObject) {
        val searchCargoItemListener = target as CargoItemAutocompleteRecyclerViewAdapter.OnSearchCargoItemListener
        val objects = response.getJSONObject("hits").getJSONArray("hit")
        var foundItem: CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem? = null
        // Stops at the first match, so for a searched "Pallet" and hits "pallets", "PALLET",
        // "Pallet" the item gets name "PALLET" and "Pallet" as its third argument.
        for (index in 0 until objects.length()) {
            val fields = objects.getJSONObject(index).getJSONObject("fields")
            val itemName = fields.getString("name")
            if (itemName.equals(authorityOrName, ignoreCase = true)) {
                // A null item_id gives a null id, where getLong would throw.
                foundItem = CargoItemAutocompleteRecyclerViewAdapter.AutocompleteItem(if (fields.isNull("item_id")) null else fields.getLong("item_id"), itemName, authorityOrName)

                break
            }
        }
        // Also called with null when nothing matched.
        searchCargoItemListener.onCargoItemSearched(foundItem)
    }
}
