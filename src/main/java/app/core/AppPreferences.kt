/*
 * Wraps Android SharedPreferences behind typed getters and setters for settings kept in two
 * places: a device file shared by every profile, and a per-profile file chosen from the device's
 * current_profile_id when the object is built. Most settings the UI watches are loaded once into
 * StateFlows at construction. Setters that own a flow write the preference first and then publish
 * the same value. importSettings writes a batch of keys and then calls reloadFlows, which re-reads
 * every flow. The parental lock combines two device keys, the switch and the PIN hash, with a
 * session flag that lives only in memory. readIntSafe and readLongSafe accept values stored with
 * the other integer type and rewrite them.
 */
package app.core

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import app.catalog.ContentSortOrder
import app.catalog.LayoutStyle
import app.sync2.AdultContentFilter as AdultContent
import device.DeviceInfo
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/* Typed access to device and profile preferences, with StateFlows for the values the UI observes. */
class AppPreferences(val context: Context) {
    // Device-wide preferences, shared by all profiles.
    val devicePrefs: SharedPreferences =
        context.getSharedPreferences("", Context.MODE_PRIVATE)

    /* Per-profile settings partition. Profile 1 reads the device file; any other profile has its
     * own file. Device-scoped keys still route to [devicePrefs] via RoutedPreferences. */
    var profilePrefs: RoutedPreferences = openProfilePrefs(
        readLongSafe("current_profile_id", 1L, devicePrefs),
    )

