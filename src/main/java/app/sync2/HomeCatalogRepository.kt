package app.sync2

import app.core.AppPreferences

/**
 * Assembles the home catalogs: Cinemeta's catalogs, the Trakt lists while signed in and the
 * installed add-ons' catalogs, each tagged with its [CatalogSource] and an enabled flag, ordered
 * by the user's saved order with ids not in it placed last.
 */
class HomeCatalogRepository(
    private val catalogRepository: CatalogRepository,
    private val traktRepository: TraktRepository,
    private val addonClient: AddonClient,
    val preferences: AppPreferences,
) {
    /** All home catalogs, enabled or not, in the saved order. */
    fun buildCatalogs(): List<HomeCatalog> {
        val disabled = preferences.profilePrefs.getStringSet("home_catalogs_disabled", emptySet()) ?: emptySet()
        val saved = preferences.profilePrefs.getString("home_catalogs_order", null)
            ?.split('\n')?.filter { it.isNotBlank() }.orEmpty()
        // sortedBy is stable, so catalogs absent from the saved order keep their build order:
        // Cinemeta, then Trakt, then add-ons.
        return buildList {
            catalogRepository.catalogs.forEach { catalog ->
                val id = "cinemeta_${catalog.catalogId}_${catalog.type}"
                add(HomeCatalog(id, catalog.title, CatalogSource.CINEMETA, id !in disabled, cinemeta = catalog))
            }
            if (traktRepository.isLoggedIn.value) {
                traktRepository.traktCatalogs.forEach { list ->
                    add(HomeCatalog(list.id, list.title, CatalogSource.TRAKT, list.id !in disabled))
                }
            }
            // Each installed add-on stores its catalogs as "type\u0001id\u0001name" lines.
            addonClient.enabledAddons.forEach { addon ->
                addon.catalogs.split('\n').mapNotNull { line -> line.split('\u0001').takeIf { it.size == 3 } }.forEach { (type, catalogId, title) ->
                    val catalog = AddonCatalog(addon.id, addon.name, addon.baseUrl, type, catalogId, title)
                    val id = catalog.cacheKey()
                    add(HomeCatalog(id, "${addon.name} · $title", CatalogSource.ADDON, id !in disabled, addon = catalog))
                }
            }
        }.sortedBy { saved.indexOf(it.id).let { index -> if (index < 0) saved.size + 1000 else index } }
    }
}
