/*
 * Returns a File for pdfs_cache under the activity's cache directory; nothing is created on disk.
 */
package co.qualator.shared_resources.utils

import co.qualator.shared_resources.BaseActivity

import java.io.File

class CacheFileHandler {

    companion object {
        fun getPdfCacheDir(activity: BaseActivity): File {
            return File(activity.cacheDir.absolutePath + "/pdfs_cache/")
        }
    }
}
