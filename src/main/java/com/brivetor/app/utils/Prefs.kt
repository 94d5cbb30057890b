/*
 * Prefs keeps the app's persisted settings and session values in one private SharedPreferences
 * file named by Constants.PREFS_NAME. Each function opens that file fresh and writes through
 * apply(), so changes are visible in memory at once and reach disk asynchronously. Most values
 * come in save/load pairs that share a private key. Several loaders repeat the saver's clamping or
 * whitelist, so a value stored outside the allowed range still comes back inside it.
 * clearSessionData wipes the whole file and can restore the login afterwards, which is why it
 * reads the login before clearing.
 */
package com.brivetor.app.utils

import android.content.Context

object Prefs {
    private const val KEY_USER = "user"
    private const val KEY_PASS = "pass"
    private const val KEY_URL = "url"
    private const val KEY_LOGIN_SOURCE = "login_source"
    const val LOGIN_SOURCE_ONLINE = "online"
    private const val KEY_REFRESH_MINUTES = "refresh_minutes"
    private const val KEY_EPG_TTL_MINUTES = "epg_ttl_minutes"
    private const val KEY_EPG_RETENTION_DAYS = "epg_retention_days"
    private const val KEY_LAST_PLAYLIST_SYNC = "last_playlist_sync"
    private const val KEY_LAST_EPG_SYNC = "last_epg_sync"
    private const val KEY_LAST_CHANNEL_ID = "last_channel_id"
    private const val KEY_LAST_CHANNEL_URL = "last_channel_url"
    private const val KEY_LAST_CHANNEL_NAME = "last_channel_name"
    private const val KEY_LAST_CHANNEL_ICON = "last_channel_icon"
    private const val KEY_STREAM_BUFFER_MS = "stream_buffer_ms"
    private const val KEY_FAVORITE_CHANNEL_IDS = "favorite_channel_ids"
    private const val KEY_DECODER_MODE_VOD = "decoder_mode_vod"
    private const val KEY_DECODER_MODE_LIVE = "decoder_mode_live"
    private const val KEY_USE_24_HOUR_FORMAT = "use_24_hour_format"
    private const val KEY_DEVICE_STATUS = "device_status"
    private const val KEY_DEVICE_DAYS_LEFT = "device_days_left"
    private const val KEY_ACCOUNT_EXPIRATION = "account_expiration"
    private const val KEY_PLAYLIST_TYPE = "playlist_type"
    private const val KEY_PLAYLIST_URL = "playlist_url"
    private const val KEY_EPG_URL = "epg_url"
    private const val KEY_FROZEN_FRAME = "frozen_frame"
    private const val PREFIX_SERIES_LAST_EPISODE = "series_last_ep_"
    private const val KEY_UPDATE_DATA = "update_data"
    /**
     * 12 * 60 = 720 minutes, or 12 hours, which sits inside the 15..1440 range enforced by the
     * refresh clamps.
     */
    private const val DEFAULT_REFRESH_MINUTES = 12 * 60
    private const val DEFAULT_EPG_TTL_MINUTES = 12 * 60
    /**
     * The default of 2 days lies inside the 1..7 range that both retention functions enforce.
     */
    private const val DEFAULT_EPG_RETENTION_DAYS = 2
    /**
     * This is the lower bound for both the playlist refresh interval and the EPG TTL clamps; only
     * their upper bounds differ.
     */
    private const val MIN_REFRESH_MINUTES = 15
    /**
     * This value must stay in the buffer whitelist, because both buffer functions fall back to it
     * for any value that is not listed.
     */
    private const val DEFAULT_STREAM_BUFFER_MS = 1000  // 1 segundo
    // Valor por defecto para el modo de decoder
    private const val DEFAULT_DECODER_MODE = 2
    const val PLAYLIST_TYPE_XTREAM = "xtream"
    const val PLAYLIST_TYPE_M3U = "m3u"
    const val LOGIN_SOURCE_MANUAL = "manual"

