/*
 * Reads the live, movie and series categories of the owner's playlist, one after another, each as
 * the first emission of its flow. It then stores on the owner the ids of hidden live categories
 * and an id-to-name map over all three lists.
 */
package app.playlist2

import app.catalog.ContentType
import kotlinx.coroutines.flow.first

/**
 * Loads category names and the set of radio category ids for
 * [PlaylistViewModel].
 */
class SearchDataLoader(private val owner: PlaylistViewModel) {

    suspend fun load() {
        val liveCategories =
            owner.playlistRepository
                .observeCategories(
                    playlistId = owner.playlistId,
                    type = ContentType.LIVE,
                    isAdult = true
                ).first()

        val movieCategories =
            owner.playlistRepository
                .observeCategories(
                    playlistId = owner.playlistId,
                    type = ContentType.MOVIE,
                    isAdult = true
                ).first()

        val seriesCategories =
            owner.playlistRepository
                .observeCategories(
                    playlistId = owner.playlistId,
                    type = ContentType.SERIES,
                    isAdult = true
                ).first()

        // Only live categories whose name contains radio in any letter case are hidden; movie and
        // series categories never are.
        owner.hiddenCategories =
            liveCategories
                .filter { it.name.contains("radio", ignoreCase = true) }
                .map { it.id }
                .toSet()
        val allCategories = liveCategories + movieCategories + seriesCategories
        // associate keeps the last name when ids repeat, so a series entry wins over a movie or
        // live entry with the same id.
        owner.categoryNames = allCategories.associate { it.id to it.name }
    }
}
