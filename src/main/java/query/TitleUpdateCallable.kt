/*
 * Compiles and runs one SQL UPDATE that sets tmdbId, imdbId, title and seriesId on the
 * watch_progress row whose contentKey matches, binding each null id as SQL NULL.
 */
package query

import app.data.query.WatchProgressDao
import java.util.concurrent.Callable

/** Writes the TMDB id, IMDb id, title and series id of one watch_progress row (WatchProgressRepository.refreshContinueTitles). */
class TitleUpdateCallable(
    private val dao: WatchProgressDao,
    private val tmdbId: Int?,
    private val imdbId: String?,
    private val title: String,
    private val seriesId: String?,
    private val contentKey: String,
) : Callable<Unit> {
    override fun call() {
        val statement = dao.db.compileStatement(
            "UPDATE watch_progress SET tmdbId = ?, imdbId = ?, title = ?, seriesId = ? WHERE contentKey = ?")
        if (tmdbId == null) statement.bindNull(1) else statement.bindLong(1, tmdbId.toLong())
        if (imdbId == null) statement.bindNull(2) else statement.bindString(2, imdbId)
        statement.bindString(3, title)
        if (seriesId == null) statement.bindNull(4) else statement.bindString(4, seriesId)
        statement.bindString(5, contentKey)
        // use closes the compiled statement after the update; the changed-row count is dropped, so
        // an unknown contentKey updates nothing and raises no error.
        statement.use { it.executeUpdateDelete() }
    }
}
