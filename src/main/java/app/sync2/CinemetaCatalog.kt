/*
 * Identifies a catalog by type and id, with a display title.
 */
package app.sync2

data class CinemetaCatalog(val type: String, val catalogId: String, val title: String)
