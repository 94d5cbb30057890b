/*
 * Describes a home catalog entry: source, enabled flag, optional catalog details.
 */
package app.sync2

data class HomeCatalog(
    val id: String,
    val title: String,
    val source: CatalogSource,
    val enabled: Boolean,
    val cinemeta: CinemetaCatalog? = null,
    val addon: AddonCatalog? = null,
)
