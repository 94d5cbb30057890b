/*
 * Asks the Trakt API for a device code, wrapping any thrown exception in a failed Result.
 */
package app.sync2

suspend fun TraktRepository.requestDeviceCode(): Result<com.brivetor.app.data.remote.dto.TraktDeviceCodeDto?> {
    return runCatching {
        traktApi.requestDeviceCode(
            com.brivetor.app.data.remote.dto.TraktDeviceCodeRequest(clientId = "YOUR_TRAKT_CLIENT_ID")
        )
    }
}
