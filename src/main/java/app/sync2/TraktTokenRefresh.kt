/*
 * Reads the Trakt tokens from profile preferences, asks the Trakt API for new ones when expiry is
 * near, and then saves or clears them.
 */
package app.sync2

import android.util.Log
import com.brivetor.app.data.remote.dto.TraktRefreshTokenRequest

/**
 * Returns a valid access token, refreshing first if it is within two minutes of expiry.
 * Null when not connected. A failed refresh disconnects.
 */
internal class TraktTokenRefresh(private val store: TraktRepository) {
    suspend fun run(): String? {
        val access = store.appPreferences.readProfile().getString("trakt_access_token", null)
            ?: return null
        val refresh = store.appPreferences.readProfile().getString("trakt_refresh_token", null)
        val expiresAt = store.appPreferences.readProfile().readLong("trakt_expires_at", 0L)
        // With expiresAt 1,000,000 the token counts as valid only while the clock is below
        // 880,000.
        val stillValid = System.currentTimeMillis() < expiresAt - 120_000L
        // Without a refresh token the stored access token is returned even when it has expired.
        if (stillValid || refresh == null) return access
        // On success saveTokens runs before the new access token is returned. A failed call, or a
        // missing token in the reply, clears the stored tokens and yields null.
        return runCatching {
            store.traktApi.refreshAccessToken(
                TraktRefreshTokenRequest(
                    refreshToken = refresh,
                    clientId = "YOUR_TRAKT_CLIENT_ID",
                    clientSecret = "YOUR_TRAKT_CLIENT_SECRET",
                )
            )
        }.onFailure { err ->
            Log.w("Trakt", "token refresh failed — disconnecting: ${err.javaClass.simpleName}: ${err.message}")
        }.getOrNull()?.also(store::saveTokens)?.accessToken ?: run {
            store.clearTokens()
            null
        }
    }
}
