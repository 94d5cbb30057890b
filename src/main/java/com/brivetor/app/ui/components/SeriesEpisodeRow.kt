/*
 * Marks each row of an episode list as either a season header or a single episode.
 */
package com.brivetor.app.ui.components

import com.brivetor.app.api.models.EpisodeItem

sealed class SeriesEpisodeRow {
    data class SeasonHeader(val season: Int) : SeriesEpisodeRow()
    data class Episode(val data: EpisodeItem) : SeriesEpisodeRow()
}
