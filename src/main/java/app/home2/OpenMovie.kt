/*
 * Route marker that carries the id of a movie to open.
 */
package app.home2

data class OpenMovie(val movieId: String) : UiMarker
