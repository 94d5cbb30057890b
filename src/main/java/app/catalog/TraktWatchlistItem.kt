/*
 * Holds one watchlist entry: a movie flag, a title and an optional year.
 */
package app.catalog

data class TraktWatchlistItem(val isMovie: Boolean, val title: String, val year: Int?)
