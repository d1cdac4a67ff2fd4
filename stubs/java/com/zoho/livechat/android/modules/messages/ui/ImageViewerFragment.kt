// Stand-in for the live-chat SDK's image viewer: pages through a chat's pictures, to share or save them.
package com.zoho.livechat.android.modules.messages.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.components.MultiCallbackHandler
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.ChatImageItem
import java.io.File

class ImageViewerFragment : Fragment() {
    /** A storage permission was asked for. */
    var A: Boolean = false

    /** Asks for the storage permission, then saves the picture shown. */
    val B: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), { granted: Boolean ->
            MultiCallbackHandler(this).a(granted)
            Unit
        })

    lateinit var imagePager: ViewPager2

    val viewModel: ImageViewerViewModel by lazy { ImageViewerViewModel(arguments?.getString("chid")) }

    private val images: List<ChatImageItem> get() = viewModel.d.value.value

    /** The picture shown. */
    val y: File? get() = if (this::imagePager.isInitialized) images.getOrNull(imagePager.currentItem)?.f else null

    /** The shown picture's file extension. */
    val v: String get() = y?.name?.substringAfterLast('.', "jpg")?.let { ".$it" } ?: ".jpg"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val toolbar = Toolbar(context)
        toolbar.menu.add(0, 2131231580, 0, R.string.mobilisten_salesiq_share)
        toolbar.menu.add(0, 2131231093, 1, R.string.siq_image_save)
        toolbar.setOnMenuItemClickListener(MultiCallbackHandler(this))
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        imagePager = ViewPager2(context)
        imagePager.setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).setImageBitmap(BitmapFactory.decodeFile(images[position].f.path))
            }
        })
        arguments?.getString("file")?.let { path -> images.indexOfFirst { it.f.path == path }.takeIf { it >= 0 }?.let { imagePager.setCurrentItem(it) } }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(imagePager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }
}
