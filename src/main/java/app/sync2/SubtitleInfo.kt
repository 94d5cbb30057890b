package app.sync2

/** A subtitle ready for the player: its local [uri], the source's [lang] and a display [label]. */
data class SubtitleInfo(val uri: String, val lang: String, val label: String)
