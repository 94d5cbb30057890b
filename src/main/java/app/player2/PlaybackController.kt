package app.player2

/** The channel browser's name for the live preview player. */
typealias PlaybackController = LivePlayer
