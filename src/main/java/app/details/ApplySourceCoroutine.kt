/*
 * Fetches ratings for imdbId, passing the source's IMDb rating, and copies them into the details
 * state only when non-null.
 */
package app.details

import androidx.lifecycle.viewModelScope
import app.sync2.CinemetaMetaInfo
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun MovieDetailsViewModel.applySource(source: CinemetaMetaInfo) {
    viewModelScope.launch {
        val ratings = fleetRatingsRepository.fetchRatings(imdbId, source.imdbRating)
        if (ratings != null) {
            _detailsSource.update { it.copy(ratings = ratings) }
        }
    }
}
