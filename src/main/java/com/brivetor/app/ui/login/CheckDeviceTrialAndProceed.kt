/*
 * Fetches the device's activation status by MAC, saves it in Prefs, and branches: "Expired" wipes
 * cached tables and session, while any other result, including a failed lookup, updates the status
 * UI and continues login.
 */
package com.brivetor.app.ui.login

import com.brivetor.app.core.AppContainer
import com.brivetor.app.utils.Prefs
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun LoginActivity.checkDeviceTrialAndProceed(mac: String, savedLogin: Triple<String, String, String>?) {
    var devStatus: String? = null
    var daysLeft = 0
    // For "N/A" no request is made, so devStatus stays null and daysLeft stays 0.
    if (mac != "N/A") {
        try {
            val daysUrl = "https://device-api.example/api/device.php?mac=" + java.net.URLEncoder.encode(mac, "UTF-8")
            val daysResp = withContext(Dispatchers.IO) {
                java.net.URL(daysUrl).readText(Charsets.UTF_8)
            }
            val json = org.json.JSONObject(daysResp)
            // Only an "ok" reply updates the values and Prefs; any exception, including unparsable
            // JSON, leaves the defaults.
            if (json.optString("status") == "ok") {
                devStatus = json.optString("device_status")
                daysLeft = json.optInt("days_left", 0)
                Prefs.saveDeviceActivationStatus(this@checkDeviceTrialAndProceed, devStatus, daysLeft)
            }
        } catch (_: Exception) { }
    }

    // An expired device wipes all cached data and the session
    if (devStatus == "Expired") {
        // The four tables are cleared off the main thread before the session prefs are cleared.
        withContext(Dispatchers.IO) {
            val container = com.brivetor.app.core.AppContainer.get(this@checkDeviceTrialAndProceed)
            container.db.channelDao().clearAll()
            container.db.categoryDao().clearAll()
            container.db.vodDao().clearAll()
            container.db.epgDao().clearAll()
        }
        Prefs.clearSessionData(this@checkDeviceTrialAndProceed, false)
        Prefs.clearLastChannel(this@checkDeviceTrialAndProceed)

        setupMacInfoUi(true)
    } else {
        updateDeviceStatusUi(devStatus, daysLeft)
        // Online login with a known MAC proceeds only when a saved login exists; otherwise
        // verifyAndProceed may receive null.
        if (mac != "N/A" && Prefs.isOnlineLogin(this@checkDeviceTrialAndProceed)) {
            savedLogin?.let { verifyAndProceed(it) }
        } else {
            verifyAndProceed(savedLogin)
        }
    }
}
