/*
 * Looks up the series or movie category and checks its name with KidsContentDetector. Outside a
 * kids profile the call returns true at once, and it returns false when the item or its category
 * id is missing.
 */
package app.sync2

import app.catalog.ContentType

internal suspend fun ChannelRepository.isAdultItem(isSeries: Boolean, playlistId: Long, itemId: String): Boolean {
        if (!profiles.appPreferences.isCurrentProfileKids()) return true
        val type = if (isSeries) ContentType.SERIES else ContentType.MOVIE
        val categoryId = if (isSeries) {
            seriesDao.getSeriesById(playlistId, itemId)?.categoryId
        } else {
            movieDao.getMovieById(playlistId, itemId)?.categoryId
        } ?: return false
        val categories = categoryDao.getCategoriesByPlaylistIdsOnce(listOf(playlistId), type.name)
        return categories.any { it.id == categoryId && KidsContentDetector.isKidsContent(it.name) }
    }
