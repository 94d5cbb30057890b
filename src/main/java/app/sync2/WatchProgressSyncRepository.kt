package app.sync2

/** The wiring's name for the watch-progress repository (app/di, SeriesViewModel). */
typealias WatchProgressSyncRepository = repository.WatchProgressRepository
