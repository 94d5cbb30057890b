/*
 * Builds the home list from three repositories and two preference keys: a set of disabled ids and
 * a newline-joined order string. buildCatalogs reads the disabled set once, tags each entry, and
 * sorts by indexOfCatalog. enabledCatalogs filters that result. Every sort key re-reads and
 * re-splits the saved order string.
 */
package app.catalog

import app.prefs.AppPreferences

/**
 * Assembles the home catalogs: Cinemeta's catalogs, the Trakt lists while signed in and
 * the add-on catalogs, each tagged with its [CatalogSource] and an enabled flag, ordered
 * by the user's saved order with ids not in it placed last.
 */
class HomeCatalogs(
    private val cinemetaRepository: CinemetaRepository,
    private val traktRepository: TraktRepository,
    private val addonRepository: AddonRepository,
    private val appPreferences: AppPreferences,
) {
    /** All home catalogs, enabled or not, in the saved order. */
    fun buildCatalogs(): List<HomeCatalog> {
        // A missing key or a null result both yield an empty set, so every catalog then counts as
        // enabled.
        val disabled = appPreferences.prefs.getStringSet("home_catalogs_disabled", emptySet()) ?: emptySet()
        // sortedBy is stable, so catalogs absent from the saved order keep their build order:
        // Cinemeta, then Trakt, then add-ons.
        return (
            cinemetaRepository.catalogs.map { series ->
                val id = "cinemeta_${series.id}_${series.type}"
                HomeCatalog(
                    id = id,
                    title = series.name,
                    source = CatalogSource.CINEMETA,
                    enabled = id !in disabled,
                    cinemeta = series,
                )
            } + buildList {
                // Trakt lists are added only while isLoggedIn is true, so they drop out of the
                // result when it is false.
                if (traktRepository.isLoggedIn()) {
                    traktRepository.traktCatalogs.forEach { list ->
                        add(
                            HomeCatalog(
                                id = list.id,
                                title = list.title,
                                source = CatalogSource.TRAKT,
                                enabled = list.id !in disabled,
                            ),
                        )
                    }
                }
                // Add-on titles join name and version with a middle dot, e.g. "Example · 1.2.0".
                addonRepository.catalogs.forEach { catalog ->
                    add(
                        HomeCatalog(
                            id = catalog.id,
                            title = "${catalog.name} · ${catalog.version}",
                            source = CatalogSource.ADDON,
                            enabled = catalog.id !in disabled,
                            addon = catalog,
                        ),
                    )
                }
            }
        ).sortedBy { indexOfCatalog(it.id) }
    }

    fun enabledCatalogs(): List<HomeCatalog> = buildCatalogs().filter { it.enabled }

    /**
     * Position of [id] in the user's saved order; ids not saved sort after all saved ones.
     */
    fun indexOfCatalog(id: String): Int {
        // Blank lines are dropped, so doubled or trailing newlines don't shift positions. A
        // missing key gives an empty list.
        val saved =
            appPreferences.prefs
                .getString("home_catalogs_order", null)
                ?.split('\n')
                ?.filter { it.isNotBlank() }
                .orEmpty()
        // Every unsaved id gets saved.size + 1000, e.g. 1003 with three saved ids. They tie after
        // saved indices 0..2, and a duplicated saved id takes its first position.
        return saved.indexOf(id).let { if (it < 0) saved.size + 1000 else it }
    }
}