    /**
     * All three strings go into a single editor, so they are applied together; loadLogin treats
     * the login as present only when all three keys exist.
     */
    fun saveLogin(context: Context, user: String, pass: String, url: String) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putString(KEY_USER, user)
            .putString(KEY_PASS, pass)
            .putString(KEY_URL, url)
            .apply()
    }

    /**
     * Returns null as soon as any one of the three values is missing, for example after
     * clearSessionData(keepLogin = false).
     */
    fun loadLogin(context: Context): Triple<String, String, String>? {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        val user = prefs.getString(KEY_USER, null)
        val pass = prefs.getString(KEY_PASS, null)
        val url = prefs.getString(KEY_URL, null)
        return if (user != null && pass != null && url != null) Triple(user, pass, url) else null
    }

    fun saveLoginSource(context: Context, source: String) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_LOGIN_SOURCE, source).apply()
    }

    /**
     * True only for an exact match with LOGIN_SOURCE_ONLINE; a missing key, LOGIN_SOURCE_MANUAL or
     * any other string gives false.
     */
    fun isOnlineLogin(context: Context): Boolean {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_LOGIN_SOURCE, null) == LOGIN_SOURCE_ONLINE
    }

    fun saveRefreshMinutes(context: Context, minutes: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // The interval is clamped to 15..1440 minutes (one day) before storing, so 5 is saved as
        // 15 and 2000 is saved as 1440.
        prefs.edit().putInt(KEY_REFRESH_MINUTES, minutes.coerceIn(MIN_REFRESH_MINUTES, 24 * 60)).apply()
    }

    fun loadRefreshMinutes(context: Context): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // The same clamp is applied on read, so a stored value outside the range still returns
        // inside it; when nothing is stored, the result is 720.
        return prefs.getInt(KEY_REFRESH_MINUTES, DEFAULT_REFRESH_MINUTES).coerceIn(MIN_REFRESH_MINUTES, 24 * 60)
    }

    fun saveEpgTtlMinutes(context: Context, minutes: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // The EPG TTL allows up to 48 * 60 = 2880 minutes, so 3000 is saved as 2880 and 10 is
        // saved as 15.
        prefs.edit().putInt(KEY_EPG_TTL_MINUTES, minutes.coerceIn(MIN_REFRESH_MINUTES, 48 * 60)).apply()
    }

    fun loadEpgTtlMinutes(context: Context): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // This repeats the 15..2880 clamp on read; when the key is unset, the result is 720
        // minutes.
        return prefs.getInt(KEY_EPG_TTL_MINUTES, DEFAULT_EPG_TTL_MINUTES).coerceIn(MIN_REFRESH_MINUTES, 48 * 60)
    }

    fun saveEpgRetentionDays(context: Context, days: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Retention is clamped to 1..7 days, so 0 becomes 1 and 10 becomes 7.
        prefs.edit().putInt(KEY_EPG_RETENTION_DAYS, days.coerceIn(1, 7)).apply()
    }

    fun loadEpgRetentionDays(context: Context): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getInt(KEY_EPG_RETENTION_DAYS, DEFAULT_EPG_RETENTION_DAYS).coerceIn(1, 7)
    }

    /**
     * The default timestamp is evaluated on each call, in milliseconds since the epoch.
     */
    fun saveLastPlaylistSync(context: Context, timestampMs: Long = System.currentTimeMillis()) {
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_PLAYLIST_SYNC, timestampMs)
            .apply()
    }

    /**
     * Returns 0L when no playlist sync has ever been recorded.
     */
    fun loadLastPlaylistSync(context: Context): Long {
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_PLAYLIST_SYNC, 0L)
    }

    fun saveLastEpgSync(context: Context, timestampMs: Long = System.currentTimeMillis()) {
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_EPG_SYNC, timestampMs)
            .apply()
    }

    /**
     * Returns 0L when no EPG sync has ever been recorded.
     */
    fun loadLastEpgSync(context: Context): Long {
        return context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_EPG_SYNC, 0L)
    }

    /**
     * Save last played channel.
     *
     * @param context Application context
     * @param channelId Channel ID
     * @param streamUrl Stream URL
     * @param channelName Display name
     * @param channelIcon Logo URL (nullable)
     */
    fun saveLastChannel(
        context: Context,
        channelId: Int,
        streamUrl: String,
        channelName: String,
        channelIcon: String?
    ) {
        // On Android's SharedPreferences editor, putString with a null value removes the key, so a
        // null icon clears any icon stored earlier.
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_LAST_CHANNEL_ID, channelId)
            .putString(KEY_LAST_CHANNEL_URL, streamUrl)
            .putString(KEY_LAST_CHANNEL_NAME, channelName)
            .putString(KEY_LAST_CHANNEL_ICON, channelIcon)
            .apply()
    }

    /**
     * Load last played channel info.
     * @return LastChannel data class with all fields, or null if no channel saved
     */
    fun loadLastChannel(context: Context): LastChannel? {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // -1 marks "not saved"; together with the check below, any id of zero or less counts as no
        // saved channel.
        val channelId = prefs.getInt(KEY_LAST_CHANNEL_ID, -1)
        val streamUrl = prefs.getString(KEY_LAST_CHANNEL_URL, null)
        
        // The id and the stream URL are the only required fields; a blank URL is rejected just
        // like a missing one.
        if (channelId <= 0 || streamUrl.isNullOrBlank()) {
            return null
        }
        
        // A missing name becomes an empty string, while the icon stays nullable.
        return LastChannel(
            id = channelId,
            streamUrl = streamUrl,
            channelName = prefs.getString(KEY_LAST_CHANNEL_NAME, null).orEmpty(),
            channelIcon = prefs.getString(KEY_LAST_CHANNEL_ICON, null)
        )
    }

    /**
     * Clear last played channel
     */
    fun clearLastChannel(context: Context) {
        // Only the four last-channel keys are removed; every other preference is left in place.
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_LAST_CHANNEL_ID)
            .remove(KEY_LAST_CHANNEL_URL)
            .remove(KEY_LAST_CHANNEL_NAME)
            .remove(KEY_LAST_CHANNEL_ICON)
            .apply()
    }

    /**
     * Data class for last played channel info
     */
    data class LastChannel(
        val id: Int,
        val streamUrl: String,
        val channelName: String,
        val channelIcon: String?
    )

    fun saveStreamBufferMs(context: Context, ms: Int) {
        /**
         * Only the listed millisecond values are accepted, so 1500 is stored as 1000.
         */
        val validMs = when (ms) {
            0, 500, 1000, 2000, 3000, 5000, 10000 -> ms
            else -> DEFAULT_STREAM_BUFFER_MS
        }

        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_STREAM_BUFFER_MS, validMs)
            .apply()
    }

    fun loadStreamBufferMs(context: Context): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)

        // Migración legacy: antes se guardaba en segundos
        if (prefs.contains("stream_buffer_seconds")) {
            // The legacy key held seconds, so 3 becomes 3000 ms.
            val legacySeconds = prefs.getInt("stream_buffer_seconds", 0)
            val migratedMs = legacySeconds * 1000

            // The legacy key is removed in the same edit that writes the new key, so the migration
            // runs at most once.
            prefs.edit()
                .remove("stream_buffer_seconds")
                .putInt(KEY_STREAM_BUFFER_MS, migratedMs)
                .apply()

            return migratedMs
        }

        // When nothing is stored this yields 1000, and any stored value outside the whitelist also
        // comes back as 1000.
        val value = prefs.getInt(KEY_STREAM_BUFFER_MS, DEFAULT_STREAM_BUFFER_MS)
        return when (value) {
            0, 500, 1000, 2000, 3000, 5000, 10000 -> value
            else -> DEFAULT_STREAM_BUFFER_MS
        }
    }

    fun saveFavoriteChannelIds(context: Context, ids: Set<Int>) {
        // SharedPreferences can only hold string sets, so ids are stored as strings after
        // non-positive ones are dropped; for example, {5, 0, -3} is saved as {"5"}.
        val normalized = ids.filter { it > 0 }.map { it.toString() }.toSet()
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putStringSet(KEY_FAVORITE_CHANNEL_IDS, normalized)
            .apply()
    }

    fun loadFavoriteChannelIds(context: Context): Set<Int> {
        val raw = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(KEY_FAVORITE_CHANNEL_IDS, emptySet())
            .orEmpty()
        // Entries that do not parse as integers, or that are zero or negative, are silently
        // dropped.
        return raw.mapNotNull { it.toIntOrNull() }.filter { it > 0 }.toSet()
    }

    /**
     * The mode is stored as given, with no range check.
     */
    fun saveDecoderModeVod(context: Context, mode: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putInt(KEY_DECODER_MODE_VOD, mode).apply()
    }

    fun loadDecoderModeVod(context: Context): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Returns 2 when no VOD decoder mode has been saved.
        return prefs.getInt(KEY_DECODER_MODE_VOD, DEFAULT_DECODER_MODE)
    }

    fun saveDecoderModeLive(context: Context, mode: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putInt(KEY_DECODER_MODE_LIVE, mode).apply()
    }

    fun loadDecoderModeLive(context: Context): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Returns 2 when no live decoder mode has been saved.
        return prefs.getInt(KEY_DECODER_MODE_LIVE, DEFAULT_DECODER_MODE)
    }

    fun saveUse24HourFormat(context: Context, use24Hour: Boolean) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(KEY_USE_24_HOUR_FORMAT, use24Hour).apply()
    }

    fun loadUse24HourFormat(context: Context): Boolean {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Defaults to true, so the 24-hour format applies until the user chooses otherwise.
        return prefs.getBoolean(KEY_USE_24_HOUR_FORMAT, true)
    }

    /**
     * Removes every key in the preferences file and, by default, writes the user, password and URL
     * back afterwards.
     */
    fun clearSessionData(context: Context, keepLogin: Boolean = true) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // The login has to be read here, before clear() removes it.
        val savedLogin = if (keepLogin) loadLogin(context) else null

        // clear() drops every key in the file, including favorites, settings, sync timestamps,
        // login source and playlist settings, not just session values.
        prefs.edit().clear().apply()

        if (keepLogin && savedLogin != null) {
            // Only the three login strings are restored, through a second editor; the login source
            // and playlist type are not restored.
            saveLogin(context, savedLogin.first, savedLogin.second, savedLogin.third)
        }
    }

    /**
     * Save device activation status.
     *
     * @param context Application context
     * @param status Device status
     * @param daysLeft Days remaining
     */
    fun saveDeviceActivationStatus(context: Context, status: String, daysLeft: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putString(KEY_DEVICE_STATUS, status)
            .putInt(KEY_DEVICE_DAYS_LEFT, daysLeft)
            .apply()
    }

    /**
     * Load cached device activation status.
     *
     * @return Pair of (status, daysLeft) or (null, 0) if not cached
     */
    fun loadDeviceActivationStatus(context: Context): Pair<String?, Int> {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        val status = prefs.getString(KEY_DEVICE_STATUS, null)
        val daysLeft = prefs.getInt(KEY_DEVICE_DAYS_LEFT, 0)
        // Returns (null, 0) when no activation status has ever been saved.
        return Pair(status, daysLeft)
    }

    /**
     * Save account expiration timestamp.
     *
     * @param context Application context
     * @param expiration Expiration timestamp
     */
    fun saveAccountExpiration(context: Context, expiration: Long) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putLong(KEY_ACCOUNT_EXPIRATION, expiration).apply()
    }

    /**
     * Load account expiration timestamp.
     *
     * @return Expiration timestamp, or 0L if not saved
     */
    fun loadAccountExpiration(context: Context): Long {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Returns 0L when no expiration has been saved.
        return prefs.getLong(KEY_ACCOUNT_EXPIRATION, 0L)
    }

    fun savePlaylistType(context: Context, type: String) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_PLAYLIST_TYPE, type).apply()
    }

    fun loadPlaylistType(context: Context): String {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Defaults to PLAYLIST_TYPE_XTREAM; the elvis operator covers the nullable return type of
        // getString.
        return prefs.getString(KEY_PLAYLIST_TYPE, PLAYLIST_TYPE_XTREAM) ?: PLAYLIST_TYPE_XTREAM
    }

    fun savePlaylistUrl(context: Context, url: String?) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Passing null removes the stored playlist URL rather than storing an empty value.
        prefs.edit().putString(KEY_PLAYLIST_URL, url).apply()
    }

    fun loadPlaylistUrl(context: Context): String? {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_PLAYLIST_URL, null)
    }

    fun saveEpgUrl(context: Context, url: String?) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Passing null removes the stored EPG URL.
        prefs.edit().putString(KEY_EPG_URL, url).apply()
    }

    fun loadEpgUrl(context: Context): String? {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_EPG_URL, null)
    }

    fun saveFrozenFrameEnabled(context: Context, enabled: Boolean) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(KEY_FROZEN_FRAME, enabled).apply()
    }

    fun loadFrozenFrameEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Defaults to true when the user has never set the option.
        return prefs.getBoolean(KEY_FROZEN_FRAME, true)
    }

    fun saveSeriesLastEpisode(context: Context, seriesId: Int, episodeId: Int) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Each series gets its own key by appending its id to the prefix; for example, series 42
        // uses "series_last_ep_42".
        prefs.edit().putInt(PREFIX_SERIES_LAST_EPISODE + seriesId, episodeId).apply()
    }

    fun loadSeriesLastEpisode(context: Context, seriesId: Int): Int {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Returns -1 when no episode has been recorded for this series.
        return prefs.getInt(PREFIX_SERIES_LAST_EPISODE + seriesId, -1)
    }

    /**
     * Save update data for caching
     */
    fun saveUpdateData(context: Context, updateData: com.brivetor.app.updater.UpdaterModel?) {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // The model is serialized to JSON with Gson; a null model gives a null string, which
        // removes the cached entry.
        val json = updateData?.let { com.google.gson.Gson().toJson(it) }
        prefs.edit().putString(KEY_UPDATE_DATA, json).apply()
    }

    /**
     * Load cached update data
     */
    fun loadUpdateData(context: Context): com.brivetor.app.updater.UpdaterModel? {
        val prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE)
        // Returns null right away when nothing is cached.
        val json = prefs.getString(KEY_UPDATE_DATA, null) ?: return null
        
        // Malformed or incompatible JSON makes Gson throw, and the exception is swallowed so the
        // caller gets null instead of a crash.
        return try {
            com.google.gson.Gson().fromJson(json, com.brivetor.app.updater.UpdaterModel::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
