package app.sync2

import com.brivetor.app.data.remote.dto.TmdbCompanyDto
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches TMDB's production-company record as a [Studio].
 * Returns null on no API key, non-positive id, or any failure.
 */
class TmdbCompanyFetcher(private val repository: TmdbRepository, private val companyId: Int) {
    suspend operator fun invoke(scope: CoroutineScope): Studio? {
        if (repository.apiKey().isBlank()) {
            return null
        }
        if (companyId <= 0) {
            return null
        }
        // Any exception from the request becomes null.
        val company: TmdbCompanyDto = runCatching {
            repository.tmdbApi.getCompany(companyId, repository.apiKey())
        }.getOrNull() ?: return null
        // A missing name becomes empty; a logo path is appended to the fixed w500 base, and no
        // logo stays null.
        return Studio(
            company.id,
            company.name?.trim() ?: "",
            company.logoPath?.let { "https://image.tmdb.org/t/p/w500".plus(it) }
        )
    }
}
