/*
 * Converts a loader input into another form, chosen by the kind fixed at construction. Byte arrays
 * become ByteBuffers, Uris become Files or numeric resource Uris, WebUrl values become their url,
 * resource ids become android.resource Uris, and strings are parsed as Uris. A null result means
 * that kind does not handle the input. The options supply only a Context for resource lookups.
 */
package app.mapping

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import app.media2.ImageUtils
import java.io.File
import java.nio.ByteBuffer
import request.LoadOptions
import web.WebUrl

public class UriMapper(public val kind: Int) {
    public fun map(data: Any, options: LoadOptions): Any? {
        return when (kind) {
            0 -> ByteBuffer.wrap(data as ByteArray)
            1 -> {
                val uri = data as Uri
                if (ImageUtils.isAndroidAssetUri(uri)) return null

                if ((uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) &&
                    uri.path.orEmpty().startsWith('/') &&
                    uri.pathSegments.firstOrNull() != null
                ) {
                    return if (uri.scheme == ContentResolver.SCHEME_FILE) {
                        uri.path?.let { File(it) }
                    } else {
                        File(uri.toString())
                    }
                }

                null
            }
            2 -> (data as WebUrl).url
            3 -> {
                val context = options.context
                val resId = (data as Number).toInt()
                // Only ids that exist in this app's resources are mapped.
                try {
                    // An unknown id makes getResourceEntryName throw Resources.NotFoundException,
                    // which is caught below and turned into null.
                    if (context.resources.getResourceEntryName(resId) == null) return null
                } catch (e: Resources.NotFoundException) {
                    return null
                }
                Uri.parse("android.resource://" + context.packageName + "/" + resId)
            }
            4 -> {
                val uri = data as Uri
                if (uri.scheme == "android.resource") {
                    val authority = uri.authority
                    if (authority != null && !authority.isBlank() && uri.pathSegments.size == 2) {
                        val packageName = uri.authority ?: ""
                        val resources = options.context.packageManager.getResourcesForApplication(packageName)
                        val segments = uri.pathSegments
                        val type = segments[0]
                        val id = resources.getIdentifier(segments[1], type, packageName)
                        check(id != 0) { "Invalid android.resource URI: $uri" }
                        return Uri.parse("android.resource://" + packageName + "/" + id)
                    }
                }
                null
            }
            else -> Uri.parse(data as String)
        }
    }
}
