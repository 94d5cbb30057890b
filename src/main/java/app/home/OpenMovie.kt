/*
 * Playback target that carries the id of the movie to open.
 */
package app.home

data class OpenMovie(val movieId: String) : PlaybackTarget
