/*
 * Loads stream options from the source's name and the movie's imdbId.
 */
package app.details

import app.sync2.CinemetaMetaInfo

internal suspend fun MovieDetailsViewModel.loadSource(source: CinemetaMetaInfo) = loadStreamOptions(source.name, imdbId)
