package app.sync2

/**
 * A successful outcome, with the account's [username] when one is known.
 */
public data class Success(val username: String?) : SyncListener
