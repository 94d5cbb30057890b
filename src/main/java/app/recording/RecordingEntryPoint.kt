package app.recording

/** Entry point of the recording receivers on the singleton component; no member is read yet. */
interface RecordingEntryPoint
