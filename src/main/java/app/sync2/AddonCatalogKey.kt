package app.sync2

/** A catalog that an add-on's manifest offers: its display name, content type ("movie"/"series") and id. */
data class AddonCatalogKey(val name: String, val type: String, val id: String)
