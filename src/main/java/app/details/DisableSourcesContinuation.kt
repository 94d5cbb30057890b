/*
 * Passes the given source to scheduleRecording with enable set to false.
 */
package app.details

private suspend fun MovieDetailsViewModel.disableSourcesContinuation(s: PlaybackSource) {
    scheduleRecording(s, enable = false)
}
