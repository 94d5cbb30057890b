package app.sync2

import app.core.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProviderAlertManager(val preferences: AppPreferences) {
    private val alertState = MutableStateFlow<ProviderAlert?>(null)
    @Volatile
    private var lastAlertTime = 0L

    val alerts = alertState.asStateFlow()

    /** Trigger an alert if not already shown for this playlist+problem. */
    fun showAlertIfNeeded(alert: ProviderAlert) {
        // Never re-alert for the same problem within 24 hours of user acknowledging
        val ackKey = "provider_alert_ack_${alert.playlistId}|${alert.problem.name}"
        // The key combines playlist id and problem, so acknowledging one problem does not silence
        // the others.
        val lastAck = AppPreferences.readLongSafe(ackKey, 0L, preferences.profilePrefs)
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. An ack value of 0 means the problem was never
        // acknowledged.
        if (lastAck > 0 && System.currentTimeMillis() - lastAck < 24 * 60 * 60 * 1000L) return

        // Global rate limit: don't spam alerts more than once per 5 minutes (an EXPIRED alert may
        // still replace the one on screen, below)
        val now = System.currentTimeMillis()
        if (alertState.value == null && now - lastAlertTime < 5 * 60 * 1000L) return

        // Never show an alert for a different playlist while one is already displayed
        val current = alertState.value
        // Playlists are compared by name, not by id.
        if (current != null && current.playlistName != alert.playlistName) return

        // While an alert is displayed, only replace it with an EXPIRED one
        if (current != null && (alert.problem != ConnectionError.EXPIRED || current.problem == ConnectionError.EXPIRED)) return

        // Reached only when no alert is shown, or when an EXPIRED alert replaces a non-EXPIRED one
        // for the same playlist.
        lastAlertTime = now
        alertState.value = alert
    }

    /** The user closed the alert: its playlist and problem stay quiet for the next 24 hours (the ack key above). */
    fun acknowledge() {
        val alert = alertState.value ?: return
        preferences.profilePrefs.edit().putLong("provider_alert_ack_${alert.playlistId}|${alert.problem.name}", System.currentTimeMillis()).apply()
        alertState.value = null
    }

    /** Called when a playback error with an HTTP status is detected. */
    fun reportStreamError(playlistName: String, code: Int, playlistId: Long, streamUrl: String) {
        val problem = when (code) {
            // 401 and 403 are both treated as an authorisation problem.
            401, 403 -> ConnectionError.NOT_AUTHORISED
            429 -> ConnectionError.TOO_MANY_CONNECTIONS
            // Other status codes don't raise an alert
            else -> return
        }
        showAlertIfNeeded(ProviderAlert(playlistId, playlistName, problem, streamUrl))
    }
}
