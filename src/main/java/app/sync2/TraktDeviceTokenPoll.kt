package app.sync2

import com.brivetor.app.data.remote.dto.TraktDeviceCodeDto
import com.brivetor.app.data.remote.dto.TraktDeviceTokenRequest
import kotlinx.coroutines.delay

/**
 * Polls Trakt for the tokens of an issued device code, every `interval` seconds until the code expires.
 * On approval the tokens are stored and the account's name is read: [Success]. A code that expires gives
 * [Expired]; a refused, unknown or already used code gives [Failed].
 */
suspend fun pollTokenBody(deviceCode: TraktDeviceCodeDto, repository: TraktRepository): SyncListener {
    val deadline = System.currentTimeMillis() + deviceCode.expiresIn * 1000L
    var intervalMs = deviceCode.interval.coerceAtLeast(1) * 1000L
    while (System.currentTimeMillis() < deadline) {
        val response = repository.traktApi.pollDeviceToken(
            TraktDeviceTokenRequest(deviceCode.deviceCode, "YOUR_TRAKT_CLIENT_ID", "YOUR_TRAKT_CLIENT_SECRET")
        )
        val tokens = response.body()
        when {
            response.isSuccessful && tokens != null -> {
                repository.saveTokens(tokens)
                return Success(repository.fetchUserSettings())
            }
            response.code() == 400 -> Unit
            response.code() == 429 -> intervalMs += 1000L
            response.code() == 410 -> return Expired
            response.code() == 418 -> return Failed("The code was denied on Trakt.")
            response.code() == 409 -> return Failed("The code was already used.")
            else -> return Failed("Trakt answered HTTP ${response.code()}.")
        }
        delay(intervalMs)
    }
    return Expired
}
