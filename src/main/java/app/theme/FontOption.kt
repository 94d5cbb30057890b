/*
 * Immutable font choice of key, label and font family, compared by value on all three fields.
 */
package app.theme

import androidx.compose.ui.text.font.FontFamily

class FontOption(
    val key: String,
    val label: String,
    val family: FontFamily
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontOption) return false
        return key == other.key && label == other.label && family == other.family
    }

    /**
     * Hashes exactly the fields that equals compares, so equal options land in the same hash
     * bucket.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + family.hashCode()
        return result
    }

    override fun toString(): String {
        return "FontOption(key=$key, label=$label, family=$family)"
    }
}
