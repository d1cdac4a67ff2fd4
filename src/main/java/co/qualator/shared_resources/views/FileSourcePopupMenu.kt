/*
 * Shows an attachment popup on an image view for taking a camera photo, picking an image or,
 * optionally, a PDF, and hands the resulting local file to OnFileLoadListener. Each menu item
 * starts an activity-result launcher tagged with a request code (2100 camera, 2101 image, 2102
 * PDF), and handleResult branches on that code. pendingUri is the shared state: takePhoto sets it
 * to the camera's output URI, picker results overwrite it, and handleResult consumes and clears
 * it. Processing runs on an IO coroutine, and the listener or an error snackbar is invoked back on
 * the main thread.
 */
package co.qualator.shared_resources.views

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import co.qualator.shared_resources.BaseActivity
import co.qualator.shared_resources.BaseFragment
import co.qualator.shared_resources.R
import co.qualator.shared_resources.extensions.reportException
import co.qualator.shared_resources.extensions.showSnackbar
import co.qualator.shared_resources.utils.CacheFileHandler
import co.qualator.shared_resources.utils.PermissionEvaluator
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestFutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.util.Executors
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Popup menu whose launchers are registered in property initializers, so an instance must be
 * created before its activity or fragment reaches STARTED, as the Activity Result API requires.
 */
class FileSourcePopupMenu

