package app.playlist

/** The playlists' repository that the screens take: the DI hands them its playlist sync (`playlistRepositoryProvider`). */
typealias PlaylistRepository = app.sync2.PlaylistSyncManager
