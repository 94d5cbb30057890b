package app.sync2

internal class ResponseListLoader(private val source: EpgSyncManager) {
    /**
     * A failing DAO read yields an empty list instead of throwing.
     */
    suspend fun load() = runCatching { source.epgDao.getAll() }.getOrElse { emptyList() }
}
