package app.series

/**
 * runCatching is inline, so this return exits the whole function.
 */
internal suspend fun SeriesViewModel.fetchSeriesTitle(seriesNumber: Int?): String? {
    // Any failure, including a missing number, yields null
    return runCatching {
        tmdbRepository.fetchCredits(seriesNumber ?: return null, isTv = true)
    }.getOrNull()
}
