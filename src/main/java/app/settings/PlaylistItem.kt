/*
 * Immutable row of one playlist's fields. Equality and copy come from the data class, and expiry
 * and enigma2ReleaseTuner may be null.
 */
package app.settings

data class PlaylistItem(
    val id: Long,
    val name: String,
    val typeLabel: String,
    val isActive: Boolean,
    val isAlsoShown: Boolean,
    val isHidden: Boolean,
    val expiry: String?,
    val address: String,
    val username: String,
    val password: String,
    val hasCredentials: Boolean,
    val alternateHosts: String,
    val enigma2ReleaseTuner: Boolean?,
)
