package app.sync2

/** One catalog of an add-on: its type ("movie" or "series"), id and name, with the add-on it comes from. */
data class AddonCatalogKey(
    val addonName: String = "",
    val baseUrl: String = "",
    val type: String,
    val id: String,
    val name: String,
    val addonId: Long = 0,
)