    /** The key of each preference that changes, while collected. */
    val preferenceUpdates: Flow<String?> = callbackFlow {
        // trySend is used because the change listener cannot suspend; each collection of the flow
        // gets its own listener, which forwards only the changed key.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> trySend(key) }
        // The profile file is captured when collection starts. A collector that is already running
        // keeps listening to the same object even if profilePrefs is later reassigned, and it
        // unregisters from that same object.
        val prefs = profilePrefs
        prefs.registerOnSharedPreferenceChangeListener(listener)
        // awaitClose keeps the flow open until the collector cancels, then removes the listener
        // from the captured file.
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * Never stored. It starts false for each new instance, unlockParentalSession and
     * resetAdultUnlock flip it, and isAdultContentLocked reads it.
     */
    private val _parentalSessionUnlocked = MutableStateFlow(false)
    val parentalSessionUnlocked: StateFlow<Boolean> = _parentalSessionUnlocked

    /**
     * fromName receives null when the key is absent, so whatever it returns for null is the
     * starting order. reloadFlows repeats this read, so the two places must use the same key and
     * default.
     */
    private val _contentSortOrder =
        MutableStateFlow(ContentSortOrder.fromName(profilePrefs.getString("content_sort_order", null)))
    val contentSortOrder: StateFlow<ContentSortOrder> = _contentSortOrder.asStateFlow()

    private val _vodLayoutStyle =
        MutableStateFlow(LayoutStyle.fromName(profilePrefs.getString("vod_layout_style", null)))
    val vodLayoutStyle: StateFlow<LayoutStyle> = _vodLayoutStyle.asStateFlow()

    /**
     * The default true is repeated in reloadFlows. Changing one default without the other would
     * make the value jump after an import.
     */
    private val _homeContinueWatching = MutableStateFlow(profilePrefs.getBoolean("home_continue_watching", true))
    val homeContinueWatching: StateFlow<Boolean> = _homeContinueWatching.asStateFlow()

    /**
     * Read through readIntSafe, so a value stored as a Long is converted and rewritten as an Int
     * instead of throwing ClassCastException.
     */
    private val _textScale = MutableStateFlow(readIntSafe(100, "appearance_text_scale"))
    val textScale: StateFlow<Int> = _textScale.asStateFlow()

    /**
     * Public and mutable. markSourceDeleted writes storage before publishing, but a direct
     * assignment to this flow is not saved and is replaced on the next reloadFlows.
     */
    val deletedSourceKeys: MutableStateFlow<Set<String>> = MutableStateFlow(
        profilePrefs.getStringSet("deleted_source_keys", emptySet()) ?: emptySet(),
    )

    /**
     * GuideHours.normalize is applied to the stored int both here and in reloadFlows, so both
     * paths produce the same normalized value.
     */
    private val _guideVisibleHours =
        MutableStateFlow(GuideHours.normalize(profilePrefs.getInt("appearance_guide_visible_hours", 5)))
    val guideVisibleHours: StateFlow<Int> = _guideVisibleHours.asStateFlow()

    /**
     * No setter in this class writes these two. Only reloadFlows refreshes them from storage.
     */
    val logosFromGuide = MutableStateFlow(profilePrefs.getBoolean("logos_from_guide", false))
    val alsoUseProviderGuide = MutableStateFlow(profilePrefs.getBoolean("also_use_provider_guide", false))

    /**
     * getString is typed as nullable, so the elvis repeats the default to produce a non-null
     * String.
     */
    private val _clockFormat = MutableStateFlow(profilePrefs.getString("clock_format", "system") ?: "system")
    val clockFormat: StateFlow<String> = _clockFormat.asStateFlow()

    private val _playerClock = MutableStateFlow(profilePrefs.getString("player_clock", "") ?: "")
    val playerClock: StateFlow<String> = _playerClock.asStateFlow()

    /**
     * As with the sort order, LiveOsdStyle.fromName decides what a missing key (null) maps to.
     */
    private val _liveOsdStyle =
        MutableStateFlow(LiveOsdStyle.fromName(profilePrefs.getString("appearance_live_osd_style", null)))
    val liveOsdStyle: StateFlow<LiveOsdStyle> = _liveOsdStyle.asStateFlow()

    private val _subtitleLiveDisabled = MutableStateFlow(profilePrefs.getBoolean("subtitle_live_disabled", false))
    val subtitleLiveDisabled: StateFlow<Boolean> = _subtitleLiveDisabled.asStateFlow()

    private val _fastHorizontalNav = MutableStateFlow(profilePrefs.getBoolean("fast_horizontal_nav", false))
    val fastHorizontalNav: StateFlow<Boolean> = _fastHorizontalNav.asStateFlow()

    private val _smoothFocusScroll = MutableStateFlow(profilePrefs.getBoolean("smooth_focus_scroll", true))
    val smoothFocusScroll: StateFlow<Boolean> = _smoothFocusScroll.asStateFlow()

    /**
     * setAccentColor stores and publishes together. Any other writer of appearance_accent must
     * also update this flow, or the UI keeps the old colour until reloadFlows runs.
     */
    val accentColor = MutableStateFlow(profilePrefs.getString("appearance_accent", "purple") ?: "purple")
    val amoled = MutableStateFlow(profilePrefs.getBoolean("appearance_amoled", false))
    val appLanguage = MutableStateFlow(profilePrefs.getString("app_language", "system") ?: "system")
    val appearanceFont = MutableStateFlow(profilePrefs.getString("appearance_font", "poppins") ?: "poppins")
    val uiCorner = MutableStateFlow(profilePrefs.getString("appearance_ui_corner", "standard") ?: "standard")
    val posterCorner = MutableStateFlow(profilePrefs.getString("appearance_poster_corner", "pill") ?: "pill")

    /**
     * The default depends on the device: off when DeviceInfo.isLowEnd(context) returns true and on
     * otherwise, unless the profile has stored a value. reloadFlows recomputes the same default.
     */
    private val _autoplayTrailer =
        MutableStateFlow(profilePrefs.getBoolean("autoplay_trailer", !DeviceInfo.isLowEnd(context)))
    val autoplayTrailer: StateFlow<Boolean> = _autoplayTrailer.asStateFlow()

    /**
     * This runs inside the constructor, so readHomeLook may only use profilePrefs and readIntSafe,
     * both of which are ready at this point.
     */
    private val _homeLook = MutableStateFlow(readHomeLook())
    val homeLook: StateFlow<HomeLook> = _homeLook.asStateFlow()

    val trailerMuted = MutableStateFlow(profilePrefs.getBoolean("trailer_muted", false))
    /**
     * Number of seconds, default 5. Read through readIntSafe like the text scale.
     */
    val trailerDelaySeconds = MutableStateFlow(readIntSafe(5, "trailer_delay_seconds"))

    // On by default.
    val diagnosticsEnabled = MutableStateFlow(
        if (profilePrefs.contains("diagnostics_enabled")) {
            // Same result as getBoolean with default true alone: an absent key reads as true
            // either way. reloadFlows repeats the same check.
            profilePrefs.getBoolean("diagnostics_enabled", true)
        } else {
            true
        },
    )

    /**
     * Null when no Trakt account name has been stored.
     */
    private val _traktUsername = MutableStateFlow(profilePrefs.getString("trakt_username", null))
    val traktUsername: StateFlow<String?> = _traktUsername.asStateFlow()

    /**
     * Defaults to enabled. There is no setter here; only reloadFlows refreshes it.
     */
    val ffmpegAudioEnabled = MutableStateFlow(profilePrefs.getBoolean("ffmpeg_audio_enabled", true))

    private val _traktSyncWatched = MutableStateFlow(profilePrefs.getBoolean("trakt_sync_watched", true))
    val traktSyncWatched: StateFlow<Boolean> = _traktSyncWatched.asStateFlow()

    /**
     * Publicly mutable, unlike its three sibling Trakt flows. setTraktOption and reloadFlows both
     * write it.
     */
    val traktScrobble = MutableStateFlow(profilePrefs.getBoolean("trakt_scrobble", true))

    private val _traktSyncContinueWatching =
        MutableStateFlow(profilePrefs.getBoolean("trakt_sync_continue_watching", true))
    val traktSyncContinueWatching: StateFlow<Boolean> = _traktSyncContinueWatching.asStateFlow()

    /**
     * A free-form string defaulting to "both". setContinueWatchingSource stores whatever it is
     * given without checking it.
     */
    private val _continueWatchingSource =
        MutableStateFlow(profilePrefs.getString("continue_watching_source", "both") ?: "both")
    val continueWatchingSource: StateFlow<String> = _continueWatchingSource.asStateFlow()

    private val _traktSyncWatchlist = MutableStateFlow(profilePrefs.getBoolean("trakt_sync_watchlist", true))
    val traktSyncWatchlist: StateFlow<Boolean> = _traktSyncWatchlist.asStateFlow()

    /**
     * Only a missing key (null) takes the default, so with no stored set "radio" is hidden. An
     * explicitly stored empty set hides nothing.
     */
    private val _hiddenMenuItems =
        MutableStateFlow(profilePrefs.getStringSet("menu_hidden", null) ?: setOf("radio"))
    val hiddenMenuItems: StateFlow<Set<String>> = _hiddenMenuItems.asStateFlow()

    /**
     * Ids are stored as a set of decimal strings. Entries that do not parse as Long are dropped
     * silently, for example {"4","x"} gives {4}.
     */
    fun getHiddenFromListsPlaylistIds(): Set<Long> =
        (profilePrefs.getStringSet("hidden_from_lists_playlist_ids", emptySet()) ?: emptySet<String>())
            .mapNotNull { it.toLongOrNull() }
            .toSet()

    /**
     * A null or blank value removes the key; anything else is stored trimmed. getSubdlApiKey maps
     * blank back to null, so both sides treat absent as unset.
     */
    fun setSubdlApiKey(value: String?) {
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("subdl_api_key", value.trim()) else remove("subdl_api_key")
        }
    }

    /**
     * Fallback chain: the live-specific engine, then the shared player_engine key, then
     * "EXOPLAYER". With only player_engine = X stored, both the live and the VOD getters return X.
     */
    fun getLivePlayerEngine(): String =
        profilePrefs.getString("player_engine_live", null)
            ?: profilePrefs.getString("player_engine", "EXOPLAYER")
            ?: "EXOPLAYER"

