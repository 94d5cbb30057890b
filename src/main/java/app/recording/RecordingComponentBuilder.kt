package app.recording

/** Second recording entry point on the singleton component; no member is read yet. */
interface RecordingComponentBuilder
