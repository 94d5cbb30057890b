package app.tunnel

import app.core.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Persists the user's list of WG (and OpenVPN) configs to SharedPreferences.
// The full list — not just one slot — is what the user added; one of them
// (or none) is the "active" config.
private const val KEY_LIST = "vpn_configs"
private const val KEY_ACTIVE_ID = "vpn_active_id"

class ConfigRepository internal constructor(private val appPreferences: AppPreferences) {

    /**
     * load() runs during construction, so any migration writes happen as soon as the repository is
     * created.
     */
    private val configsFlow = MutableStateFlow(load())
    val configs: StateFlow<List<ConfigEntry>> = configsFlow

    private fun load(): List<ConfigEntry> {
        val raw = appPreferences.profilePrefs.getString(KEY_LIST, null)
        if (!raw.isNullOrBlank()) {
            // Once KEY_LIST holds text, the legacy "vpn_config" key is never read again.
            // Unparseable JSON yields an empty list rather than a migration.
            return runCatching {
                val array = org.json.JSONArray(raw)
                ArrayList<ConfigEntry>().also { out ->
                    for (i in 0 until array.length()) {
                        // Elements that are not objects are skipped. parseEntry also drops entries
                        // whose config is blank.
                        val json = array.optJSONObject(i) ?: continue
                        parseEntry(json)?.let { out += it }
                    }
                }
            }.getOrDefault(emptyList())
        }
        // Migration: a single raw config stored under "vpn_config" is
        // wrapped as the first list entry and marked active.
        val legacy = appPreferences.profilePrefs.getString("vpn_config", null)?.takeIf { it.isNotBlank() }
        if (legacy != null) {
            val kind = when {
                legacy.contains("[Interface]", ignoreCase = true) &&
                    legacy.contains("PrivateKey", ignoreCase = true) -> VpnKind.WIREGUARD
                java.util.regex.Pattern.compile(
                    "(?m)^\\s*(client|remote|dev\\s+tun|proto)\\b",
                ).matcher(legacy).find() -> VpnKind.OPENVPN
                else -> VpnKind.UNKNOWN
            }
            val entry = ConfigEntry(
                id = java.util.UUID.randomUUID().toString(),
                name = appPreferences.profilePrefs.getString("vpn_name", "")
                    ?.takeIf { it.isNotBlank() }
                    ?: displayName(legacy, kind),
                config = legacy,
                kind = kind,
                endpoint = endpointFor(legacy, kind),
                addedAtMillis = System.currentTimeMillis(),
            )
            // The migrated entry becomes active, so activeConfig() returns it on first use.
            appPreferences.setActiveVpnId(entry.id)
            // Persist the migrated list so the next load reads it from KEY_LIST.
            val migrated = org.json.JSONArray().put(toJson(entry))
            appPreferences.profilePrefs.edit()
                .putString(KEY_LIST, migrated.toString())
                .apply()
            return listOf(entry)
        }
        return emptyList()
    }

    /**
     * The flow updates at once. apply() writes the preferences asynchronously.
     */
    fun saveAll(list: List<ConfigEntry>) {
        configsFlow.value = list
        val array = org.json.JSONArray()
        list.forEach { array.put(toJson(it)) }
        appPreferences.profilePrefs.edit().putString(KEY_LIST, array.toString()).apply()
    }

    fun setActive(activeId: String?, list: List<ConfigEntry>) {
        saveAll(list)
        // Resolve the new active id and persist. An id that is not in the
        // list keeps the current active entry if it is still listed;
        // otherwise fall back to the first remaining one (or clear).
        if (activeId != null && list.any { it.id == activeId }) {
            appPreferences.setActiveVpnId(activeId)
            return
        }
        // The flow already holds the new list, so this keeps the stored active id only when it
        // survived the update.
        if (configsFlow.value.any { it.id == appPreferences.profilePrefs.getString(KEY_ACTIVE_ID, null) }) return
        // Falls back to the first entry, or null when the list is empty.
        appPreferences.setActiveVpnId(list.firstOrNull()?.id)
    }

