/*
 * Immutable accent choice that pairs a stored key with a display label and a color, compared by
 * value on all three fields.
 */
package app.theme

import androidx.compose.ui.graphics.Color

class AccentOption(val key: String, val label: String, val color: Color) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccentOption) return false
        // Colors are compared as Color values.
        return key == other.key && label == other.label && color == other.color
    }

    /**
     * Hashes the same three fields that equals compares, so equal options hash alike.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        return "AccentOption(key=$key, label=$label, color=$color)"
    }
}