/**
 * @param fragment optional parent [BaseFragment]. When set, the result launchers are registered
 * on it instead of on the activity
 */
    (baseActivity: BaseActivity, fragment: BaseFragment?, anchor: ImageView, showPdfItem: Boolean, private val listener: OnFileLoadListener
) : PopupMenu(baseActivity, anchor) {
    // Held weakly so a pending result or background job does not keep a finished activity in
    // memory; read through the activity property.
    private val activityRef = WeakReference<BaseActivity?>(baseActivity)
    // URI of the content to process next, either the camera output file or the URI a picker
    // returned; cleared in handleResult once processing starts.
    private var pendingUri: Uri? = null
    private val authority: String = "co.qualator.customer.fileprovider"

    /**
     * Maximal allowed size of the images into which the selected one will be resized
     */
    @JvmField
    var maxImageSize = 1280

    // once the permission dialog returns, the photo is taken if the permission was granted
    private val permissionLauncher: ActivityResultLauncher<String> =
        fragment?.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { permissionGranted ->
            if (permissionGranted) {
                // No activity is passed because the callback can run after the menu click, so
                // takePhoto resolves a live one from the weak reference.
                takePhoto(null)
            }
        }
            ?: baseActivity.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { permissionGranted ->
                if (permissionGranted) {
                    takePhoto(null)
                }
            }

    // Camera results carry no URI, so handleResult falls back to the pendingUri set in takePhoto.
    private val cameraLauncher: ActivityResultLauncher<Intent> =
        registerLauncher(baseActivity, fragment) { result ->
            handleResult(
                2100,
                result
            )
        }

    private val photoPickerLauncher: ActivityResultLauncher<Intent> =
        registerLauncher(
            baseActivity,
            fragment
        ) { result -> handleResult(2101, result) }

    private val pdfPickerLauncher: ActivityResultLauncher<Intent> =
        registerLauncher(
            baseActivity,
            fragment
        ) { result -> handleResult(2102, result) }

    // The inflated menu hides the PDF entry unless it is enabled below.
    init {
        SupportMenuInflater(baseActivity).inflate(R.menu.attachment_menu, menu)

        if (showPdfItem) {
            // The PDF item is made visible only when showPdfItem is true.
            menu.findItem(R.id.pdf_picker).isVisible = true
        }

        setOnMenuItemClickListener { item ->
            val activity = this.activity ?: return@setOnMenuItemClickListener false

            when (item.itemId) {
                R.id.camera_photo_picker -> takePhoto(activity)
                R.id.photos_picker -> {
                    photoPickerLauncher.launch(createPhotoSelectionIntent(activity))
                }

                R.id.pdf_picker -> {
                    pdfPickerLauncher.launch(createPdfSelectionIntent(activity))
                }
            }
            // Any other item id is still treated as handled.
            true
        }
    }

    /**
     * Dismisses the menu only while the owning activity is still available
     */
    override fun dismiss() {
        // Skips dismissal when the weakly held activity is gone or fails its isAlive check.
        if (this.activity == null) {
            return
        }

        super.dismiss()
    }

    /**
     * Take photo from camera into a temporary file shared through the file provider,
     * requesting the camera permission first when it is missing
     */
    private fun takePhoto(currentActivity: BaseActivity?) {
        // Prefers the caller's activity and otherwise uses the weakly referenced one, returning
        // silently when neither is available.
        val activity = currentActivity ?: this.activity ?: return

        val deniedPermissions =
            PermissionEvaluator.filterDeniedPermissions(activity, Manifest.permission.CAMERA)
        // While CAMERA is denied, only the permission request is made; the grant callback calls
        // takePhoto again to actually launch the camera.
        if (deniedPermissions.isNotEmpty()) {
            // request Camera permission
            permissionLauncher.launch(Manifest.permission.CAMERA)

            return
        }

        try {
            val photoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Create the File where the photo should go
            val photoFile = File.createTempFile(
                "JPEG_",  /* prefix */
                ".jpg",  /* suffix */
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
            )

            // Continue only if the File was successfully created
            this.pendingUri = FileProvider.getUriForFile(activity, this.authority, photoFile)
            // The camera app writes the full-size photo into this provider URI instead of
            // returning it in the result intent.
            photoIntent
                .putExtra(MediaStore.EXTRA_OUTPUT, this.pendingUri)

            cameraLauncher.launch(photoIntent)
        } catch (e: ActivityNotFoundException) {
            activity.showSnackbar(R.string.error_camera_error)
            reportException(e, activity)
        } catch (e: IOException) {
            // Reached when createTempFile cannot create the file in the app's external pictures
            // folder.
            activity.showSnackbar(R.string.error_failed_to_generate_photo_address)
            reportException(e, activity)
        }
    }

    /**
     * Gallery picker for one image
     */
    private fun createPhotoSelectionIntent(activity: BaseActivity): Intent =
        Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)

    /**
     * Document picker for one PDF
     */
    private fun createPdfSelectionIntent(activity: BaseActivity): Intent =
        Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf").addCategory(Intent.CATEGORY_OPENABLE)

    private val activity: BaseActivity?
        get() {
            val activity =
                this.activityRef.get()
            // Null both when the reference was cleared and when the activity is no longer alive,
            // so callers need only one null check.
            return if ((activity != null) && activity.isAlive) activity else null
        }

    /**
     * Handle result of activity (e.g. copy content from selected URI into special app file in cache
     * folder) and return resulted file through callback
     */
    private fun handleResult(requestCode: Int, result: ActivityResult) {
        val activity = this.activity
        if (activity == null) {
            // activity is gone or no longer alive
            return
        }

        // ignore cancelled results
        val resultOk = result.resultCode != Activity.RESULT_CANCELED

        if (!resultOk) {
            return
        }

        // gallery and PDF pickers return the selected URI in the result intent
        if ((requestCode == 2101) || (requestCode == 2102)) {
            // Without result data the previous pendingUri is kept.
            val data = result.data
            if (data != null) {
                this.pendingUri = data.data
            }
        }

        val resultUri = this.pendingUri
        // Reached e.g. when a picker returned no data and no earlier URI was pending.
        if (resultUri == null) {
            activity.showSnackbar(R.string.message_unable_to_load_file)
        } else {
            // Cleared before the coroutine starts so the next result cannot reuse this URI.
            this.pendingUri = null
            // The coroutine is not tied to any lifecycle, so it finishes even if the activity goes
            // away; activity is captured for the snackbar and cache paths.
            CoroutineScope(Dispatchers.IO).launch {
                var file: File? = null

                // PDFs are copied unchanged; every other request code goes through the image
                // decode path.
                if (requestCode == 2102) {
                    var inputStream: BufferedInputStream? = null
                    var outputStream: OutputStream? = null
                    file = try {
                        val copyFolder = CacheFileHandler.getPdfCacheDir((activity))
                        // mkdirs returning false is an error only if the folder still does not
                        // exist afterwards.
                        if (!copyFolder.exists()
                            && !copyFolder.mkdirs()
                        ) {
                            throw IOException("Unable to create PDF cache folder")
                        }

                        val copyFile =
                            File(copyFolder, resultUri.toString().replace("/", "_") + ".pdf")

                        val stream =
                            BufferedInputStream(activity.contentResolver.openInputStream(resultUri))
                        inputStream = stream

                        val outStream = BufferedOutputStream(
                            SentryFileOutputStream.Factory.create(
                                FileOutputStream(
                                    copyFile, false
                                ), copyFile
                            )
                        )
                        outputStream = outStream

                        // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes
                        // reads of 1024, 1024 and 452 bytes.
                        val buf = ByteArray(1024)
                        var len: Int = stream.read(buf)

                        while (len != -1) {
                            outStream.write(buf, 0, len)
                            len = stream.read(buf)
                        }

                        // Value of the try expression; the catch branch yields null so the caller
                        // shows the error snackbar.
                        copyFile
                    } catch (e: IOException) {
                        SentryLogcatAdapter.f(
                            activity::class.java.simpleName,
                            e.message,
                            e
                        )
                        null
                    } finally {
                        // Closing the buffered output flushes its last buffered bytes, so copyFile
                        // is complete only after this block.
                        try {
                            inputStream?.close()
                            outputStream?.close()
                        } catch (e: IOException) {
                            SentryLogcatAdapter.f(
                                activity::class.java.simpleName,
                                e.message,
                                e
                            )
                        }
                    }
                } else {
                    try {
                        // Read once so the whole job uses the size in effect when it started.
                        val maxImageSize = this@FileSourcePopupMenu.maxImageSize
                        val requestBuilder =
                            Glide.b(activity).b(activity).d(Bitmap::class.java)
                                .B(RequestManager.z)
                                .B(
                                    RequestOptions()
                                        .s(DownsampleStrategy.f, DownsampleStrategy.b)
                                )
                                .H(resultUri)
                        // Limits the requested bitmap to maxImageSize in both dimensions, e.g.
                        // 1280 by 1280 by default.
                        val target = RequestFutureTarget<Bitmap>(maxImageSize, maxImageSize)
                        requestBuilder.F(target, target, requestBuilder, Executors.b)
                        // Blocks this IO thread until the bitmap is delivered or the load fails
                        // with an exception, which the catch below logs.
                        val bitmap = target.get()

                        // Images use their own photos_cache folder under the app cache directory,
                        // apart from the PDF cache.
                        val copyFolder =
                            File(activity.cacheDir.absolutePath + "/photos_cache/")
                        if (!copyFolder.exists()
                            && !copyFolder.mkdirs()
                        ) {
                            throw IOException("Unable to create photo cache folder")
                        }

                        val copyFile =
                            File(copyFolder, resultUri.toString().replace("/", "_") + ".jpg")

                        val outputStream = SentryFileOutputStream.Factory.create(
                            FileOutputStream(
                                copyFile
                            ), copyFile
                        )
                        outputStream.use {
                            // Re-encodes the loaded bitmap as JPEG at maximum quality; use closes
                            // the stream even when compression throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }

                        file = copyFile
                    } catch (e: Exception) {
                        SentryLogcatAdapter.f(
                            activity::class.java.simpleName,
                            e.message,
                            e
                        )
                    }
                }

                withContext(Dispatchers.Main) {
                    if (file != null) {
                        // The non-null assertion is needed because file is a var captured by the
                        // lambda, so Kotlin cannot smart-cast it.
                        this@FileSourcePopupMenu.listener.onFileLoaded(file!!)
                    } else {
                        activity.showSnackbar(R.string.message_unable_to_load_file)
                    }
                }
            }
        }
    }

    // Receives the local copy in the app cache, a JPEG for images and a PDF for documents, always
    // on the main thread.
    fun interface OnFileLoadListener {
        fun onFileLoaded(file: File)
    }

    companion object {
        /**
         * Registers on the fragment when one is given so results are routed to it, otherwise on
         * the activity.
         */
        private fun registerLauncher(
            activity: BaseActivity,
            fragment: BaseFragment?,
            function: (ActivityResult) -> Unit
        ): ActivityResultLauncher<Intent> {
            if (fragment != null) {
                return fragment.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result -> function(result) }
            } else {
                return activity.registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result -> function(result) }
            }
        }
    }
}
