/*
 * Holds one watchlist entry: whether it is a movie, its title and an optional year.
 */
package app.sync2

data class TraktWatchlistItem(
    val isMovie: Boolean,
    val title: String,
    val year: Int?,
)
