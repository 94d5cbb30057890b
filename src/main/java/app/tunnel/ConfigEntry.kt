package app.tunnel

// One stored VPN config: the raw config text (wg-quick or .ovpn) plus a
// stable id, a display name, the detected kind, the endpoint pulled out of
// the config (null when none was found) and the time it was added.
//
// `endpoint` is `<host>:<port>` from the WireGuard `Endpoint =` line or
// from the OpenVPN `remote` line.
data class ConfigEntry(
    val id: String,
    val name: String,
    val config: String,
    val kind: VpnKind,
    val endpoint: String?,
    val addedAtMillis: Long,
) {
    /**
     * Overrides the data-class default so the output is labelled Entry, not ConfigEntry, and lists
     * all six fields.
     */
    override fun toString(): String =
        "Entry(id=$id, name=$name, config=$config, kind=$kind, endpoint=$endpoint, addedAtMillis=$addedAtMillis)"
}
