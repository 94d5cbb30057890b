package app.sync2

import android.os.Build
import app.catalog.DevicePairing
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.remote.dto.DeviceRegisterRequest
import network.BackendConfig

/**
 * Builds the [DeviceRegisterRequest] (summarising configured provider types),
 * registers the device and returns the parsed [DevicePairing].
 */
internal class DeviceRegistration(private val repository: RemoteSyncGateway) {
    suspend operator fun invoke(): Result<DevicePairing> {
        // Sorted, de-duplicated provider types of the configured playlists, or "none"
        val providerTypes = runCatching {
            // A failure while reading playlists leaves providerTypes null instead of failing
            // registration. An empty list gives "none", and [m3u, xtream, m3u] gives "m3u,xtream".
            // The stored kinds (M3U, XTREAM, STALKER, ENIGMA2) in lower case.
            @Suppress("UNCHECKED_CAST")
            (repository.playlistRepository.playlistDao.getAllPlaylistsSync() as List<PlaylistEntity>).map { it.sourceType.lowercase() }
            .distinct().sorted().joinToString(",").ifBlank { "none" }
        }.getOrNull()

        val identity = repository.deviceIdProvider
        return try {
            val request = DeviceRegisterRequest(
                token = repository.deviceId(),
                deviceId = identity.fingerprint,
                model = Build.MODEL,
                manufacturer = Build.MANUFACTURER,
                androidRelease = Build.VERSION.RELEASE,
                androidSdk = Build.VERSION.SDK_INT,
                appVersion = "3.98.4",
                abi = Build.SUPPORTED_ABIS.firstOrNull(),
                distribution = "sideload",
                cert = repository.signatureProvider.signatureHash,
                signals = repository.integritySignals.summarize(),
                playlistKinds = providerTypes
            )
            val response = repository.api.registerDevice(request)

            val passcode = response.passcode
            // The device fingerprint is sent as the mac parameter and the server-issued passcode
            // as the key.
            val registerUrl = "${BackendConfig.baseUrl()}?mac=${identity.fingerprint}&key=${response.passcode}"
            val sources = ArrayList(response.sources.parseDeviceSources())

            Result.success(DevicePairing(passcode, registerUrl, sources))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
