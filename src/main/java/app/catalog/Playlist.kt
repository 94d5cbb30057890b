package app.catalog

/** A provider source the user added: one of the four kinds below, each with its own connection fields. */
sealed class Playlist {
    abstract val id: Long
    abstract val displayName: String
}