    // Best-effort active entry. Resolves using KEY_ACTIVE_ID; falls back
    // to the first list entry when no entry matches.
    fun activeConfig(): ConfigEntry? {
        val activeId = appPreferences.profilePrefs.getString(KEY_ACTIVE_ID, null)
        // Returns null only when the list is empty.
        return configsFlow.value.firstOrNull { it.id == activeId } ?: configsFlow.value.firstOrNull()
    }

    internal companion object {
        fun parseEntry(json: org.json.JSONObject): ConfigEntry? {
            // An entry without config text is dropped, since nothing can be re-detected or
            // connected from it.
            val raw = json.optString("config").takeIf { it.isNotBlank() } ?: return null
            // An "unknown" or missing kind is detected again from the text, the same way as in the
            // migration.
            val kind = when (json.optString("kind")) {
                "wireguard" -> VpnKind.WIREGUARD
                "openvpn" -> VpnKind.OPENVPN
                else -> when {
                    raw.contains("[Interface]", ignoreCase = true) &&
                        raw.contains("PrivateKey", ignoreCase = true) -> VpnKind.WIREGUARD
                    java.util.regex.Pattern.compile("(?m)^\\s*(client|remote|dev\\s+tun|proto)\\b")
                        .matcher(raw).find() -> VpnKind.OPENVPN
                    else -> VpnKind.UNKNOWN
                }
            }
            // A blank id gets a fresh UUID on every load until saveAll writes it back.
            val id = json.optString("id").ifBlank { java.util.UUID.randomUUID().toString() }
            val name = json.optString("name")
            // toJson stores JSONObject.NULL for a missing endpoint, which optString reads back as
            // "null". Both that and blank fall back to parsing the text.
            val stored = json.optString("endpoint").takeIf { it.isNotBlank() && it != "null" }
            val endpoint = stored ?: endpointFor(raw, kind)
            return ConfigEntry(
                id = id,
                name = name,
                config = raw,
                kind = kind,
                endpoint = endpoint,
                addedAtMillis = json.optLong("addedAtMillis", System.currentTimeMillis()),
            )
        }

        private fun toJson(entry: ConfigEntry): org.json.JSONObject =
            org.json.JSONObject().apply {
                put("id", entry.id)
                put("name", entry.name)
                put("config", entry.config)
                // Lowercase names match the "wireguard"/"openvpn" cases in parseEntry.
                put("kind", entry.kind.name.lowercase())
                put("endpoint", entry.endpoint ?: org.json.JSONObject.NULL)
                put("addedAtMillis", entry.addedAtMillis)
            }

        // Host (and port, when given) from the WireGuard Endpoint line or
        // the first OpenVPN remote line.
        private fun endpointFor(raw: String, kind: VpnKind): String? = when (kind) {
            // The value is taken verbatim, e.g. "Endpoint = host:51820" gives "host:51820".
            VpnKind.WIREGUARD ->
                Regex("(?m)^\\s*Endpoint\\s*=\\s*(\\S+)")
                    .find(raw)?.groupValues?.get(1)
            // Only the first remote line counts. "remote host 1194" gives "host:1194", and "remote
            // host" gives "host".
            VpnKind.OPENVPN ->
                Regex("(?m)^\\s*remote\\s+(\\S+)\\s*(\\d+)?")
                    .find(raw)?.let { match ->
                        val host = match.groupValues[1]
                        // An unmatched optional group yields "", not null, hence the blank check.
                        val port = match.groupValues.getOrNull(2)?.takeIf { it.isNotBlank() }
                        if (port != null) "$host:$port" else host
                    }
            VpnKind.UNKNOWN -> null
        }

        // Name derived from the endpoint, or the kind label when there is none.
        private fun displayName(raw: String, kind: VpnKind): String =
            endpointFor(raw, kind)?.let { it.substringBeforeLast(':', it) }
                ?: when (kind) {
                    VpnKind.WIREGUARD -> "WireGuard"
                    VpnKind.OPENVPN -> "OpenVPN"
                    VpnKind.UNKNOWN -> "VPN"
                }
    }
}
