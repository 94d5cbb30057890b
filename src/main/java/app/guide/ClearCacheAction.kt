package app.guide

/**
 * Clears the cached guide data; a failure is returned instead of thrown.
 */
suspend fun GuideViewModel.clearCache(): Result<Unit> = runCatching {
    // Succeeds with Unit only if clearAll returns without throwing.
    epgDao.clearAll()
}
