package app.sync2

/** A failed outcome with its [reason]. */
public data class Failed(val reason: String) : SyncListener
