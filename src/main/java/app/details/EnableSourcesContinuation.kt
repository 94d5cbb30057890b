/*
 * Passes the given source to scheduleRecording with enable set to true.
 */
package app.details

private suspend fun MovieDetailsViewModel.enableSourcesContinuation(s: PlaybackSource) {
    scheduleRecording(s, enable = true)
}
