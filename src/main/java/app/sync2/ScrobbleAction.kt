package app.sync2

/** What a Trakt scrobble reports: playback started, paused or stopped. */
enum class ScrobbleAction { START, PAUSE, STOP }
