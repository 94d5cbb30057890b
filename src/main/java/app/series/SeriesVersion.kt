/*
 * Plain value holder pairing a series id and label with a playlist id.
 */
package app.series

data class SeriesVersion(
    val seriesId: String,
    val label: String,
    val playlistId: Long
)
