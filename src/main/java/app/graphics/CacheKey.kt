/*
 * Identifies a cached bitmap by a string plus a map of extra attributes, with value equality over
 * both fields and Parcelable support. writeToParcel writes the key, then the map size, then each
 * key and value string in turn; CREATOR is the matching read side.
 */
package app.graphics

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelCreator

/**
 * Key used to identify cached values. It holds a plain string and a map of extra
 * attributes.
 */
class CacheKey(
    /**
     * The cache key.
     */
    val key: String,
    /**
     * Extra attributes.
     */
    val extras: Map<String, String>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is CacheKey) {
            return key == other.key && extras == other.extras
        }

        return false
    }

    /**
     * Mixes the key and extras hashes with the factor 31, so keys that are equal under equals also
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "Key(key=$key, extras=$extras)"
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(key)

        // The count comes before the pairs so a reader knows how many strings follow; an empty map
        // writes 0 and no pairs.
        parcel.writeInt(extras.size)
        for ((key1, value) in extras) {
            parcel.writeString(key1)
            parcel.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CacheKey> =
            ParcelCreator(1)
    }
}
