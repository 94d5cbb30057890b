package app.catalog

/** Outcome of an app update check: [AvailableUpdate] or [UpToDate]. */
sealed interface UpdateResult

data object UpToDate : UpdateResult
