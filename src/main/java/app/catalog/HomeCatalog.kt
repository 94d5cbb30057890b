package app.catalog

/**
 * A home-screen catalog entry, tagged with its source and enabled flag. Cinemeta entries
 * carry their [cinemeta] catalog, add-on entries their [addon] catalog.
 */
data class HomeCatalog(
    val id: String,
    val title: String,
    val source: CatalogSource,
    val enabled: Boolean,
    val cinemeta: CinemetaSeries? = null,
    val addon: AddonCatalog? = null,
)
