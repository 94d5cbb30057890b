/*
 * Immutable backdrop choice of key, label and optional color, compared by value; a null color
 * marks an option with no color of its own.
 */
package app.theme

import androidx.compose.ui.graphics.Color

class BackdropOption(
    val key: String,
    val label: String,
    val color: Color?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackdropOption) return false
        return key == other.key && label == other.label && color == other.color
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + label.hashCode()
        // A null color adds 0; otherwise the color's packed value is hashed.
        result = 31 * result + (if (color == null) 0 else color.value.hashCode())
        return result
    }

    override fun toString(): String {
        return "BackdropOption(key=$key, label=$label, color=$color)"
    }
}
