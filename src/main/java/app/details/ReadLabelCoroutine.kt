/*
 * Fetches the TMDB logo URL and stores it; a failure or null leaves state unchanged.
 */
package app.details

import kotlinx.coroutines.flow.update

private suspend fun MovieDetailsViewModel.readLogoUrl(tmdbId: Int) {
    val logoUrl = runCatching {
        tmdbRepository.logoUrl(tmdbId, false)
    }.getOrNull()
    if (logoUrl != null) {
        _detailsSource.update { it.copy(logoUrl = logoUrl) }
    }
}
