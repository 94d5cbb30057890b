package app.sync2

/** Clears the stored data through the DAO, then empties the in-memory caches.
 *  A failing DAO call is ignored; the caches are cleared either way. */
class CacheClearer internal constructor(private val tmdb: TmdbRepository) {
    suspend fun run() {
        // A DAO failure does not stop the in-memory caches from clearing.
        runCatching { tmdb.localStore.clearPosters() }
        tmdb.imgCache.clear()
        tmdb.credsCache.clear()
        tmdb.castCache.clear()
        tmdb.tvCache.clear()
        tmdb.searchCache.clear()
    }
}
