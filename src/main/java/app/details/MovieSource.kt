/*
 * Immutable stream entry; only sourceTag may be null.
 */
package app.details

data class MovieSource(val streamUrl: String, val playlistId: Long, val label: String, val sourceTag: String?)
