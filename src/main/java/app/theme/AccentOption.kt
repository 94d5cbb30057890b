package app.theme

import f0.Color2

class AccentOption(val key: String, val label: String, val color: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccentOption) return false
        // Colors are compared through Color2.equalsColor, not raw Long equality.
        return key == other.key && label == other.label && Color2.equalsColor(color, other.color)
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        // The color is printed through Color2.toHexString, not as a raw Long.
        return "AccentOption(key=$key, label=$label, color=${Color2.toHexString(color)})"
    }
}
