package app.core

/** Look of the live player's on-screen display; stored by name in the profile preferences. */
enum class LiveOsdStyle {
    CLASSIC, GLASS;

    companion object {
        fun fromName(name: String?): LiveOsdStyle = entries.firstOrNull { it.name == name } ?: CLASSIC
    }
}
