/*
 * Decides whether cached access data is fresh enough to open without verifying again.
 */
package com.brivetor.app

object StartupGate {
    const val ACCESS_CACHE_TTL_MS = 10 * 60 * 1000L

    fun canOpenFromCache(
        hasContent: Boolean,
        hasCredentials: Boolean,
        lastVerifiedAt: Long,
        now: Long,
    ): Boolean {
        if (!hasContent || !hasCredentials || lastVerifiedAt <= 0L) return false
        val age = now - lastVerifiedAt
        // The age must be between 0 and 600000 ms inclusive, so a clock set behind lastVerifiedAt
        // gives a negative age and fails.
        return age in 0..ACCESS_CACHE_TTL_MS
    }
}
