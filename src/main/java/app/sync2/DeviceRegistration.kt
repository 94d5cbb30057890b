package app.sync2

import android.os.Build
import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.guide.AppUtils2
import com.brivetor.app.data.remote.dto.DeviceRegisterRequest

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
            repository.playlistRepository.getAllPlaylists().map { playlist: Playlist ->
                when (playlist) {
                    is XtreamPlaylist -> "xtream"
                    is M3uPlaylist -> "m3u"
                    is StalkerPlaylist -> "stalker"
                    is Enigma2Playlist -> "enigma2"
                }
            }.distinct().sorted().joinToString(",").ifBlank { "none" }
        }.getOrNull()

        val deviceId = repository.deviceIdProvider
        val apiService = repository.api
        return try {
            val request = DeviceRegisterRequest(
                deviceId = deviceId.getDeviceId(),
                deviceFingerprint = deviceId.getFingerprint(),
                deviceModel = Build.MODEL,
                deviceManufacturer = Build.MANUFACTURER,
                androidVersion = Build.VERSION.RELEASE,
                sdkVersion = Build.VERSION.SDK_INT,
                appVersion = "3.98.4",
                cpuAbi = Build.SUPPORTED_ABIS.firstOrNull(),
                installerSource = "sideload",
                signatureFingerprint = repository.signatureProvider.getFingerprint(),
                hwFingerprint = repository.integritySignals.getFingerprint(),
                providerTypes = providerTypes
            )
            val resp = apiService.registerDevice(request)

            val passcode = resp.passcode
            // The device fingerprint is sent as the mac parameter and the server-issued passcode
            // as the key.
            val registerUrl = "${AppConsts.GUIDE_URL_BASE}?mac=${deviceId.getFingerprint()}&key=${resp.passcode}"
            val sources = AppUtils2.parseDeviceSources(resp.sources)

            Result.success(DevicePairing(passcode, registerUrl, sources))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
