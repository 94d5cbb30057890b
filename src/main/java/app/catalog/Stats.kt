package app.catalog

/** How much a library holds. */
data class Stats(val channels: Int = 0, val movies: Int = 0, val series: Int = 0, val groups: Int = 0)
