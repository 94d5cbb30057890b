package app.sync2

import app.network2.CinemetaApi

/** Cinemeta's catalogs for the home rows ([CatalogLoader] reads a page); kids profiles get its kids genres. */
class CatalogRepository(internal val api: CinemetaApi, internal val profileManager: ProfileRepository) {
    /** Cinemeta's catalogs offered as home rows. */
    val catalogs = listOf(CinemetaCatalog("movie", "top", "Popular Movies"), CinemetaCatalog("series", "top", "Popular Series"))

    /** The catalog's extra path argument for one genre, with the offset when past the first page. */
    internal fun genreExtra(genre: String, offset: Int): String =
        "genre=" + java.net.URLEncoder.encode(genre, "UTF-8").replace("+", "%20") + if (offset > 0) "&skip=$offset" else ""
}
