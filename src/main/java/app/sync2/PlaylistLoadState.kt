package app.sync2

/** Where a playlist's sync stands in this process (PlaylistSyncManager.status). */
enum class PlaylistLoadState { Loading, Done }

/** The load state of each playlist, by id. */
typealias PlaylistLoadStatus = Map<Long, PlaylistLoadState>
