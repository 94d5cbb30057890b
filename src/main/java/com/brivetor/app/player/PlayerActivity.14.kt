package com.brivetor.app.player

import androidx.appcompat.app.AppCompatActivity
import com.brivetor.app.R
import com.brivetor.app.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlayerActivity : AppCompatActivity() {

    private var lastDeviceInfoMenuIndex = 0
    private var lastLiveAudioMenuIndex = 0
    private var lastArchiveAudioMenuIndex = 0

    private lateinit var manager: ExoPlayerManager

    private var vodMenuScreen: VodMenuScreen = VodMenuScreen.ROOT
    private var playbackMenuContext: PlaybackMenuContext = PlaybackMenuContext.VOD

    private enum class PlaybackMenuContext {
        VOD,
        LIVE_SETTINGS,
        LIVE_QUICK_AUDIO,
        ARCHIVE_QUICK_AUDIO
    }

    private enum class VodMenuScreen {
        ROOT, AUDIO, SUBTITLE, SPEED, BUFFER, REFRESH, EPG_RETENTION, DECODER_MODE, LANGUAGE,
        TIME_FORMAT, FROZEN_FRAME, MAIN_MENU
    }

    private lateinit var playlistSyncFormat: SimpleDateFormat

    private fun showDeviceInfoMenu() {
        val lastSync = Prefs.loadLastPlaylistSync(this)
        val macAddress = getDeviceMacAddress()

        // Trial / activation status
        val (status, daysLeft) = com.brivetor.app.utils.Prefs.loadDeviceActivationStatus(this)

        // A stored value of zero or less means no sync has been recorded.
        val playlistSync = if (lastSync > 0L)
            getString(R.string.device_info_updated, playlistSyncFormat.format(Date(lastSync)))
        else
            getString(R.string.device_info_not_updated)

        val statusText = when (status) {
            "Activated" -> getString(R.string.device_info_status_active)
            "Trial"     -> getString(R.string.device_info_status_trial, daysLeft)
            "Expired"   -> getString(R.string.device_info_status_expired)
            else        -> getString(R.string.device_info_status_unknown)
        }

        // Account expiration date (stored in seconds)
        val accountExpMillis = com.brivetor.app.utils.Prefs.loadAccountExpiration(this)
        val expirationText = if (accountExpMillis > 0L) {
            val formatter = SimpleDateFormat("dd. MM. yyyy", Locale.getDefault())
            // Date takes milliseconds, so the stored seconds are multiplied by 1000.
            getString(R.string.device_expiration_date, formatter.format(Date(accountExpMillis * 1000L)))
        } else {
            getString(R.string.device_expiration_unlimited)
        }

        val deviceInfoTitle = getString(R.string.cat_device_info)

        val rows = arrayOf(
            VodPlaybackMenuRow(getString(R.string.device_info_mac, macAddress), false),
            VodPlaybackMenuRow(statusText, false),
            VodPlaybackMenuRow(expirationText, false),
            VodPlaybackMenuRow(playlistSync, false),
            VodPlaybackMenuRow("Verze Aplikace: 1.49 (182)", false)
        ).toList()
        playbackMenuContext = PlaybackMenuContext.LIVE_SETTINGS
        vodMenuScreen = VodMenuScreen.ROOT
        val actions = mutableListOf<() -> Unit>(
            { lastDeviceInfoMenuIndex = 0 },
            { lastDeviceInfoMenuIndex = 1 },
            { lastDeviceInfoMenuIndex = 2 },
            { lastDeviceInfoMenuIndex = 3 },
            { lastDeviceInfoMenuIndex = 4 }
        )
        // The five actions line up one-to-one with the five rows and only remember the cursor. The
        // coercion keeps a saved index inside the row list.
        showVodMenu(deviceInfoTitle, rows, actions, lastDeviceInfoMenuIndex.coerceAtMost(rows.lastIndex))
    }

    private fun getDeviceMacAddress(): String {

        // 1. Nejspolehlivější metoda pro STB / Android TV – čte přímo ze sysfs
        val interfaces = listOf("eth0", "eth1", "wlan0", "wlan1")
        for (iface in interfaces) {
            try {
                val file = java.io.File("/sys/class/net/$iface/address")
                if (file.exists()) {
                    val raw = file.readText().trim()
                        .uppercase()
                    if (raw.length >= 12) {
                        val mac = formatToMac(raw)
                        if (isValidMac(mac)) return mac
                    }
                }
            } catch (_: Exception) {}
        }

        // 2. NetworkInterface API – záloha
        try {
            val all = java.net.NetworkInterface
                .getNetworkInterfaces()
                ?.let { java.util.Collections.list(it) }
                ?: emptyList()

            // Priorita: eth0 → eth1 → wlan0 → wlan1
            for (iface in interfaces) {
                val adapter = all.find { it.name.equals(iface, ignoreCase = true) }
                // A null hardware address, such as on loopback, moves on to the next preferred
                // name.
                val bytes = adapter?.hardwareAddress ?: continue
                if (bytes.size != 6) continue
                // An all-zero address is skipped here instead of being returned.
                if (bytes.all { it == 0.toByte() }) continue  // 00:00:00:00:00:00
                // Java's formatter treats a negative Byte as unsigned, so -1 becomes "FF" and 10
                // becomes "0A". Every octet is therefore exactly two digits and the result is 17
                // characters.
                val mac = bytes.joinToString(":") { "%02X".format(it) }
                if (isValidMac(mac)) return mac
            }

            // Jakýkoliv jiný interface
            for (iface in all) {
                val bytes = iface.hardwareAddress ?: continue
                if (bytes.size != 6) continue
                if (bytes.all { it == 0.toByte() }) continue
                val mac = bytes.joinToString(":") { "%02X".format(it) }
                if (isValidMac(mac)) return mac
            }
        } catch (_: Exception) {}

        // 3. Shell – cat /sys/class/net/eth0/address
        for (iface in listOf("eth0", "wlan0")) {
            try {
                val process = Runtime.getRuntime()
                    .exec("cat /sys/class/net/$iface/address")
                val reader = java.io.BufferedReader(
                    java.io.InputStreamReader(process.inputStream)
                )
                val raw = reader.readLine()?.trim()?.uppercase()
                reader.close()
                // The process is waited on after its first line is read, so it does not outlive
                // this call.
                process.waitFor()
                if (!raw.isNullOrBlank() && raw.length >= 12) {
                    val mac = formatToMac(raw)
                    if (isValidMac(mac)) return mac
                }
            } catch (_: Exception) {}
        }

        // 4. System properties – někdy MAC leží jen v SystemProperties
        for (prop in listOf("ro.boot.mac", "ro.mac", "persist.sys.mac",
            "wifi.interface.mac", "ro.ril.oem.mac")) {
            try {
                val value = getSystemProperty(prop)
                if (!value.isNullOrBlank() && value.length >= 12) {
                    val mac = formatToMac(value)
                    if (isValidMac(mac)) return mac
                }
            } catch (_: Exception) {}
        }

        // 5. Android ID jako poslední šance (není to MAC, ale lepší než 00:00...)
        try {
            val androidId = android.provider.Settings.Secure.getString(
                contentResolver, android.provider.Settings.Secure.ANDROID_ID
            )
            if (!androidId.isNullOrBlank()) {
                // Formátuj Android ID jako fake MAC
                return androidId.take(12).uppercase().let { formatToMac(it) }
            }
        } catch (_: Exception) {}

        // This is returned only when every source above has failed or thrown.
        return "00:00:00:00:00:00"
    }

    private fun getSystemProperty(key: String): String? {
        return try {
            val process = Runtime.getRuntime().exec("getprop $key")
            val reader = java.io.BufferedReader(
                java.io.InputStreamReader(process.inputStream)
            )
            val value = reader.readLine()?.trim()
            reader.close()
            process.waitFor()
            // Blank output counts as an unset property and gives null.
            if (value.isNullOrBlank()) null else value
        } catch (_: Exception) { null }
    }

    private fun formatToMac(raw: String): String {
        // Odstraň ':' a '-' a udělej AA:BB:CC:DD:EE:FF
        val hex = raw.replace(":", "").replace("-", "").trim().uppercase()
        if (hex.length < 12) return hex
        return hex.take(12).chunked(2).joinToString(":")
    }

    private fun isValidMac(mac: String): Boolean {
        // Input shorter than 12 hex digits comes back from formatToMac without colons, so this
        // length check rejects it.
        if (mac.length != 17) return false
        // Both addresses count as missing. 02:00:00:00:00:00 is the fixed value Android reports
        // when the real address is hidden.
        return mac != "00:00:00:00:00:00" && mac != "02:00:00:00:00:00"
    }

    private fun showLiveAudioRootMenu() {
        playbackMenuContext = PlaybackMenuContext.LIVE_QUICK_AUDIO
        vodMenuScreen = VodMenuScreen.ROOT
        val title = "${getString(R.string.audio_title)} / ${getString(R.string.subtitle_title)}"
        val r = arrayOf(
            VodPlaybackMenuRow(getString(R.string.audio_track_label), false),
            VodPlaybackMenuRow(getString(R.string.subtitle_track_label), false)
        ).toList()
        showVodMenu(title, r, listOf(
            { lastLiveAudioMenuIndex = 0; showAudioTrackDialog() },
            { lastLiveAudioMenuIndex = 1; showSubtitleTrackDialog() }
        ), lastLiveAudioMenuIndex)
    }

    private fun showArchiveAudioRootMenu() {
        // The label shows the action the first row will perform: Pause while playing, Play
        // otherwise.
        val pos = if (manager.player?.playWhenReady == true) getString(R.string.action_pause) else getString(R.string.action_play)
        playbackMenuContext = PlaybackMenuContext.ARCHIVE_QUICK_AUDIO
        vodMenuScreen = VodMenuScreen.ROOT
        val title = getString(R.string.archive_playback_title)
        val r = arrayOf(
            VodPlaybackMenuRow(pos, false),
            VodPlaybackMenuRow(getString(R.string.audio_track_label), false),
            VodPlaybackMenuRow(getString(R.string.subtitle_track_label), false)
        ).toList()
        showVodMenu(title, r, listOf(
            { manager.player?.let { it.playWhenReady = !it.playWhenReady }; hideVodPlaybackMenuOverlay(); showInfoOverlayTemporarily() },
            { lastArchiveAudioMenuIndex = 1; showAudioTrackDialog() },
            { lastArchiveAudioMenuIndex = 2; showSubtitleTrackDialog() }
        ), lastArchiveAudioMenuIndex.coerceIn(0, 2))
    }

}
