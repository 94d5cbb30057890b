package app.core

/** Hours the TV guide grid shows at once. */
object GuideHours {
    /** A stored value outside 2..8 hours is brought back into that range. */
    fun normalize(hours: Int): Int = hours.coerceIn(2, 8)
}
