/*
 * Immutable snapshot of the Trakt screen, replaced by copies on each change; a non-null deviceCode
 * means a code is shown and blocks startLogin.
 */
package app.sync

import com.brivetor.app.data.remote.dto.TraktDeviceCodeDto

data class TraktUiState(
    val connected: Boolean,
    val username: String?,
    val expiresAtMillis: Long,
    val deviceCode: TraktDeviceCodeDto?,
    val remainingSeconds: Int,
    val loading: Boolean,
    val status: String?,
    val error: String?,
    val syncWatched: Boolean,
    val scrobble: Boolean,
    val syncContinueWatching: Boolean,
    val syncWatchlist: Boolean,
    val cwSource: String,
    val syncing: Boolean,
)
