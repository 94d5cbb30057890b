package app.sync2

// Fetches this device's zone sources and parses them into SyncDtos.
class DeviceSourcesFetch(private val repo: RemoteSyncGateway) {
    suspend fun fetchDeviceSources(): Result<List<SyncDtos.ZoneSourceDto>> = runCatching {
        val response = repo.api.getSources(repo.deviceIdProvider.getDeviceId())
        ZoneSources.parseDeviceSources(response.sources)
    }
}
