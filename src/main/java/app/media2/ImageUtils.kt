package app.media2

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import app.size.SizeValue
import app.units.Px
import app.units.Scale
import c5.p_2
import java.io.Closeable

/** Bitmap, mime type, uri and size helpers. */
object ImageUtils {
    @JvmField
    val hardwareConfig: Bitmap.Config = Bitmap.Config.HARDWARE

    /** Built from an empty name/value list. */
    @JvmField
    val extensionSet: p_2 = run {
        // The list is never filled, so extensionSet is built from zero entries.
        val list = ArrayList<String>(20)
        p_2(list.toTypedArray())
    }

    /** Closes the stream, ignoring checked exceptions; runtime exceptions are rethrown. */
    @JvmStatic
    fun Closeable.closeQuietly() {
        try {
            close()
        } catch (rethrown: RuntimeException) {
            // Runtime exceptions are rethrown here because the broader Exception catch below would
            // otherwise swallow them.
            throw rethrown
        } catch (_: Exception) {
        }
    }

    /**
     * Returns the mime type of [url]'s extension via the platform MimeTypeMap,
     * or null when [url] is null or blank or no mapping is known.
     */
    @JvmStatic
    fun MimeTypeMap.getMimeType(url: String?): String? {
        // Null or blank input returns before any stripping or lookup.
        if (url.isNullOrBlank()) return null
        val withoutFragment = R4.j_2.p1(url, '#', url)
        val withoutQuery = R4.j_2.p1(withoutFragment, '?', withoutFragment)
        val removedSlash = R4.j_2.k1(withoutQuery, '/', withoutQuery)
        val afterDot = R4.j_2.k1(removedSlash, '.', "")
        return getMimeTypeFromExtension(afterDot)
    }

    /** Checks for the `file` scheme and an `android_asset` path segment. */
    @JvmStatic
    fun Uri.isAndroidAssetUri(): Boolean =
        scheme == "file" && p3.o_2.J0(pathSegments) == "android_asset"

    /** Returns the value of a [Px] size, otherwise Int.MIN_VALUE or Int.MAX_VALUE depending on [scale]. */
    @JvmStatic
    fun SizeValue.resolveSizeLimit(scale: Scale): Int {
        // Only a Px yields a real size. Otherwise Scale ordinal 0 gives Int.MIN_VALUE, ordinal 1
        // gives Int.MAX_VALUE, and any other ordinal throws.
        return when (this) {
            is Px -> value
            else -> when (scale.ordinal) {
                0 -> Int.MIN_VALUE
                1 -> Int.MAX_VALUE
                else -> throw C0.e_2()
            }
        }
    }
}
