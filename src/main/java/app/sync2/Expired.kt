package app.sync2

/** The device code expired before the user approved it. */
data object Expired : SyncListener
