package co.qualator.shared_resources.extensions

import java.util.Locale

/**
 * @return `true` if the lowercased string contains "pdf".
 */
val String.isPdf: Boolean
    get() = lowercase(Locale.getDefault()).contains("pdf")
