/*
 * Holds optional poster, backdrop, rating and title details, each nullable.
 */
package app.sync2

data class TmdbEnrichment(val posterUrl: String?, val backdropUrl: String?, val overview: String?, val rating: Float?, val releaseYear: String?, val title: String?, val genre: String?, val originalTitle: String?)
