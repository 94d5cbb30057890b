/*
 * Identifies the device by a hardware address, asks a remote service whether a playlist is
 * assigned to it, stores what it returns in Prefs, imports the playlist into the Room database and
 * opens PlayerActivity. With no saved login, setupMacInfoUi shows the address and
 * startPlaylistPolling asks again every five seconds until a usable playlist appears. The polling
 * path (bootstrapAndStart) and the saved-login path (proceedWithStartup) both end in
 * ensureBootstrapData, which fills the database only when it holds no channels; startFromPayload
 * then picks a start channel and finishes this activity. When the import fails, either path clears
 * session data and redraws the address screen with an error. pollingJob is the one shared mutable
 * field: it is cancelled before every restart and in onDestroy.
 */
package com.brivetor.app.ui.login

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brivetor.app.R
import com.brivetor.app.api.ApiClient
import com.brivetor.app.api.M3uParser
import com.brivetor.app.api.XtreamRepository
import com.brivetor.app.api.models.Category
import com.brivetor.app.api.models.Channel
import com.brivetor.app.api.models.SeriesItem
import com.brivetor.app.api.models.VodItem
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.AppDatabase
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.SeriesEntity
import com.brivetor.app.db.VodEntity
import com.brivetor.app.player.PlayerActivity
import com.brivetor.app.sync.PlaylistRefreshScheduler
import com.brivetor.app.updater.AppUpdater
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * Holds at most one running poll loop, because every start cancels the previous job before
     * assigning a new one.
     */
    private var pollingJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a saved login no content view is set here; only the address screen is drawn for a
        // device that has never logged in.
        val savedLogin = Prefs.loadLogin(this)
        if (savedLogin == null) {
            setupMacInfoUi()
        }

        // The update check runs in its own coroutine, in parallel with the trial check. A null
        // result still writes null, so update data saved on an earlier run is replaced.
        lifecycleScope.launch {
            val updater = AppUpdater(this@LoginActivity)
            val updateInfo = updater.checkForUpdate()
            if (updateInfo != null) {
                Prefs.saveUpdateData(this@LoginActivity, updateInfo)
                Toast.makeText(this@LoginActivity, R.string.update_available, Toast.LENGTH_LONG).show()
            } else {
                Prefs.saveUpdateData(this@LoginActivity, null)
            }
        }

        // Takes the login, which may be null; the address lookup inside runs on the calling thread
        // before any coroutine starts.
        checkDeviceTrialAndProceed(savedLogin)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a poll loop that may still be waiting in its five-second delay.
        pollingJob?.cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Replaces the whole content view, so views found earlier are detached; the poll job is
     * cancelled first because its loop holds the old status TextView. expired=true shows a red
     * expired status and a restart button instead of polling.
     */
    internal fun setupMacInfoUi(expired: Boolean = false) {
        pollingJob?.cancel()
        setContentView(R.layout.activity_mac_info)

        // Fixed label text; it is not read from the package info.
        val buildName = "MxIPTV player verze 1.49"
        findViewById<TextView>(R.id.macInfoBuild).text = buildName

        val mac = getDeviceMacAddress()
        findViewById<TextView>(R.id.macAddressValue).text = mac
        val btnRestart = findViewById<Button>(R.id.btnRestartApp)

        if (expired) {
            findViewById<TextView>(R.id.macWaitingStatus).visibility = View.GONE
            findViewById<TextView>(R.id.macInfoText).text = getString(R.string.mac_activate_text)
            val statusTv = findViewById<TextView>(R.id.deviceStatusText)
            statusTv.text = getString(R.string.device_status_expired)
            statusTv.setTextColor(0xFFFF0000.toInt()) // Red
            btnRestart.visibility = View.VISIBLE
            // Restart reuses this activity's own launch intent: finishing and then starting that
            // intent runs LoginActivity again from onCreate.
            btnRestart.setOnClickListener {
                val intent = intent
                finish()
                startActivity(intent)
            }
        } else {
            if (mac != "N/A") {
                startPlaylistPolling(mac)
            }
            // The trial check is run again with no login, while the poll started above keeps
            // running alongside it.
            checkDeviceTrialAndProceed(null)
        }
    }

    /**
     * Each pass shows a 1–3 dot status, queries the server on the IO dispatcher, then takes one of
     * four branches: a usable playlist (save, start, stop looping), no record (retry in 5 s), a
     * record that asks to drop data (fall back to local data), or a found record with empty data
     * (retry in 5 s).
     */
    private fun startPlaylistPolling(mac: String) {
        pollingJob?.cancel()
        pollingJob = lifecycleScope.launch {
            val statusTv = findViewById<TextView>(R.id.macWaitingStatus)
            var dotCount = 0

            while (isActive) {
                // Cycles 1, 2, 3, 1: from 3, (3 % 3) + 1 = 1.
                dotCount = (dotCount % 3) + 1
                statusTv?.text = "⏳ Waiting for the playlist to load" + ".".repeat(dotCount)

                val data = withContext(Dispatchers.IO) {
                    fetchPlaylistResult(mac)
                }

                val url = data?.playlistUrl
                // An xtream record is usable only with both a username and a server URL; any other
                // type needs a non-blank playlistUrl. data!! cannot throw here, because a null
                // data makes the type comparison false.
                val hasPlaylist = if (data?.playlistType == "xtream") {
                    data!!.username.isNotBlank() && data.serverUrl.isNotBlank()
                } else {
                    !url.isNullOrBlank()
                }

                if (hasPlaylist) {
                    statusTv?.text = "✅ Playlist found! Loading..."
                    // Type, URL and EPG are stored before the login because loadBootstrapData
                    // reads the type and URL back from Prefs, not from data.
                    Prefs.savePlaylistType(this@LoginActivity, data!!.playlistType)
                    Prefs.savePlaylistUrl(this@LoginActivity, data.playlistUrl)
                    Prefs.saveEpgUrl(this@LoginActivity, data.epgUrl)
                    
                    if (data.playlistType == "xtream") {
                        Prefs.saveLogin(this@LoginActivity, data.username, data.password, data.serverUrl)
                    } else {
                        // A non-xtream playlist stores the literal "m3u" as user and password and
                        // the playlist URL as server, so later checks can spot it by the first
                        // element.
                        Prefs.saveLogin(this@LoginActivity, "m3u", "m3u", url ?: "")
                    }

                    bootstrapAndStart(statusTv)
                    // On success bootstrapAndStart has already finished the activity. On failure
                    // it has called setupMacInfoUi, which cancels this job and starts a fresh
                    // poll; break then ends this loop.
                    break
                } else if (data == null) {
                    delay(5000)
                } else if (!data.keepData) {
                    val existingType = Prefs.loadPlaylistType(this@LoginActivity)
                    val existingLogin = Prefs.loadLogin(this@LoginActivity)
                    
                    val hasExisting = if (existingType == "xtream") {
                        existingLogin != null && existingLogin.first.isNotBlank() && existingLogin.first != "m3u"
                    } else {
                        !Prefs.loadPlaylistUrl(this@LoginActivity).isNullOrBlank()
                    }
                    
                    if (hasExisting) {
                        statusTv?.text = "✅ Playlist enabled (local data)."
                        bootstrapAndStart(statusTv)
                        break
                    } else {
                        statusTv?.text = "❗ Data deleted, upload playlist again on the website."
                        delay(5000)
                    }
                } else {
                    statusTv?.text = "❗ Playlist error, data is empty."
                    delay(5000)
                }
            }
        }
    }

    /**
     * Marks the login as online and schedules periodic refresh before importing, so the schedule
     * exists even when the import then fails. A missing login becomes three empty strings, used as
     * user, password and server.
     */
    private suspend fun bootstrapAndStart(statusTv: TextView?) {
        Prefs.saveLoginSource(this, "online")
        PlaylistRefreshScheduler.schedulePeriodic(this)
        val currentLogin = Prefs.loadLogin(this) ?: Triple("", "", "")
        ensureBootstrapData(currentLogin).fold(
            onSuccess = { startFromPayload(currentLogin, it) },
            onFailure = { throwable ->
                L.e("IPTV_BOOTSTRAP", "ensureBootstrapData failed", throwable)
                Prefs.clearSessionData(this@LoginActivity, keepLogin = true)
                statusTv?.text = "❌ Invalid data on the server or network outage!"
                setupMacInfoUi()
                findViewById<TextView?>(R.id.loginErrorText)?.apply {
                    visibility = View.VISIBLE
                    text = "IPTV server connection error."
                }
            }
        )
    }

    /**
     * Parsed device-lookup reply. Credential fields that are blank or the text "null" become empty
     * strings; URL fields become null instead.
     */
    internal data class OnlinePlaylistResult(
        val playlistType: String,
        val serverUrl: String,
        val username: String,
        val password: String,
        val playlistUrl: String?,
        val epgUrl: String?,
        val keepData: Boolean
    )

    /**
     * Blocking HTTP GET with the URL-encoded address, so it must run off the main thread. Any
     * exception, including network or JSON errors, and any status other than "found" give null.
     * optString returns the text "null" for a JSON null, hence each comparison:
     * {"status":"found","server_url":null} gives serverUrl "". playlist_type defaults to "xtream"
     * only when the key is absent, and an absent keep_data counts as 1 (keep).
     */
    internal fun checkOnlinePlaylist(mac: String): OnlinePlaylistResult? {
        return try {
            val url = URL("https://device-api.example/api/check.php?mac=" + URLEncoder.encode(mac, "UTF-8"))
            val response = url.readBytes().toString(Charsets.UTF_8)
            val json = JSONObject(response)

            if (json.optString("status") == "found") {
                val serverUrl = json.optString("server_url").takeIf { it != "null" } ?: ""
                val playlistUrl = json.optString("playlist_url").takeIf { it != "null" && it.isNotBlank() }
                val epgUrl = json.optString("epg_url").takeIf { it != "null" && it.isNotBlank() }
                val playlistType = json.optString("playlist_type", "xtream")
                val username = json.optString("username").takeIf { it != "null" } ?: ""
                val password = json.optString("password").takeIf { it != "null" } ?: ""
                val keepData = json.optInt("keep_data", 1) == 1
                OnlinePlaylistResult(playlistType, serverUrl, username, password, playlistUrl, epgUrl, keepData)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    internal enum class OnlineCheckStatus { FOUND, NOT_FOUND, ERROR }

    /**
     * Sends the same request but keeps three outcomes, so a caller can tell an explicit
     * "not_found" apart from an unreachable server or an unknown status, which both map to ERROR.
     */
    internal fun checkOnlinePlaylistStatus(mac: String): OnlineCheckStatus {
        return try {
            val url = URL("https://device-api.example/api/check.php?mac=" + URLEncoder.encode(mac, "UTF-8"))
            val response = url.readBytes().toString(Charsets.UTF_8)
            val json = JSONObject(response)
            when (json.optString("status")) {
                "found" -> OnlineCheckStatus.FOUND
                "not_found" -> OnlineCheckStatus.NOT_FOUND
                else -> OnlineCheckStatus.ERROR
            }
        } catch (e: Exception) {
            OnlineCheckStatus.ERROR
        }
    }

    /**
     * Tries sources in order and returns the first value that passes: sysfs address files,
     * NetworkInterface hardware addresses (preferred names first, then any interface), the same
     * files read through a shell, getprop properties, and finally ANDROID_ID. Each source has its
     * own try, so a throwing source falls through to the next. When all fail, it returns the
     * all-zero string.
     */
    internal fun getDeviceMacAddress(): String {
        val preferredInterfaces = listOf("eth0", "eth1", "wlan0", "wlan1")

        for (name in preferredInterfaces) {
            try {
                val file = File("/sys/class/net/$name/address")
                if (file.exists()) {
                    // sysfs gives lowercase text with a newline, for example
                    // "aa:bb:cc:dd:ee:ff\n", which becomes the 17-character "AA:BB:CC:DD:EE:FF".
                    val mac = file.readText().trim().uppercase()
                    if (isValidMac(mac)) return mac
                }
            } catch (_: Exception) {}
        }

        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (name in preferredInterfaces) {
                val netInterface = interfaces.firstOrNull { it.name.equals(name, ignoreCase = true) }
                val macBytes = netInterface?.hardwareAddress
                // Needs six bytes, not all zero. "%02X" joined by colons gives the same
                // 17-character form as sysfs. 02:00:00:00:00:00 is the fixed value Android reports
                // when the real address is withheld, so it is skipped.
                if (macBytes != null && macBytes.size == 6 && macBytes.any { it.toInt() != 0 }) {
                    val mac = macBytes.joinToString(":") { String.format("%02X", it) }
                    if (mac != "02:00:00:00:00:00") return mac
                }
            }
            for (netInterface in interfaces) {
                val macBytes = netInterface.hardwareAddress
                if (macBytes != null && macBytes.size == 6 && macBytes.any { it.toInt() != 0 }) {
                    val mac = macBytes.joinToString(":") { String.format("%02X", it) }
                    if (mac != "02:00:00:00:00:00") return mac
                }
            }
        } catch (_: Exception) {}

        // Reads only the first output line of a cat process for each interface.
        for (shellInter in listOf("eth0", "wlan0")) {
            try {
                val process = Runtime.getRuntime().exec("cat /sys/class/net/$shellInter/address")
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                val mac = reader.readLine()?.trim()?.uppercase()
                reader.close()
                process.waitFor()
                if (isValidMac(mac)) return mac!!
            } catch (_: Exception) {}
        }

        // Values shorter than 12 characters are skipped. formatToMac normalises the rest, for
        // example "aabbccddeeff" becomes "AA:BB:CC:DD:EE:FF".
        val sysProps = listOf("ro.boot.mac", "ro.mac", "persist.sys.mac", "wifi.interface.mac", "ro.ril.oem.mac")
        for (prop in sysProps) {
            try {
                val value = getSystemProperty(prop)
                if (!value.isNullOrBlank() && value.length >= 12) {
                    val mac = formatToMac(value)
                    if (isValidMac(mac)) return mac
                }
            } catch (_: Exception) {}
        }

        // Last resort: derive a MAC-like value from ANDROID_ID
        try {
            // The first 12 hex characters of ANDROID_ID are grouped into pairs. The result is
            // returned without isValidMac, so a shorter id comes back ungrouped.
            val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            if (!id.isNullOrBlank()) {
                val hex = id.take(12).uppercase()
                return formatToMac(hex)
            }
        } catch (_: Exception) {}

        return "00:00:00:00:00:00"
    }

    /**
     * Checks only length 17 and the two placeholder values; it does not check for hex digits or
     * colon positions.
     */
    private fun isValidMac(mac: String?): Boolean {
        return !mac.isNullOrBlank() && mac.length == 17 && mac != "00:00:00:00:00:00" && mac != "02:00:00:00:00:00"
    }

    /**
     * Returns the first trimmed output line of getprop, or null when that line is blank or
     * anything throws.
     */
    private fun getSystemProperty(key: String): String? {
        return try {
            val process = Runtime.getRuntime().exec("getprop $key")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val line = reader.readLine()?.trim()
            reader.close()
            process.waitFor()
            if (line.isNullOrBlank()) null else line
        } catch (_: Exception) { null }
    }

    /**
     * Strips colons and dashes. Fewer than 12 characters come back ungrouped, which isValidMac
     * rejects by length. Longer input keeps the first 12: "AA-BB-CC-DD-EE-FF-00" becomes
     * "AABBCCDDEEFF00", then "AA:BB:CC:DD:EE:FF".
     */
    private fun formatToMac(raw: String): String {
        val clean = raw.replace(":", "").replace("-", "").trim().uppercase()
        if (clean.length < 12) return clean
        return clean.take(12).chunked(2).joinToString(":")
    }

    /**
     * Resolves the address synchronously on the caller's thread, then runs the suspending overload
     * in lifecycleScope.
     */
    private fun checkDeviceTrialAndProceed(savedLogin: Triple<String, String, String>?) {
        val mac = getDeviceMacAddress()
        lifecycleScope.launch {
            checkDeviceTrialAndProceed(mac, savedLogin)
        }
    }

    /**
     * Only "Activated" (green) and "Trial" (yellow, with days left) produce text; any other
     * status, null included, hides the view. The null check covers a current layout that has no
     * deviceStatusText.
     */
    internal fun updateDeviceStatusUi(status: String?, daysLeft: Int) {
        val statusText = when (status) {
            "Activated" -> getString(R.string.device_status_activated)
            "Trial" -> getString(R.string.device_status_trial, daysLeft)
            else -> ""
        }
        // ARGB constants: opaque green for activated, opaque yellow for every other case.
        val color = if (status == "Activated") 0xFF00FF00.toInt() else 0xFFFFFF00.toInt()
        val statusTv = findViewById<TextView>(R.id.deviceStatusText)
        if (statusTv != null) {
            if (statusText.isNotEmpty()) {
                statusTv.text = statusText
                statusTv.setTextColor(color)
            } else {
                statusTv.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing without a saved login. An offline login or an address of "N/A" goes straight to
     * startup. Only an explicit NOT_FOUND wipes the database, session, login and last channel and
     * returns to the address screen. ERROR falls through to a normal start, so a network outage
     * keeps local data.
     */
    internal fun verifyAndProceed(savedLogin: Triple<String, String, String>?) {
        if (savedLogin == null) return
        lifecycleScope.launch {
            val mac = withContext(Dispatchers.IO) { fetchMacAddress(this@LoginActivity) }
            if (mac == "N/A" || !Prefs.isOnlineLogin(this@LoginActivity)) {
                proceedWithStartup(savedLogin)
                return@launch
            }
            val status = withContext(Dispatchers.IO) { checkOnlineStatus(this@LoginActivity, mac) }
            if (status == OnlineCheckStatus.NOT_FOUND) {
                // clearAllTables runs on the IO dispatcher because Room rejects that call on the
                // main thread.
                withContext(Dispatchers.IO) { AppContainer.get(this@LoginActivity).db.clearAllTables() }
                Prefs.clearSessionData(this@LoginActivity, keepLogin = false)
                Prefs.clearLastChannel(this@LoginActivity)
                setupMacInfoUi()
                return@launch
            }
            proceedWithStartup(savedLogin)
        }
    }

    /**
     * Uses the same import-then-launch path as bootstrapAndStart, for a saved login. On failure it
     * also clears the last channel, so the next start does not reopen that stream, and it shows a
     * toast.
     */
    private fun proceedWithStartup(savedLogin: Triple<String, String, String>) {
        PlaylistRefreshScheduler.schedulePeriodic(this)
        lifecycleScope.launch {
            ensureBootstrapData(savedLogin).fold(
                onSuccess = { startFromPayload(savedLogin, it) },
                onFailure = { throwable ->
                    L.e("IPTV_BOOTSTRAP", "proceedWithStartup failed", throwable)
                    Prefs.clearSessionData(this@LoginActivity, keepLogin = true)
                    Prefs.clearLastChannel(this@LoginActivity)
                    setupMacInfoUi()
                    findViewById<TextView?>(R.id.loginErrorText)?.apply {
                        visibility = View.VISIBLE
                        text = "Connection error! The server is not responding or the data is invalid."
                    }
                    Toast.makeText(this@LoginActivity, "IPTV server error.", Toast.LENGTH_LONG).show()
                }
            )
        }
    }

    /**
     * Raw lists fetched for an xtream import, still in the API model types, before importXtream
     * maps them to entities.
     */
    data class BootstrapRemotePayload(
        val categories: List<Category>,
        val vodCategories: List<Category>,
        val seriesCategories: List<Category>,
        val channels: List<Channel>,
        val vod: List<VodItem>,
        val series: List<SeriesItem>,
        val movies: Int = 0
    )

    /**
     * Minimal data for the fallback start channel, taken either from the database or from the
     * server.
     */
    private data class FirstChannelLaunch(
        val id: Int,
        val name: String,
        val icon: String?,
        val url: String
    )

    /**
     * Counts from a fresh import, passed to the player as intent extras; null when no import ran
     * because channels were already stored.
     */
    private data class BootstrapSummary(
        val tvChannels: Int,
        val movies: Int,
        val series: Int
    )

    private data class StartupPayload(
        val intent: Intent?,
        val summary: BootstrapSummary?
    )

    /**
     * Waits 500 ms and looks for a start channel. If none is found it waits one more second and
     * tries once more, returning that second result even when its intent is null.
     */
    private suspend fun resolveStartup(savedLogin: Triple<String, String, String>, existingSummary: BootstrapSummary? = null): StartupPayload {
        delay(500)
        val firstAttempt = tryResolveTarget(savedLogin, existingSummary)
        if (firstAttempt.intent != null) return firstAttempt
        L.d("LoginActivity", "Startup resolution found nothing, retrying once...")
        delay(1_000)
        return tryResolveTarget(savedLogin, existingSummary)
    }

    private suspend fun startFromPayload(savedLogin: Triple<String, String, String>, bootstrapSummary: BootstrapSummary? = null) {
        val payload = resolveStartup(savedLogin, bootstrapSummary)
        // With no channel found, the player opens with the guide-categories flag and no stream
        // URL.
        val intent = payload.intent ?: Intent(this, PlayerActivity::class.java).apply {
            putExtra("extra_open_guide_categories", true)
        }
        attachBootstrapSummary(intent, payload.summary)
        startActivity(intent)
        // finish() after startActivity removes the login screen from the back stack.
        finish()
    }

    /**
     * Priority: the last watched channel from Prefs, then the first stored channel row, then the
     * first channel fetched from the xtream server. A stored row with a blank URL gets an xtream
     * live URL built from the login. Server errors are swallowed by runCatching and give a null
     * intent.
     */
    private suspend fun tryResolveTarget(savedLogin: Triple<String, String, String>, summary: BootstrapSummary?): StartupPayload {
        val lastChannel = Prefs.loadLastChannel(this)
        if (lastChannel != null) {
            return StartupPayload(Intent(this, PlayerActivity::class.java).apply {
                putExtra("url", lastChannel.streamUrl)
                putExtra("channel_id", lastChannel.id)
                putExtra("channel_name", lastChannel.channelName)
                putExtra("channel_icon", lastChannel.channelIcon)
            }, summary)
        }
        val (user, pass, server) = savedLogin
        val launch = withContext(Dispatchers.IO) {
            val container = AppContainer.get(this@LoginActivity)
            val local = container.db.channelDao().getAll().firstOrNull()
            if (local != null) FirstChannelLaunch(local.id, local.name, local.iconUrl, if (local.streamUrl.isNotBlank()) local.streamUrl else XtreamUrlBuilder.live(server, user, pass, local.id))
            else runCatching { container.xtreamRepository(server).loadChannels(user, pass).firstOrNull() }.getOrNull()?.let { FirstChannelLaunch(it.id, it.name, it.icon, XtreamUrlBuilder.live(server, user, pass, it.id)) }
        }
        val intent = launch?.let { Intent(this, PlayerActivity::class.java).apply { putExtra("url", it.url); putExtra("channel_id", it.id); putExtra("channel_name", it.name); putExtra("channel_icon", it.icon) } }
        return StartupPayload(intent, summary)
    }

    /**
     * No summary means no extras; otherwise the three counts go under the companion keys.
     */
    private fun attachBootstrapSummary(intent: Intent, summary: BootstrapSummary?) {
        if (summary == null) return
        intent.putExtra(EXTRA_BOOTSTRAP_TV_COUNT, summary.tvChannels)
            .putExtra(EXTRA_BOOTSTRAP_VOD_COUNT, summary.movies)
            .putExtra(EXTRA_BOOTSTRAP_SERIES_COUNT, summary.series)
    }

    /**
     * Runs the import on the IO dispatcher and wraps any thrown exception, including the
     * IllegalStateExceptions from the importers, in a failed Result.
     */
    private suspend fun ensureBootstrapData(savedLogin: Triple<String, String, String>): Result<BootstrapSummary?> {
        val (user, pass, server) = savedLogin
        return withContext(Dispatchers.IO) { runCatching { loadBootstrapData(server, user, pass) } }
    }

    /**
     * Imports only when the channel table is empty; otherwise it returns null and leaves updating
     * to the background refresh. Only the exact type "m3u" takes the M3U branch; any other value,
     * null included, is treated as xtream.
     */
    private suspend fun loadBootstrapData(server: String, user: String, pass: String): BootstrapSummary? {
        val container = AppContainer.get(this)
        val db = container.db
        val type = Prefs.loadPlaylistType(this)
        val hasChannels = db.channelDao().getAll().isNotEmpty()
        
        var summary: BootstrapSummary? = null
        if (type == "m3u") {
            val playlistUrl = Prefs.loadPlaylistUrl(this) ?: throw IllegalStateException("M3U playlist URL not set")
            if (!hasChannels) summary = importM3u(db, playlistUrl)
        } else {
            val xtream = container.xtreamRepository(server)
            // The login call only stores the account expiry. A failure, or a non-numeric or
            // missing expDate, is swallowed and does not stop the import.
            xtream.runCatching { login(user, pass).userInfo?.expDate?.toLongOrNull()?.let { Prefs.saveAccountExpiration(this@LoginActivity, it) } }
            if (!hasChannels) summary = importXtream(db, xtream, server, user, pass)
        }
        // Refresh in the background when the database was empty or EPG was never synced
        if (!hasChannels || Prefs.loadLastEpgSync(this) <= 0L) {
            PlaylistRefreshScheduler.enqueueNow(this@LoginActivity)
        }
        return summary
    }

    private suspend fun importM3u(db: AppDatabase, playlistUrl: String): BootstrapSummary {
        val body = if (playlistUrl.startsWith("http")) {
            L.d("M3U_DEBUG", "Fetching M3U from URL: $playlistUrl")
            val client = ApiClient.createSimpleClient()
            val request = Request.Builder().url(playlistUrl).build()

            val response = withContext(Dispatchers.IO) { client.newCall(request).execute() }
            if (!response.isSuccessful) {
                val location = response.header("Location")
                L.e("M3U_DEBUG", "Failed to load M3U playlist: ${response.code}, Location: $location")
                response.close()
                throw IllegalStateException("Failed to load M3U playlist: ${response.code}")
            }
            L.d("M3U_DEBUG", "M3U fetch successful, content length: ${response.body?.contentLength()}")
            response.body?.charStream() ?: throw IllegalStateException("M3U body is empty")
        } else {
            L.d("M3U_DEBUG", "Reading M3U from local file: $playlistUrl")
            val filePath = if (playlistUrl.startsWith("file://")) playlistUrl.substring(7) else playlistUrl
            val file = File(filePath)
            if (!file.exists()) {
                L.e("M3U_DEBUG", "Local M3U file not found: $playlistUrl")
                throw IllegalStateException("Local M3U file not found: $playlistUrl")
            }
            InputStreamReader(FileInputStream(file), Charsets.UTF_8)
        }

        L.d("M3U_DEBUG", "Starting M3U parsing...")
        // use closes the reader after parsing. A null result aborts before any table is touched.
        val channels = body.use { M3uParser.parse(it) } ?: throw IllegalStateException("M3U body is empty")
        L.d("M3U_DEBUG", "Parsed ${channels.size} channels from M3U")

        // Groups become categories in first-seen order, and channels without a group share
        // "Uncategorized". Ids are positions: groups [News, null, News, Sport] give [News,
        // Uncategorized, Sport] as m3u_cat_0, m3u_cat_1 and m3u_cat_2.
        val categories = channels.map { it.groupTitle ?: "Uncategorized" }.distinct()
        L.d("M3U_DEBUG", "Found ${categories.size} distinct groups")

        // All four tables are cleared, so an M3U import also removes VOD and series left by an
        // earlier xtream playlist.
        db.categoryDao().clearAll(); db.channelDao().clearAll(); db.vodDao().clearAll(); db.seriesDao().clearAll()
        db.categoryDao().insertAll(categories.mapIndexed { i, name -> CategoryEntity("m3u_cat_$i", name, "live") })
        val catMap = categories.mapIndexed { i, name -> name to "m3u_cat_$i" }.toMap()

        L.d("M3U_DEBUG", "Inserting ${channels.size} channels into database...")
        // Channel ids are 1-based playlist positions, not tvg ids, so they shift when the playlist
        // order changes. Catch-up days become hours: 3 days gives 72.
        db.channelDao().insertAll(channels.mapIndexed { i, channel ->
            val categoryName = channel.groupTitle ?: "Uncategorized"
            ChannelEntity(
                id = i + 1,
                name = channel.name,
                iconUrl = channel.tvgLogo,
                streamUrl = channel.streamUrl,
                sortOrder = i,
                categoryId = catMap[categoryName] ?: "m3u_cat_0",
                epgChannelId = channel.tvgId,
                hasArchive = channel.hasCatchup,
                archiveDurationHours = channel.catchupDays * 24
            )
        })
        // The sync time is saved only after both inserts succeed.
        Prefs.saveLastPlaylistSync(this, System.currentTimeMillis())
        return BootstrapSummary(tvChannels = channels.size, movies = 0, series = 0)
    }

    /**
     * The remote fetch runs before any clearing, so a failed download leaves the tables as they
     * were. VOD and series category ids get "vod:" and "series:" prefixes, so live "5", "vod:5"
     * and "series:5" cannot collide; item category ids get the same prefix so they still match.
     * Missing ids become "0", and missing names get a fixed placeholder.
     */
    private suspend fun importXtream(db: AppDatabase, xtream: XtreamRepository, server: String, user: String, pass: String): BootstrapSummary {
        val remote = coroutineScope { loadBootstrapPayload(xtream, user, pass) }
        db.categoryDao().clearAll()
        db.channelDao().clearAll()
        db.vodDao().clearAll()
        db.seriesDao().clearAll()

        val categories = remote.categories.map {
            CategoryEntity(
                id = it.id ?: "0",
                name = it.name ?: "Neznámý",
                type = "live"
            )
        } + remote.vodCategories.map {
            CategoryEntity(
                id = "vod:${it.id ?: "0"}",
                name = it.name ?: "Neznámý",
                type = "vod"
            )
        } + remote.seriesCategories.map {
            CategoryEntity(
                id = "series:${it.id ?: "0"}",
                name = it.name ?: "Neznámý",
                type = "series"
            )
        }

        db.categoryDao().insertAll(categories)
        // Each channel stores a live URL built from the credentials at import time. The archive
        // flag is set only when tvArchive equals 1, and a missing duration is stored as 0.
        val channels = remote.channels.mapIndexed { index, c ->
            ChannelEntity(
                c.id, c.name, c.icon,
                XtreamUrlBuilder.live(server, user, pass, c.id),
                index, c.categoryId, c.epgChannelId,
                c.tvArchive == 1, c.archiveDuration ?: 0
            )
        }
        db.channelDao().insertAll(channels)
        // VOD items without an extension default to "mp4"; the sort order follows the server's
        // list order.
        val vod = remote.vod.mapIndexed { index, v ->
            VodEntity(
                id = v.id,
                name = v.name ?: "Neznámý",
                categoryId = "vod:${v.categoryId ?: "0"}",
                sortOrder = index,
                streamExtension = v.extension ?: "mp4",
                poster = v.icon
            )
        }
        db.vodDao().insertAll(vod)
        val series = remote.series.map {
            SeriesEntity(
                id = it.id,
                name = it.name ?: "Neznámý",
                categoryId = "series:${it.categoryId ?: "0"}",
                cover = it.cover
            )
        }
        db.seriesDao().insertAll(series)
        // The sync time is written only after every insert succeeds.
        Prefs.saveLastPlaylistSync(this, System.currentTimeMillis())
        return BootstrapSummary(tvChannels = channels.size, movies = vod.size, series = series.size)
    }

    /**
     * Intent extra keys under which attachBootstrapSummary stores the import counts.
     */
    companion object {
        const val EXTRA_BOOTSTRAP_SERIES_COUNT = "extra_bootstrap_series_count"
        const val EXTRA_BOOTSTRAP_TV_COUNT = "extra_bootstrap_tv_count"
        const val EXTRA_BOOTSTRAP_VOD_COUNT = "extra_bootstrap_vod_count"
    }

}
