/*
 * One Parcelable.Creator shared by thirteen types, chosen by kind: kinds 0 to 11 each map to one
 * type, and any other value maps to ParceledState. createFromParcel and newArray use the same
 * mapping, so a creator built with a given kind reads and allocates arrays for one type. Several
 * kinds read fields inline in a fixed order, and that order must match the order in which the
 * matching type is written.
 */
package app.parcel

import android.content.Intent
import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import androidx.recyclerview.widget.f0_2
import androidx.recyclerview.widget.g0_2
import androidx.recyclerview.widget.v_2
import androidx.versionedparcelable.ParcelImpl
import app.graphics.CacheKey
import app.result.IntentResult
import app.result.ParceledRequest
import app.state.ParceledState
import java.util.LinkedHashMap

// Shared Parcelable.Creator; kind selects which type is read from or allocated for the parcel
class ParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any?> {
    override fun createFromParcel(source: Parcel): Any? = when(kind) {
        0 -> ParcelImpl(source)
        1 -> run {
            // The read string is asserted non-null, so a null key throws NullPointerException.
            val key = source.readString()!!
            // Entry count, also used as the map's initial capacity; a negative count throws from
            // LinkedHashMap.
            val items = source.readInt()
            val extras = LinkedHashMap<String, String>(items)
            repeat(items) {
                // Each entry is a key string followed by a value string, and insertion order is
                // kept. Example: count 2 then a, 1, b, 2 gives {a=1, b=2}.
                extras[source.readString()!!] = source.readString()!!
            }
            CacheKey(key, extras)
        }
        2 -> MediaBrowserCompat.MediaItem(source)
        // Reads a platform MediaDescription and rebuilds a compat description from it; if the
        // platform creator returns null, the result is null.
        3 -> MediaDescription.CREATOR.createFromParcel(source)?.let { mediaDescription ->
            val mediaId = android.support.v4.media.a_2.g(mediaDescription)
            val title = android.support.v4.media.a_2.i(mediaDescription)
            val subtitle = android.support.v4.media.a_2.h(mediaDescription)
            val description = android.support.v4.media.a_2.c(mediaDescription)
            val icon = android.support.v4.media.a_2.e(mediaDescription)
            val iconUri = android.support.v4.media.a_2.f(mediaDescription)
            val extras = android.support.v4.media.a_2.d(mediaDescription)
            val extras2 = extras?.let { android.support.v4.media.session.b_2.i0(it) }
            // A media URI may be carried inside the extras under this key.
            val mediaUri = extras2?.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
            // Without a URI in the extras, the bundle is kept as it is; if its only keys are the
            // URI and the null-bundle flag, the extras become null; otherwise both keys are
            // stripped and the rest is kept.
            val extras3 = if (mediaUri == null || extras2 == null) {
                extras2
            } else if (extras2.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras2.size() == 2) {
                null
            } else {
                extras2.remove("android.support.v4.media.description.MEDIA_URI")
                extras2.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                extras2
            }
            // A URI found in the extras takes precedence over the one read from the description.
            val mediaUri2 = if (mediaUri != null) mediaUri else android.support.v4.media.b_2.a(mediaDescription)
            val tmp = MediaDescriptionCompat(mediaId, title, subtitle, description, icon, iconUri, extras3, mediaUri2)
            tmp.o = mediaDescription
            tmp
        }
        4 -> MediaMetadataCompat(source)
        // Reads the rating style int, then the rating float, in that order.
        5 -> RatingCompat(source.readInt(), source.readFloat())
        6 -> android.support.v4.os.e_2(source)
        // Two ints, then an int flag read as a boolean in which only 1 means true.
        7 -> v_2().apply { g = source.readInt(); h = source.readInt(); i = source.readInt() == 1 }
        8 -> f0_2().apply {
            g = source.readInt(); h = source.readInt(); j = source.readInt() == 1
            val i = source.readInt()
            // A positive length is followed by that many ints, while zero or a negative length
            // leaves the array unset.
            if (i > 0) { this.i = IntArray(i); source.readIntArray(this.i) }
        }
        9 -> g0_2().apply {
            g = source.readInt(); h = source.readInt()
            // Two length-prefixed int arrays follow, each read only when its length is positive,
            // with the lengths kept in their own fields.
            val firstSize = source.readInt(); i = firstSize
            if (firstSize > 0) { j = IntArray(firstSize); source.readIntArray(j) }
            val secondSize = source.readInt(); k = secondSize
            if (secondSize > 0) { l = IntArray(secondSize); source.readIntArray(l) }
            n = source.readInt() == 1; o = source.readInt() == 1; p = source.readInt() == 1
            // The trailing list is read with f0_2's class loader.
            m = source.readArrayList(f0_2::class.java.classLoader)
        }
        10 -> run {
            val resultCode = source.readInt()
            // Presence marker: 0 means no Intent follows, and any other value reads one.
            val data = if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source)
            IntentResult(data, resultCode)
        }
        11 -> ParceledRequest(source)
        else -> ParceledState(source)
    }

    /**
     * Returns a null-filled array of the type that kind selects; a negative size throws
     * NegativeArraySizeException.
     */
    override fun newArray(size: Int): Array<out Any?> = when(kind) {
        0 -> arrayOfNulls<ParcelImpl>(size)
        1 -> arrayOfNulls<CacheKey>(size)
        2 -> arrayOfNulls<MediaBrowserCompat.MediaItem>(size)
        3 -> arrayOfNulls<MediaDescriptionCompat>(size)
        4 -> arrayOfNulls<MediaMetadataCompat>(size)
        5 -> arrayOfNulls<RatingCompat>(size)
        6 -> arrayOfNulls<android.support.v4.os.e_2>(size)
        7 -> arrayOfNulls<v_2>(size)
        8 -> arrayOfNulls<f0_2>(size)
        9 -> arrayOfNulls<g0_2>(size)
        10 -> arrayOfNulls<IntentResult>(size)
        11 -> arrayOfNulls<ParceledRequest>(size)
        else -> arrayOfNulls<ParceledState>(size)
    }
}
