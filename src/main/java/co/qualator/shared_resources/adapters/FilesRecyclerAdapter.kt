/*
 * Lists file paths or addresses as thumbnails, showing a PDF icon for PDFs and loading the entry
 * itself through Glide otherwise, with center-crop options shared across all rows. Each bound row
 * gets a click listener of kind 1, which SelectionClickListener routes to this adapter's
 * FileOpenAndSearchListener, and a context-menu listener. The translucent dialog and its preview
 * image are built once in init and reused for every image preview the listener opens.
 */
package co.qualator.shared_resources.adapters

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import co.qualator.shared_resources.R
import co.qualator.shared_resources.extensions.isPdf
import co.qualator.shared_resources.utils.ViewsUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class FilesRecyclerAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Property initializers and init run in textual order, so dialog and inflater already exist
     * when init uses them.
     */
    val dialog: Dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
    /**
     * Assigned in init from the dialog layout, and the target of full-size image previews.
     */
    val previewImage: ImageView
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Indexed directly by the adapter position in onBindViewHolder.
     */
    @JvmField var files: MutableList<String> = ArrayList()
    @JvmField var position: Int = 0
    val itemClickListener: OnItemClickListener?
    @JvmField var recyclerView: RecyclerView? = null

    init {
        dialog.setContentView(R.layout.dialog_file)
        val closeImage = dialog.findViewById<ImageButton>(R.id.dialog_close_image)
        previewImage = dialog.findViewById(R.id.dialog_preview_image)
        closeImage.setOnClickListener { dialog.dismiss() }
        // The listener keeps this adapter and later reads its context, dialog and previewImage.
        itemClickListener = FileOpenAndSearchListener(this)
    }

    override fun getItemCount() = files.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).run {
            val currentItem = files[position]
            // shared thumbnail options, created once
            if (ViewsUtils.centerCropOptions == null) {
                ViewsUtils.centerCropOptions = RequestOptions()
                        .placeholder(R.drawable.ic_image_placeholder)
                        .error(R.drawable.ic_image_error)
                        .centerCrop()
            }
            Glide.with(context)
                    .load(if (currentItem.isPdf) R.drawable.ic_pdf else currentItem)
                    .apply(ViewsUtils.centerCropOptions!!)
                    .into(imageView)
            // A fresh listener is set on each bind, so a recycled row opens its current item, not
            // the one it showed before.
            itemView.setOnClickListener(SelectionClickListener(1, this@FilesRecyclerAdapter, currentItem))

            itemView.setOnCreateContextMenuListener(FileContextMenuListener(this@FilesRecyclerAdapter, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(inflater.inflate(R.layout.item_file, parent, false))

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ViewHolder).itemView.setOnLongClickListener(null)
        super.onViewRecycled(holder)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.item_image_iv)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, uri: String)
    }
}
