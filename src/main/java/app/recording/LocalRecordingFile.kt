package app.recording

/** A recording file in a local folder: its path, its file:// URI and its name. */
class LocalRecordingFile(val path: String, val uri: String, val name: String)
