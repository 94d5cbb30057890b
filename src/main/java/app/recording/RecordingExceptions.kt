package app.recording

/** No destination to record to (no storage and no share set up). */
class NoPlaylistException : Exception("No place to record to")

/** The destination has under 200 MiB free. */
class NotEnoughSpaceException : Exception("Not enough free space to record")

/** The recording could not be started (no file, or the player would not record). */
class RecordingFailedException : Exception("The recording could not be started")
