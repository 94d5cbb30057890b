package app.sync2

import app.core.AppPreferences

// Only applies the snapshot when the server reports a newer updatedAtMillis than the one last
// applied. syncStarted stays true for the entire write.
private suspend fun VpnConfigRepository.syncVpn() {
    // Any failure, including the network call, is swallowed here and the sync simply ends.
    runCatching {
        val panelId = devicePairingRepository.pairingStore.panelId().ifBlank { "panel" }
        val dnsId = prefs.devicePrefs.getString("active_dns_id", "lume")
        val dto = api.getVpn(panelId, dnsId)

        val lastAppliedMillis = AppPreferences.readLong("vpn_synced_at", 0L, prefs.prefStore)
        // An equal timestamp also skips, so the same snapshot is never applied twice.
        if (dto.updatedAtMillis <= lastAppliedMillis) return@runCatching

        syncStarted = true
        try {
            store.setActive(dto.activeId, dto.configs.map { toVpnConfig(it) })
            // The stamp is written only after setActive returns, so a failed apply is retried next
            // sync.
            prefs.prefStore.edit("vpn_synced_at") { putLong(it, dto.updatedAtMillis) }
        } finally {
            syncStarted = false
        }
    }
}
