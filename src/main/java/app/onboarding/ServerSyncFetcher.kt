/*
 * Fetches the pairing details once and shows the passcode, link and device fingerprint in
 * vm.state. After that it records the known server ids when pairing, shows any returned sources,
 * or else finishes.
 */
package app.onboarding

internal class ServerSyncFetcher(private val vm: Reloadable) {

    suspend fun run() {
        // On failure only isRegistering and errorMessage change; finish() is not called on this
        // path.
        vm.gateway.fetchRemoteStreams().fold(
            onSuccess = { pairing ->
                vm.state.value = vm.state.value.copy(
                    isRegistering = false,
                    passcode = pairing.passcode,
                    linkUrl = pairing.linkUrl,
                    macAddress = vm.gateway.deviceIdProvider.fingerprint,
                )
                val sources = pairing.sources
                if (vm.pairingMode) {
                    // These ids let PlaylistPoller ignore sources that were already linked and
                    // react only to new ones.
                    vm.knownIds = sources.map { it.serverId }.toSet()
                    vm.finish()
                } else if (sources.isNotEmpty()) {
                    vm.showSources(sources)
                } else {
                    vm.finish()
                }
            },
            onFailure = {
                vm.state.value = vm.state.value.copy(
                    isRegistering = false,
                    errorMessage = "Couldn't reach pairing-service.example. Check the TV's internet connection, or use Manual entry.",
                )
            },
        )
    }
}
