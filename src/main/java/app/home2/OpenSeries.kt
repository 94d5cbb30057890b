/*
 * Route marker that carries the id of a series to open.
 */
package app.home2

data class OpenSeries(val seriesId: String) : UiMarker
