/*
 * Playback target that carries the id of the series to open.
 */
package app.home

data class OpenSeries(val seriesId: String) : PlaybackTarget
