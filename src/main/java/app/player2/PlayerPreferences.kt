package app.player2

import android.content.SharedPreferences
import android.graphics.Color
import app.core.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.WeakHashMap

/*
 * The player settings under the names the player view model reads them by, each one read from the
 * same profile preferences key that AppPreferences itself uses.
 */

val AppPreferences.sharedPreferences: SharedPreferences get() = profilePrefs
val AppPreferences.prefs: SharedPreferences get() = profilePrefs

fun AppPreferences.livePlayerEngine(): String = getLivePlayerEngine()
fun AppPreferences.vodPlayerEngine(): String = getVodPlayerEngine()

/** Subtitle languages in order of preference, comma separated. */
fun AppPreferences.subtitleLanguages(): String = getSubtitleLanguages()
fun AppPreferences.audioLanguages(): String = getAudioLanguages()
fun AppPreferences.audioLanguageChoices(): Map<String, String> = getAudioChoiceByTitle()

fun AppPreferences.playbackSpeed(): String = profilePrefs.getString("playback_speed", "1.0") ?: "1.0"
fun AppPreferences.sizeSetting(): String = getSubtitleTextSize()
fun AppPreferences.outline(): Boolean = isSubtitleOutline()
fun AppPreferences.color(): Int = subtitleColor()
fun AppPreferences.opacityPercent(): Int = getSubtitleOpacity()
fun AppPreferences.position(): Int = getSubtitleBottomOffset()
fun AppPreferences.subtitlesEnabled(): Boolean = isSubtitlesEnabled()
fun AppPreferences.subtitleBackgroundEnabled(): Boolean = profilePrefs.getBoolean("subtitle_background", false)
fun AppPreferences.subtitleSizePercent(): Int = readIntSafe(100, "subtitle_scale")
fun AppPreferences.getSubtitleScale(vararg key: String?): Int = subtitleSizePercent()

/** The subtitle colour name ("WHITE", "YELLOW"...) as an ARGB colour; an unknown name gives white. */
fun AppPreferences.subtitleColor(): Int =
    runCatching { Color.parseColor(getSubtitleTextColor().lowercase()) }.getOrDefault(Color.WHITE)
fun AppPreferences.getSubtitleColor(): Int = subtitleColor()

/** True when subtitles are never picked automatically. */
fun AppPreferences.isNeverEnabled(): Boolean = !isSubtitleAutoSelect()
fun AppPreferences.isScrobblingEnabled(): Boolean = isTraktScrobbleEnabled()
fun AppPreferences.isPassthroughEnabled(): Boolean = isAudioPassthroughEnabled()
fun AppPreferences.preferSoftwareDecoders(): Boolean = !preferHardwareDecoders()
fun AppPreferences.bufferLevel(): Int = getBufferLevel()
fun AppPreferences.maxConnections(playlistId: Long): Int = getConnectionLimit(playlistId)
fun AppPreferences.readIntPref(default: Int, name: String): Int = readIntSafe(default, name)
fun AppPreferences.readInt(default: Int, name: String): Int = readIntSafe(default, name)

/** What happens to a paused-live recording when playback stops: the timeshift mode ("record_keep" keeps it). */
fun AppPreferences.recordingEndAction(): String = getTimeshiftMode()
private val timeshiftModeFlows =
    WeakHashMap<SharedPreferences, Pair<MutableStateFlow<String>, SharedPreferences.OnSharedPreferenceChangeListener>>()

// One flow per profile file, so after a profile switch the flow follows the new profile.
val AppPreferences.timeshiftModeFlow: StateFlow<String> get() = synchronized(timeshiftModeFlows) {
    timeshiftModeFlows.getOrPut(profilePrefs) {
        val flow = MutableStateFlow(getTimeshiftMode())
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> flow.value = getTimeshiftMode() }
        profilePrefs.registerOnSharedPreferenceChangeListener(listener)
        flow to listener
    }.first
}

/** The saved channel order of a playlist: channel ids, one a line. */
fun AppPreferences.getChannelOrder(playlistId: Long): List<String> =
    (profilePrefs.getString("channel_order_$playlistId", null) ?: "").lines().filter { it.isNotBlank() }

fun AppPreferences.saveAddonSource(key: String, source: String?) = setAddonSource(key, source)
