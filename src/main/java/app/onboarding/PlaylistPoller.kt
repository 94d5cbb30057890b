/*
 * Polls the remote config every 3 seconds and hands the first non-empty batch to showSources.
 * Failed sources and, in pairing mode, already-known server ids are skipped. A fetch failure
 * counts as an empty list, and polling stops once busy is set.
 */
package app.onboarding

import kotlinx.coroutines.delay

internal class PlaylistPoller(private val vm: Reloadable) {

    suspend fun run() {
        if (vm.busy) return
        delay(3000L)
        while (true) {
            val sources = vm.gateway.fetchRemoteConfig().getOrNull().orEmpty()
                .filterNot { source -> vm.failedSources.any { it == source } }
                .filterNot { source -> vm.pairingMode && source.serverId in vm.knownIds }
            
            if (sources.isNotEmpty()) {
                vm.showSources(sources)
                return
            }
            
            if (vm.busy) return
            delay(3000L)
        }
    }
}
