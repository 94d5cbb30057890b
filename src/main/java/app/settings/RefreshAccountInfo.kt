/*
 * Asks the provider for account details and puts the connection limit and expiry into the UI
 * state. Any failure during authentication returns early and leaves the state unchanged.
 */
package app.settings

import app.catalog.XtreamPlaylist
import app.network2.StreamUrlBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.update

internal suspend fun refreshAccountInfo(viewModel: HomeViewModel, playlist: XtreamPlaylist) {
    val userInfo = runCatching {
        val url = StreamUrlBuilder(playlist).buildPlayerApiUrl()
        viewModel.xtreamApiService.authenticate(url).userInfo
    }.getOrNull() ?: return
    // The limit is saved only if it parses as an integer, while the UI below shows the raw
    // non-blank text.
    userInfo.maxConnections?.trim()?.toIntOrNull()?.let { maxConnections ->
        viewModel.appPreferences.saveProviderMaxConnections(viewModel.playlistId, maxConnections)
    }
    val expiry = userInfo.expDate
        ?.trim()
        ?.toLongOrNull()
        ?.takeIf { it > 0L }
        ?.let { timestampSeconds ->
            val timestampMillis = timestampSeconds * 1000L
            val expiryDate = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(timestampMillis))
            if (timestampMillis < System.currentTimeMillis()) "Expired on $expiryDate" else expiryDate
        }
        ?: "Unlimited"
    val maxConnections = userInfo.maxConnections
    viewModel._uiState.update { state ->
        state.copy(
            playlistMaxConnections = maxConnections?.takeIf { it.isNotBlank() },
            playlistExpiry = expiry,
        )
    }
}
