/*
 * Pairs a cached bitmap with its extras map. equals compares both fields, using the bitmap's own
 * equals, and hashCode mixes both hashes with the factor 31, so equal values hash alike.
 */
package app.graphics

import android.graphics.Bitmap

/**
 * Cache contents: a bitmap with extra attributes.
 */
class CacheValue(

    /**
     * The actual cached bitmap.
     */
    val bitmap: Bitmap,

    /**
     * Extra attributes.
     */
    val extras: Map<String, String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is CacheValue) {
            return bitmap == other.bitmap && extras == other.extras
        }

        return false
    }

    override fun hashCode(): Int {
        var result = bitmap.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "Value(bitmap=$bitmap, extras=$extras)"
    }
}
