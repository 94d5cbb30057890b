package app.sync2

import app.core.AppPreferences

// Only applies the snapshot when the server reports a newer updatedAtMillis than the one last
// applied. syncStarted stays true for the entire write.
internal suspend fun VpnConfigRepository.fetchFromServer() {
    // Any failure, including the network call, is swallowed here and the sync simply ends.
    runCatching {
        val panelId = devicePairingRepository.deviceId().ifBlank { "panel" }
        val dnsId = appPreferences.devicePrefs.getString("active_dns_id", "lume") ?: "lume"
        val dto = api.getVpn(panelId, dnsId)

        val lastAppliedMillis = AppPreferences.readLongSafe("vpn_synced_at", 0L, appPreferences.profilePrefs)
        // An equal timestamp also skips, so the same snapshot is never applied twice.
        if (dto.updatedAtMillis <= lastAppliedMillis) return@runCatching

        syncStarted = true
        try {
            store.setActive(dto.activeId, dto.configs.map { it.toVpnConfig() })
            // The stamp is written only after setActive returns, so a failed apply is retried next
            // sync.
            appPreferences.profilePrefs.edit().putLong("vpn_synced_at", dto.updatedAtMillis).apply()
        } finally {
            syncStarted = false
        }
    }
}
