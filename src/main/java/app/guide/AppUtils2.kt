package app.guide

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object AppUtils2 {
    /** Guide text trimmed, or null when nothing is left. */
    fun String?.cleanOrNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
}

/** The address itself when it is a well-formed http(s) URL, else null (guide icons, logos). */
fun String?.toValidHttpUrl(): String? = this?.trim()?.takeIf { it.toHttpUrlOrNull() != null }