    /**
     * Same rule as setSubdlApiKey: trimmed value, or the key removed when null or blank.
     */
    fun setSubsourceApiKey(value: String?) {
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("subsource_api_key", value.trim()) else remove("subsource_api_key")
        }
    }

    /**
     * Defaults to "channels"; the right-hand action below defaults to "guide".
     */
    fun getLiveLeftAction(): String = profilePrefs.getString("live_left_action", "channels") ?: "channels"

    /**
     * Same rule as setSubdlApiKey.
     */
    fun setTmdbApiKey(value: String?) {
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("tmdb_api_key", value.trim()) else remove("tmdb_api_key")
        }
    }

    fun getLiveRightAction(): String = profilePrefs.getString("live_right_action", "guide") ?: "guide"

    /**
     * Same rule as setSubdlApiKey.
     */
    fun setTvmazeApiKey(value: String?) {
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("tvmaze_api_key", value.trim()) else remove("tvmaze_api_key")
        }
    }

    /**
     * Reads the cached flow, not storage. It reflects the value from construction or from the last
     * reloadFlows.
     */
    fun isSubtitleLiveDisabled(): Boolean = _subtitleLiveDisabled.value

    // Recording storage: the chosen destination's id, the picked folder's tree URI and the SMB
    // share's free space as last measured (-1 unknown).
    val recordingDestination: String? get() = profilePrefs.getString("recording_destination", null)
    val recordingFolder: String? get() = profilePrefs.getString("recording_folder_uri", null)
    /**
     * Read from devicePrefs rather than the profile file, so every profile sees the same
     * measurement.
     */
    val recordingSmbFree: Long get() = devicePrefs.getLong("recording_smb_free", -1L)

    /**
     * Under SharedPreferences.Editor rules, putString with null removes the key, so passing null
     * clears the active VPN.
     */
    fun setActiveVpnId(value: String?) {
        profilePrefs.edit { putString("vpn_active_id", value) }
    }

    fun getMdblistApiKey(): String? =
        profilePrefs.getString("mdblist_api_key", null)?.takeUnless { it.isBlank() }

    /**
     * The interval comes from sync_interval_days in days, default 7. Zero or a negative value
     * turns automatic sync off for every playlist.
     */
    fun isSyncDue(playlistId: Long): Boolean {
        val intervalDays = readIntSafe(7, "sync_interval_days")
        if (intervalDays <= 0) return false
        // The multiplication is done in Long to avoid Int overflow. Example: interval 7 with a
        // last sync 6 days ago gives 518400000 ms elapsed, which is below 604800000, so the result
        // is false. A playlist that was never synced reads 0, so it is always due.
        return System.currentTimeMillis() - readLongSafe("last_sync_$playlistId", 0L, profilePrefs) >=
            intervalDays * 86400000L
    }

    /**
     * Same "radio" default as the hiddenMenuItems flow. reloadFlows uses this method so the two
     * cannot drift apart.
     */
    fun loadHiddenMenuItems(): Set<String> = profilePrefs.getStringSet("menu_hidden", null) ?: setOf("radio")

    fun getSportsFavoriteTeams(): List<FavoriteTeam> {
        // Entries are separated by commas. Each entry is split again into up to three fields.
        val raw = profilePrefs.getString("sports_favorite_teams", null) ?: return emptyList()
        return raw.split(',').mapNotNull { entry ->
            val parts = entry.split(*charArrayOf())
            val name = parts.getOrNull(0)?.trim() ?: ""
            // Entries with a blank first field are skipped. A missing second field becomes the
            // empty string, and a blank third field becomes null.
            if (name.isBlank()) {
                null
            } else {
                FavoriteTeam(
                    name,
                    parts.getOrNull(1)?.trim() ?: "",
                    parts.getOrNull(2)?.trim()?.takeUnless { it.isBlank() },
                )
            }
        }
    }

    fun getOmdbApiKey(): String? =
        profilePrefs.getString("omdb_api_key", null)?.takeUnless { it.isBlank() }

    fun getFollowedSports(): List<String> {
        // A missing key gives ["Soccer"], but a stored empty string gives an empty list, so the
        // user can follow no sports at all.
        val raw = profilePrefs.getString("sports_followed", null) ?: return listOf("Soccer")
        return raw.split(',').map { it.trim() }.filter { it.isNotBlank() }
    }

    fun getAudioStereoDownmix(): String = profilePrefs.getString("audio_stereo_downmix", "auto") ?: "auto"

    fun getSportsHiddenLeagues(): Set<String> {
        // Comma-separated and trimmed; blanks are dropped and duplicates merged by toSet.
        val raw = profilePrefs.getString("sports_hidden_leagues", null) ?: return emptySet()
        return raw.split(',').map { it.trim() }.filter { it.isNotBlank() }.toSet()
    }

    fun getSubdlApiKey(): String? =
        profilePrefs.getString("subdl_api_key", null)?.takeUnless { it.isBlank() }

    /**
     * Defaults to "All", which is also the first entry of SPORTS_REGIONS.
     */
    fun getSportsRegion(): String = profilePrefs.getString("sports_region", "All") ?: "All"

    fun getSubsourceApiKey(): String? =
        profilePrefs.getString("subsource_api_key", null)?.takeUnless { it.isBlank() }

    fun isForeignUiLanguage(): Boolean = !getUiLanguage().startsWith("")

    /** TMDB texts are asked for in the interface language when it is not the default one. */
    fun isTmdbLocalizationEnabled(): Boolean = isForeignUiLanguage()

    fun isSubtitleBold(): Boolean = profilePrefs.getBoolean("subtitle_bold", false)

    // Unlocks adult content for the rest of this session.
    fun unlockParentalSession() {
        // Only the in-memory flag is set. A new AppPreferences instance starts locked again.
        _parentalSessionUnlocked.value = true
    }

    /**
     * Defaults to 5 and is read through readIntSafe.
     */
    fun getSubtitleBottomOffset(): Int = readIntSafe(5, "subtitle_bottom_offset")

    fun getSubtitleTextColor(): String = profilePrefs.getString("subtitle_text_color", "WHITE") ?: "WHITE"

    /**
     * Blank is turned into the empty string. The value is not trimmed.
     */
    fun getSubtitleLanguages(): String =
        profilePrefs.getString("subtitle_languages", "")?.takeUnless { it.isBlank() } ?: ""

    /**
     * Defaults to 100.
     */
    fun getSubtitleOpacity(): Int = readIntSafe(100, "subtitle_opacity")

    fun isSubtitleOutline(): Boolean = profilePrefs.getBoolean("subtitle_outline", true)

    fun getSubtitleTextSize(): String = profilePrefs.getString("subtitle_text_size", "") ?: ""

    fun getTimeshiftMode(): String = profilePrefs.getString("timeshift_mode", "record") ?: "record"

    fun getTmdbApiKey(): String? =
        profilePrefs.getString("tmdb_api_key", null)?.takeUnless { it.isBlank() }

    /** Stores one of the Trakt sync switches under its key and updates its flow. */
    fun setTraktOption(key: String, enabled: Boolean) {
        // The boolean is stored under any key passed in, but only the four Trakt keys below also
        // update a flow. Any other key is written without a flow change.
        profilePrefs.edit { putBoolean(key, enabled) }
        when (key) {
            "trakt_sync_watched" -> _traktSyncWatched.value = enabled
            "trakt_scrobble" -> traktScrobble.value = enabled
            "trakt_sync_continue_watching" -> _traktSyncContinueWatching.value = enabled
            "trakt_sync_watchlist" -> _traktSyncWatchlist.value = enabled
        }
    }

    fun setContinueWatchingSource(source: String) {
        // Stored first, then published, matching the other setters that own a flow.
        profilePrefs.edit { putString("continue_watching_source", source) }
        _continueWatchingSource.value = source
    }

    /**
     * These four read the flows, not storage.
     */
    fun isTraktScrobbleEnabled(): Boolean = traktScrobble.value

    fun isTraktSyncContinueWatchingEnabled(): Boolean = _traktSyncContinueWatching.value

    fun isTraktSyncWatchedEnabled(): Boolean = _traktSyncWatched.value

    fun isTraktSyncWatchlistEnabled(): Boolean = _traktSyncWatchlist.value

    fun getTvmazeApiKey(): String? =
        profilePrefs.getString("tvmaze_api_key", null)?.takeUnless { it.isBlank() }

    /**
     * Same fallback chain as getLivePlayerEngine, with player_engine_vod tried first.
     */
    fun getVodPlayerEngine(): String =
        profilePrefs.getString("player_engine_vod", null)
            ?: profilePrefs.getString("player_engine", "EXOPLAYER")
            ?: "EXOPLAYER"

    // The active playlist first, then the extra active ones, without those hidden from lists.
    // Falls back to the active playlist alone when everything is hidden.
    fun getActivePlaylistIds(): List<Long> {
        // With no active playlist the result is empty, even when extra ids are stored.
        val primary = getActivePlaylistId() ?: return emptyList()
        val hidden = getHiddenFromListsPlaylistIds()
        // The primary is removed from the extras so it is not listed twice. Example: primary 3,
        // extras {5,3,7}, hidden {5} gives [3,7].
        val visible = (listOf(primary) + getExtraActivePlaylistIds().filter { it != primary })
            .filter { it !in hidden }
        // Example: with hidden {3,5,7} every id is filtered out, and [3] is returned.
        return if (visible.isEmpty()) listOf(primary) else visible
    }

    // Alternate hosts for a playlist, trimmed, blank entries dropped.
    fun getAlternateHosts(playlistId: Long): List<String> =
        profilePrefs.getString("alternate_hosts_$playlistId", null)
            ?.split(*charArrayOf())
            ?.map { it.trim() }
            ?.filter { it.isNotBlank() }
            .orEmpty()

    /* Applies imported values, skipping local-only keys. Numbers under the long-valued prefixes
     * are stored as Long, other whole numbers as Int. The flows are refreshed afterwards. */
    fun importSettings(values: LinkedHashMap<String, Any?>) {
        val editor = profilePrefs.edit()
        for ((key, value) in values) {
            // A key is skipped on an exact match or a prefix match, so the "trakt_" entry keeps
            // every Trakt key out, including the sync switches.
            if (LOCAL_ONLY_PREFIXES.any { key == it || key.startsWith(it) }) continue
            // A value of any other type, including null, has no branch. It is ignored and the
            // stored value stays as it was.
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Number -> when {
                    // The Long-prefix test comes before the Float test, so a Double under such a
                    // key is truncated to a Long, for example 12.9 becomes 12.
                    SYNC_EXCLUDED_PREFIXES.any { key == it || key.startsWith(it) } ->
                        editor.putLong(key, value.toLong())
                    // Float and Double are stored as Float. Every other Number goes through toInt,
                    // so a Long beyond Int range wraps, for example 4294967297 becomes 1.
                    value is Float || value is Double -> editor.putFloat(key, value.toFloat())
                    else -> editor.putInt(key, value.toInt())
                }
                is String -> editor.putString(key, value)
                is Collection<*> -> editor.putStringSet(key, value.mapNotNull { it?.toString() }.toSet())
            }
        }
        // One apply covers the whole batch. reloadFlows is called after it so the flows re-read
        // the imported values.
        editor.apply()
        reloadFlows()
    }

    // Stored as "title\tchoice" lines.
    fun getAudioChoiceByTitle(): Map<String, String> {
        // Missing key gives an empty map.
        val raw = profilePrefs.getString("audio_choice_by_title", null) ?: return emptyMap()
        return raw.split("\n").mapNotNull { line ->
            val tab = line.indexOf('\t')
            // Each line is split at its first tab. Lines with no tab, or a tab at index 0 (an
            // empty title), are dropped. "A\tB\tC" maps "A" to "B\tC". When a title repeats, the
            // later choice wins but the title keeps its first position in the map.
            if (tab <= 0) null else line.substring(0, tab) to line.substring(tab + 1)
        }.toMap(LinkedHashMap())
    }

    /**
     * Both checks must pass: the lock must be active and AdultContent must classify the name as
     * adult.
     */
    fun isLockedAdult(name: String): Boolean = isAdultContentLocked() && AdultContent.isAdult(name)

    // A positive custom limit wins over the provider's reported maximum.
    fun getConnectionLimit(playlistId: Long): Int {
        // The custom limit is one profile-wide key, not per playlist. A value of 0 or less falls
        // through to the per-playlist provider value, which itself defaults to 0.
        val custom = readIntSafe(0, "connection_limit_custom")
        return custom.takeIf { it > 0 } ?: readIntSafe(0, "provider_max_connections_$playlistId")
    }

    fun verifyParentPin(code: String): Boolean {
        // With no stored hash every code fails, so verification cannot succeed until a PIN has
        // been set.
        val stored = devicePrefs.getString("parent_pin_hash", null) ?: return false
        // Compares hex strings. hashPin produces lowercase hex, so the stored hash must use the
        // same case.
        return stored == hashPin(code)
    }

    fun getUiLanguage(): String {
        // When the chosen app language resolves to the system tag, the device locale's language
        // code is used instead.
        val language = if (AppLanguages.findByTag(appLanguage.value).tag == "system") {
            Locale.getDefault().language
        } else {
            AppLanguages.findByTag(appLanguage.value).tag.replace("", "-")
        }
        return if (language.isBlank() || language == "") "" else language
    }

    fun readHomeLook(): HomeLook {
        val hero = profilePrefs.getBoolean("home_hero", false)
        val heroAutoRotate = profilePrefs.getBoolean("home_hero_rotate", true)
        // Clamped to 5..20, so a stored 30 reads as 20 and a stored 2 reads as 5.
        val heroRotateSeconds = readIntSafe(8, "home_hero_rotate_secs").coerceIn(5, 20)
        val fullscreenBackdrop = profilePrefs.getBoolean("home_full_backdrop", false)
        val backdropFollowsFocus = profilePrefs.getBoolean("home_backdrop_focus", true)
        val cardStyleName = profilePrefs.getString("home_card_style", null)
        // An unknown or missing name falls back to CLASSIC, so renaming an enum entry silently
        // resets profiles that stored the old name.
        val cardStyle = HomeCardStyle.entries.firstOrNull { it.name == cardStyleName } ?: HomeCardStyle.CLASSIC
        // Clamped to 0..5, default 2.
        val expandDelaySeconds = readIntSafe(2, "home_expand_delay").coerceIn(0, 5)
        val tvMotion = profilePrefs.getBoolean("home_tv_motion", false)
        val reduceMotion = profilePrefs.getBoolean("home_reduce_motion", false)
        return HomeLook(
            hero,
            heroAutoRotate,
            heroRotateSeconds,
            fullscreenBackdrop,
            backdropFollowsFocus,
            cardStyle,
            expandDelaySeconds,
            tvMotion,
            reduceMotion,
        )
    }

    fun getPlaylistExtras(playlistId: Long): List<Any> = Collections.emptyList()

    // Reads an Int, falling back to a stored Long, and repairs the stored value to an Int.
    fun readIntSafe(default: Int, name: String): Int = try {
        // Argument order is (default, key), unlike readLongSafe, which takes (key, default,
        // preferences). This method always reads profilePrefs.
        profilePrefs.getInt(name, default)
    } catch (e: ClassCastException) {
        // If the Long read also fails, for example because a String is stored, the default is
        // used. A Long beyond Int range is truncated by toInt.
        val repaired = runCatching { profilePrefs.getLong(name, default.toLong()).toInt() }.getOrDefault(default)
        // The repaired value is written back, overwriting the mistyped one, so later reads take
        // the normal path.
        profilePrefs.edit { putInt(name, repaired) }
        Log.w("AppPreferences", "repaired mistyped preference: $name")
        repaired
    }

    /**
     * Returns an empty set when nothing is stored for the playlist.
     */
    fun getDisabledEpgUrls(playlistId: Long): Set<String> =
        profilePrefs.getStringSet("disabled_epg_urls_$playlistId", emptySet()) ?: emptySet()

    /** The playlist whose removal is pending (`LogoutAction` drops the marker when it names the removed one). */
    fun pendingDeletePlaylistId(): Long? =
        profilePrefs.getLong("pending_delete_playlist_id", -1L).takeIf { it >= 0L }

    fun setPendingDeletePlaylistId(playlistId: Long?) {
        // Null removes the marker. A negative id can be stored, but pendingDeletePlaylistId reads
        // it as no pending removal.
        profilePrefs.edit { if (playlistId == null) remove("pending_delete_playlist_id") else putLong("pending_delete_playlist_id", playlistId) }
    }

    fun saveProviderMaxConnections(playlistId: Long, count: Int) {
        // Stored as an Int and read back by getConnectionLimit when no positive custom limit is
        // set.
        profilePrefs.edit { putInt("provider_max_connections_$playlistId", count) }
    }

    fun setDisabledEpgUrls(playlistId: Long, urls: Set<String>) {
        // Replaces the whole stored set for that playlist.
        profilePrefs.edit { putStringSet("disabled_epg_urls_$playlistId", urls) }
    }

    /**
     * The stored report is split, and blank pieces are dropped when it is read back.
     */
    fun getEpgLinkReport(playlistId: Long): ArrayList<String> =
        (profilePrefs.getString("epg_link_report_$playlistId", "") ?: "")
            .split(*charArrayOf())
            .filterTo(ArrayList()) { it.isNotBlank() }

    // Re-reads the stored values into the flows.
    fun reloadFlows() {
        // Each line must mirror the matching initial read above, with the same key and default. A
        // flow left out of this method keeps its old value after importSettings.
        // parentalSessionUnlocked is not touched here.
        _guideVisibleHours.value = GuideHours.normalize(profilePrefs.getInt("appearance_guide_visible_hours", 5))
        _homeLook.value = readHomeLook()
        _contentSortOrder.value = ContentSortOrder.fromName(profilePrefs.getString("content_sort_order", null))
        _vodLayoutStyle.value = LayoutStyle.fromName(profilePrefs.getString("vod_layout_style", null))
        _homeContinueWatching.value = profilePrefs.getBoolean("home_continue_watching", true)
        _textScale.value = readIntSafe(100, "appearance_text_scale")
        logosFromGuide.value = profilePrefs.getBoolean("logos_from_guide", false)
        alsoUseProviderGuide.value = profilePrefs.getBoolean("also_use_provider_guide", false)
        _clockFormat.value = profilePrefs.getString("clock_format", "system") ?: "system"
        _playerClock.value = profilePrefs.getString("player_clock", "") ?: ""
        _liveOsdStyle.value = LiveOsdStyle.fromName(profilePrefs.getString("appearance_live_osd_style", null))
        _subtitleLiveDisabled.value = profilePrefs.getBoolean("subtitle_live_disabled", false)
        _fastHorizontalNav.value = profilePrefs.getBoolean("fast_horizontal_nav", false)
        _smoothFocusScroll.value = profilePrefs.getBoolean("smooth_focus_scroll", true)
        accentColor.value = profilePrefs.getString("appearance_accent", "purple") ?: "purple"
        amoled.value = profilePrefs.getBoolean("appearance_amoled", false)
        appLanguage.value = profilePrefs.getString("app_language", "system") ?: "system"
        appearanceFont.value = profilePrefs.getString("appearance_font", "poppins") ?: "poppins"
        posterCorner.value = profilePrefs.getString("appearance_poster_corner", "pill") ?: "pill"
        uiCorner.value = profilePrefs.getString("appearance_ui_corner", "standard") ?: "standard"
        // Recomputes the device-dependent default, as the initializer does.
        _autoplayTrailer.value = profilePrefs.getBoolean("autoplay_trailer", !DeviceInfo.isLowEnd(context))
        trailerMuted.value = profilePrefs.getBoolean("trailer_muted", false)
        trailerDelaySeconds.value = readIntSafe(5, "trailer_delay_seconds")
        diagnosticsEnabled.value = if (profilePrefs.contains("diagnostics_enabled")) {
            profilePrefs.getBoolean("diagnostics_enabled", true)
        } else {
            true
        }
        ffmpegAudioEnabled.value = profilePrefs.getBoolean("ffmpeg_audio_enabled", true)
        _traktUsername.value = profilePrefs.getString("trakt_username", null)
        _traktSyncWatched.value = profilePrefs.getBoolean("trakt_sync_watched", true)
        traktScrobble.value = profilePrefs.getBoolean("trakt_scrobble", true)
        _traktSyncContinueWatching.value = profilePrefs.getBoolean("trakt_sync_continue_watching", true)
        _traktSyncWatchlist.value = profilePrefs.getBoolean("trakt_sync_watchlist", true)
        _continueWatchingSource.value = profilePrefs.getString("continue_watching_source", "both") ?: "both"
        // Goes through loadHiddenMenuItems so the "radio" default stays the same as in the
        // initializer.
        _hiddenMenuItems.value = loadHiddenMenuItems()
        deletedSourceKeys.value = profilePrefs.getStringSet("deleted_source_keys", emptySet()) ?: emptySet()
    }

    /**
     * Returns 0 when nothing is stored.
     */
    fun getEpgRefreshHours(playlistId: Long): Int = readIntSafe(0, "epg_refresh_hours_$playlistId")

    fun markSourceDeleted(key: String) {
        // Blank keys are ignored.
        if (key.isBlank()) return
        // The + operator builds a new set, so the current flow value is never changed in place.
        // Adding a key that is already present gives an equal set, and the StateFlow does not
        // emit.
        val updated = deletedSourceKeys.value + key
        // Written before the flow is updated, so collectors never see a key that is not yet
        // stored.
        profilePrefs.edit { putStringSet("deleted_source_keys", updated) }
        deletedSourceKeys.value = updated
    }

    // All profile values except the local-only keys.
    fun exportSettings(): LinkedHashMap<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        for ((key, value) in profilePrefs.all) {
            // Uses the same test as importSettings, so a key excluded on export is also excluded
            // on import.
            if (LOCAL_ONLY_PREFIXES.any { key == it || key.startsWith(it) }) continue
            result[key] = value
        }
        return result
    }

    /* Opens a profile's preferences. The first time a separate profile file is opened, the
     * device's active playlist is copied into it. */
    fun openProfilePrefs(profileId: Long): RoutedPreferences {
        // Called from the profilePrefs initializer, so it may only rely on context and
        // devicePrefs. Profile 1 maps to the device file itself; other ids open a file named from
        // the id.
        val preferences = if (profileId == 1L) {
            devicePrefs
        } else {
            context.getSharedPreferences("" + profileId, Context.MODE_PRIVATE)
        }
        // The identity check keeps the migration away from the device file. The scope flag makes
        // it run only once per profile file.
        if (preferences !== devicePrefs && !preferences.getBoolean("profile_playlist_scope_v1", false)) {
            val editor = preferences.edit()
            // A profile that already has an active playlist is never overwritten.
            if (!preferences.contains("active_playlist_id")) {
                // Read through all and Number, so a value stored as either an Int or a Long is
                // accepted and copied as a Long.
                val active = devicePrefs.all["active_playlist_id"] as? Number
                if (active != null) {
                    editor.putLong("active_playlist_id", active.toLong())
                }
            }
            // The flag is set even when nothing was copied, so a device active playlist chosen
            // after the first open is never copied in.
            editor.putBoolean("profile_playlist_scope_v1", true).apply()
        }
        // Both files are handed to RoutedPreferences, which decides which keys go to the device
        // file.
        return RoutedPreferences(devicePrefs, preferences)
    }

    // Saved item order for a playlist.
    fun getFavoriteOrder(playlistId: Long): List<String> =
        profilePrefs.getString("favorite_order_$playlistId", null)
            ?.split(*charArrayOf())?.filter { it.isNotBlank() }.orEmpty()

    /**
     * Returns Long.MIN_VALUE when no offset is stored, and callers must tell that apart from a
     * real offset.
     */
    fun getServerClockOffset(playlistId: Long): Long =
        readLongSafe("server_clock_offset_$playlistId", Long.MIN_VALUE, profilePrefs)

    /**
     * A missing or negative value gives null, while a stored 0 is returned as a valid id.
     */
    fun getActivePlaylistId(): Long? =
        readLongSafe("active_playlist_id", -1L, profilePrefs).takeIf { it >= 0L }

    fun setAccentColor(value: String) {
        // Stored, then published to accentColor.
        profilePrefs.edit { putString("appearance_accent", value) }
        accentColor.value = value
    }

    /* Adult content is locked when the switch is on, a PIN is set, and it hasn't been unlocked
     * this session. */
    fun isAdultContentLocked(): Boolean =
        devicePrefs.getBoolean("lock_adult_groups", false) && hasParentPin() && !_parentalSessionUnlocked.value

    fun setActivePlaylistId(playlistId: Long?) {
        // Stored as a Long. getActivePlaylistId reads through readLongSafe, so an Int stored by
        // other code is also accepted.
        profilePrefs.edit {
            if (playlistId == null) remove("active_playlist_id") else putLong("active_playlist_id", playlistId)
        }
    }

    fun isEnabled(): Boolean = true

    fun setAddonSource(addonId: String, source: String?) {
        // addon_source_ keys are local-only, so they are never exported or imported.
        val key = "addon_source_" + addonId
        profilePrefs.edit {
            if (!source.isNullOrBlank()) putString(key, source) else remove(key)
        }
    }

    fun isAmoled(): Boolean = amoled.value

    fun setContentSortOrder(value: ContentSortOrder) {
        // Stores the enum's name, which ContentSortOrder.fromName turns back into the enum on the
        // next reload.
        profilePrefs.edit { putString("content_sort_order", value.name) }
        _contentSortOrder.value = value
    }

    fun getAudioLanguages(): String =
        profilePrefs.getString("audio_languages", "")?.takeUnless { it.isBlank() } ?: ""

    // Does not persist anything.
    fun writeAlternateHosts(playlistId: Long, value: String?) {}

    fun setAlternateHosts(playlistId: Long, hosts: ArrayList<String>) {
        // Each host is trimmed and blanks are dropped. An all-blank list passes null instead of an
        // empty string.
        val joined = hosts.map { it.trim() }.filter { it.isNotBlank() }.joinToString("\n")
        writeAlternateHosts(playlistId, if (joined.isBlank()) null else joined)
    }

    /**
     * Defaults to true.
     */
    fun isSubtitleAutoSelect(): Boolean = profilePrefs.getBoolean("subtitle_auto_select", true)

    /** The guide (XMLTV) addresses configured for a playlist, in the order they were added. */
    fun getCustomEpgUrls(playlistId: Long): List<String> =
        (profilePrefs.getString("custom_epg_urls_$playlistId", "") ?: "").lines().filter { it.isNotBlank() }

    fun setCustomEpgUrls(playlistId: Long, urls: List<String>) {
        // distinct keeps the first occurrence of each URL and its order, so [a, b, a] is stored as
        // "a\nb". getCustomEpgUrls splits the lines back.
        profilePrefs.edit { putString("custom_epg_urls_$playlistId", urls.distinct().joinToString("\n")) }
    }

    /** How many of the playlist's guide addresses loaded at the last sync. */
    fun setEpgSourceCount(playlistId: Long, count: Int) {
        // Stored as an Int per playlist.
        profilePrefs.edit { putInt("epg_source_count_$playlistId", count) }
    }

    fun setEpgLinkReport(playlistId: Long, lines: ArrayList<String>) {
        val key = "epg_link_report_$playlistId"
        // Joined with newlines and read back by getEpgLinkReport.
        profilePrefs.edit { putString(key, lines.joinToString("\n")) }
    }

    fun isAutoplayTrailer(): Boolean = _autoplayTrailer.value

    fun setExtraActivePlaylistIds(ids: LinkedHashSet<Long>) {
        profilePrefs.edit {
            // An empty set removes the key, and getExtraActivePlaylistIds then reads an empty set.
            // Ids are stored as decimal strings.
            if (ids.isEmpty()) {
                remove("extra_active_playlist_ids")
            } else {
                putStringSet("extra_active_playlist_ids", ids.map { it.toString() }.toSet())
            }
        }
    }

    /**
     * Clamped to 0..2, so a stored 5 reads as 2. Read with getInt directly.
     */
    fun getBufferLevel(): Int = profilePrefs.getInt("buffer_level", 0).coerceIn(0, 2)

    fun setFavoriteOrder(playlistId: Long, ids: ArrayList<String>) {
        val key = "favorite_order_$playlistId"
        // Joined with newlines. getFavoriteOrder drops blank entries when reading, so an empty id
        // is lost.
        profilePrefs.edit { putString(key, ids.joinToString("\n")) }
    }

    /**
     * Read from the device file, not the profile file.
     */
    fun isKidsProfile(): Boolean = devicePrefs.getBoolean("current_profile_kids", false)

    fun setHiddenFromListsPlaylistIds(ids: LinkedHashSet<Long>) {
        profilePrefs.edit {
            // Same rule as setExtraActivePlaylistIds: an empty set removes the key.
            if (ids.isEmpty()) {
                remove("hidden_from_lists_playlist_ids")
            } else {
                putStringSet("hidden_from_lists_playlist_ids", ids.map { it.toString() }.toSet())
            }
        }
    }

    fun isDiagnosticsEnabled(): Boolean = diagnosticsEnabled.value

    fun setHomeLook(look: HomeLook) {
        // All nine fields go through one editor and one apply.
        val editor = profilePrefs.edit()
        editor.putBoolean("home_hero", look.hero)
        editor.putBoolean("home_hero_rotate", look.heroAutoRotate)
        editor.putInt("home_hero_rotate_secs", look.heroRotateSeconds)
        editor.putBoolean("home_full_backdrop", look.fullscreenBackdrop)
        editor.putBoolean("home_backdrop_focus", look.backdropFollowsFocus)
        editor.putString("home_card_style", look.cardStyle.name)
        editor.putInt("home_expand_delay", look.expandDelaySeconds)
        editor.putBoolean("home_tv_motion", look.tvMotion)
        editor.putBoolean("home_reduce_motion", look.reduceMotion)
        editor.apply()
        // Publishes the object as given. Values are stored unclamped, and clamping happens only in
        // readHomeLook, so heroRotateSeconds 30 shows as 30 here but as 20 after the next
        // reloadFlows.
        _homeLook.value = look
    }

    /**
     * Default 3, clamped to 1..14, so a stored 0 reads as 1.
     */
    fun getEpgDaysAhead(): Int = readIntSafe(3, "epg_days_ahead").coerceIn(1, 14)

    fun setLastSync(playlistId: Long, time: Long) {
        val key = "last_sync_$playlistId"
        // Stored as a Long. The last_sync_ prefix is local-only, so sync times are never exported.
        profilePrefs.edit { putLong(key, time) }
    }

    /**
     * Non-numeric entries are dropped, as in getHiddenFromListsPlaylistIds.
     */
    fun getExtraActivePlaylistIds(): Set<Long> =
        (profilePrefs.getStringSet("extra_active_playlist_ids", emptySet()) ?: emptySet<String>())
            .mapNotNull { it.toLongOrNull() }
            .toSet()

    fun setMdblistApiKey(value: String?) {
        // Same trim-or-remove rule as setSubdlApiKey.
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("mdblist_api_key", value.trim()) else remove("mdblist_api_key")
        }
    }

    fun isForceHdr10(): Boolean = profilePrefs.getBoolean("force_hdr10", false)

    fun setOmdbApiKey(value: String?) {
        // Same trim-or-remove rule as setSubdlApiKey.
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("omdb_api_key", value.trim()) else remove("omdb_api_key")
        }
    }

    /**
     * A missing or blank hash counts as no PIN, which also keeps isAdultContentLocked false.
     */
    fun hasParentPin(): Boolean = !devicePrefs.getString("parent_pin_hash", null).isNullOrBlank()

    fun setPlaylistExpiryNote(playlistId: Long, note: String?) {
        val key = "playlist_expiry_note_$playlistId"
        profilePrefs.edit {
            // Null removes the note, while an empty string is stored as is.
            if (note == null) remove(key) else putString(key, note)
        }
    }

    companion object {
        @JvmField
        val FILTER_KEYS = listOf(
            "search", "live", "guide", "catchup", "movies", "series", "radio", "watchlist", "saved",
        )

        // Prefixes of keys whose numeric values are stored as Long on import.
        @JvmField
        val SYNC_EXCLUDED_PREFIXES = listOf(
            "active_playlist_id", "trakt_expires_at",
            "provider_alert_ack_", "stalker_loaded_",
            "last_sync_", "",
            "epg_coverage_", "epg_attempt_",
            "server_clock_offset_", "remote_settings_at", "recording_smb_free", "recording_smb_seen",
        )

        // Keys that are never exported or imported, matched by exact name or prefix.
        @JvmField
        val LOCAL_ONLY_PREFIXES = listOf(
            "device_", "activation_",
            "passcode", "last_seen",
            "trakt_access", "trakt_refresh", "", "last_sync_", "",
            "epg_coverage_", "epg_link_report_", "server_clock_offset_",
            "catalog_backfill", "user_data_snapshot",
            "remote_settings_", "sports_auto_reminded", "recording_destination",
            "recording_folder", "recording_smb",
            "active_playlist_id", "provider_alert_ack_", "stalker_loaded_", "current_profile",
            "parent_pin", "trakt_", "addon_source_",
        )

        @JvmField
        val EXPIRY_DAYS = listOf(3, 5, 7, 14)

        /**
         * Contains "Soccer", the default of getFollowedSports.
         */
        @JvmField
        val SPORTS_CATALOG = listOf("Soccer", "Basketball", "Motorsport", "Fighting", "Tennis", "American Football", "Ice Hockey", "Baseball", "Rugby", "Cricket", "", "Cycling")

        /**
         * "All" comes first and is the default of getSportsRegion.
         */
        @JvmField
        val SPORTS_REGIONS = listOf("All", "Europe", "Africa", "Asia", "South America", "North America", "Oceania")

        @JvmField
        val AUTO_CHOICES = listOf("never", "", "always")

        // SHA-256 of the salted PIN, hex-encoded.
        @JvmStatic
        fun hashPin(code: String): String {
            val salted = "" + code
            // Encodes the salted text as UTF-8 before hashing, so the same PIN always yields the
            // same digest.
            val bytes = MessageDigest.getInstance("SHA-256").digest(salted.toByteArray(Charsets.UTF_8))
            // Each byte becomes two lowercase hex digits, 64 characters in all. A negative byte
            // such as -1 formats as "ff".
            return bytes.joinToString("") { "%02x".format(it) }
        }

        // Defensive scalar read, so one badly-typed preference doesn't crash the caller.
        // Reads as Long, falls back to reading as Int, and repairs the stored value to the wanted type.
        @JvmStatic
        fun readLongSafe(name: String, default: Long, preferences: SharedPreferences): Long = try {
            preferences.getLong(name, default)
        } catch (e: ClassCastException) {
            // An Int is widened to a Long exactly. If that read also fails, the default is used
            // instead.
            val asInt = runCatching { preferences.getInt(name, default.toInt()).toLong() }.getOrDefault(default)
            // Writes the value back as a Long, so the next read takes the fast path.
            preferences.edit { putLong(name, asInt) }
            Log.w("AppPreferences", "repaired mistyped preference: $name")
            asInt
        }
    }

    // Player settings read by the live player (app.player2.LivePlayer, PlayerListener) and multiview.
    fun isAudioPassthroughEnabled(): Boolean = profilePrefs.getBoolean("audio_passthrough", false)

    /**
     * Defaults to true; the neighbouring passthrough and track override switches default to false.
     */
    fun preferHardwareDecoders(): Boolean = profilePrefs.getBoolean("prefer_hardware_decoders", true)

    fun isSubtitlesEnabled(): Boolean = profilePrefs.getBoolean("subtitles_enabled", true)

    fun isTrackOverrideEnabled(): Boolean = profilePrefs.getBoolean("track_override_enabled", false)

    // Settings screen reads (app.settings.HomeViewModel).
    fun refreshingPlaylistIds(): Set<Long> = readIdSet("refreshing_playlist_ids")

    fun expiredPlaylistIds(): Set<Long> = readIdSet("expired_playlist_ids")

    /**
     * Shared by the refreshing and expired lookups. A missing key gives an empty set, and
     * non-numeric entries are dropped.
     */
    private fun readIdSet(key: String): Set<Long> =
        (profilePrefs.getStringSet(key, emptySet()) ?: emptySet<String>()).mapNotNull { it.toLongOrNull() }.toSet()

    /**
     * One note per line, with blank lines dropped.
     */
    fun playlistNotes(playlistId: Long): List<String> =
        (profilePrefs.getString("playlist_notes_$playlistId", "") ?: "").lines().filter { it.isNotBlank() }

    /** The guide addresses the provider itself advertises for a playlist. */
    fun providerEpgSources(playlistId: Long): List<String> =
        (profilePrefs.getString("provider_epg_urls_$playlistId", "") ?: "").lines().filter { it.isNotBlank() }

    /** Channel-to-guide mappings of a playlist, one "key\tvalue" entry each. */
    fun epgMappings(playlistId: Long): List<String> =
        (profilePrefs.getString("epg_mappings_$playlistId", "") ?: "").lines().filter { it.isNotBlank() }

    fun setEpgMappings(playlistId: Long, entries: List<String>) {
        // Joined with newlines. epgMappings drops blank lines, so an empty entry does not survive
        // a round trip.
        profilePrefs.edit { putString("epg_mappings_$playlistId", entries.joinToString("\n")) }
    }

    /**
     * Defaults to "record".
     */
    fun getRecordKeyAction(): String = profilePrefs.getString("record_key_action", "record") ?: "record"

    fun getCustomEpg(): String? = profilePrefs.getString("custom_epg_api_key", null)?.takeUnless { it.isBlank() }

    fun setCustomEpg(value: String?) {
        // Same trim-or-remove rule as the API key setters.
        profilePrefs.edit {
            if (!value.isNullOrBlank()) putString("custom_epg_api_key", value.trim()) else remove("custom_epg_api_key")
        }
    }

    // Ends this session's adult unlock.
    fun resetAdultUnlock() {
        // Only the session flag is cleared; the lock switch and the PIN hash stay as stored.
        _parentalSessionUnlocked.value = false
    }
}
