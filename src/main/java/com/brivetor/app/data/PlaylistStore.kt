/*
 * Keeps device credentials, server lists, the selected list, the last URL, an Xtream session, the
 * verification time and an adult PIN in one private SharedPreferences file. The downloaded M3U
 * playlist is stored as playlist.m3u in the app's files directory. saveRaw and saveXtreamSession
 * both write a new content stamp, the current time, which stampFor returns so callers can tell
 * that the content changed. Deleting the file or clearing the session leaves the stamp as it is.
 */
package com.brivetor.app.data

import android.content.Context
import com.brivetor.app.parser.XtreamClient
import java.io.File
import java.io.InputStream
import java.io.Reader
import org.json.JSONArray
import org.json.JSONObject

/**
 * Credenciais do dispositivo, listas do servidor e a playlist atual: um arquivo M3U bruto ou uma
 * sessão Xtream, nunca os dois. [stampFor] muda a cada nova fonte e invalida os caches.
 */
object PlaylistStore {
    private const val PREFS_NAME = "playlist_store"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_DEVICE_KEY = "device_key"
    private const val KEY_SERVER_LISTS = "server_lists"
    private const val KEY_SELECTED_LIST = "selected_server_list"
    private const val KEY_LAST_URL = "last_url"
    private const val KEY_XTREAM = "xtream_session"
    private const val KEY_STAMP = "content_stamp"
    private const val KEY_ACCESS_VERIFIED_AT = "access_verified_at"
    private const val KEY_ADULT_PIN = "adult_pin"
    private const val HOME_COUNT_PREFIX = "home_count_"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun rawFile(context: Context): File = File(context.filesDir, "playlist.m3u")

    /**
     * Throws FileNotFoundException when playlist.m3u does not exist, so check rawFile first.
     */
    fun openReader(context: Context): Reader = rawFile(context).bufferedReader(Charsets.UTF_8)

    /** Grava a playlist baixada num arquivo temporário e só então troca o arquivo atual. */
    fun saveRaw(context: Context, input: InputStream) {
        // Copying into a temporary file first leaves the current playlist untouched if the
        // download stream fails midway.
        val tmp = File(context.filesDir, "playlist.m3u.tmp")
        // use closes the output file, but input is left open for the caller to close.
        tmp.outputStream().use { input.copyTo(it) }
        val target = rawFile(context)
        target.delete()
        tmp.renameTo(target)
        newStamp(context)
    }

    fun deletePlaylist(context: Context) {
        rawFile(context).delete()
    }

    /**
     * True for either source: the file on disk, or a stored session that parses.
     */
    fun hasContent(context: Context): Boolean =
        rawFile(context).exists() || getXtreamSession(context) != null

    /**
     * The stamp is 0 until the first save, and two saves in the same millisecond give the same
     * stamp.
     */
    fun stampFor(context: Context): Long = prefs(context).getLong(KEY_STAMP, 0L)

    private fun newStamp(context: Context) {
        prefs(context).edit().putLong(KEY_STAMP, System.currentTimeMillis()).apply()
    }

    /**
     * One editor writes both values, so apply publishes them together.
     */
    fun saveDeviceCredentials(context: Context, deviceId: String, deviceKey: String) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).putString(KEY_DEVICE_KEY, deviceKey).apply()
    }

    fun getDeviceId(context: Context): String? = prefs(context).getString(KEY_DEVICE_ID, null)

    fun getDeviceKey(context: Context): String? = prefs(context).getString(KEY_DEVICE_KEY, null)

    fun saveServerLists(context: Context, lists: List<ServerList>) {
        val arr = JSONArray()
        lists.forEach { arr.put(JSONObject().put("id", it.id).put("name", it.name).put("url", it.url).put("type", it.type)) }
        prefs(context).edit().putString(KEY_SERVER_LISTS, arr.toString()).apply()
    }

    fun getServerLists(context: Context): List<ServerList> {
        // Unparseable JSON gives an empty list, and entries that are not objects are dropped.
        val arr = runCatching { JSONArray(prefs(context).getString(KEY_SERVER_LISTS, "[]")) }.getOrNull()
            ?: return emptyList()
        return List(arr.length()) { i -> arr.optJSONObject(i) }.filterNotNull().map {
            // Missing fields take defaults: {"id":3,"url":"u"} gives ServerList(3, "", "u",
            // "m3u").
            ServerList(it.optLong("id"), it.optString("name"), it.optString("url"), it.optString("type", "m3u"))
        }
    }

    fun saveSelectedServerList(context: Context, id: Long) {
        prefs(context).edit().putLong(KEY_SELECTED_LIST, id).apply()
    }

    /**
     * Returns 0 when no selection was saved.
     */
    fun selectedServerListId(context: Context): Long = prefs(context).getLong(KEY_SELECTED_LIST, 0L)

    fun saveLastUrl(context: Context, url: String) {
        prefs(context).edit().putString(KEY_LAST_URL, url).apply()
    }

    fun getLastUrl(context: Context): String? = prefs(context).getString(KEY_LAST_URL, null)

    fun saveXtreamSession(context: Context, session: XtreamClient.XtreamSession) {
        val json = JSONObject().put("server", session.server).put("username", session.username)
            .put("password", session.password)
        prefs(context).edit().putString(KEY_XTREAM, json.toString()).apply()
        newStamp(context)
    }

    /**
     * Returns null when no session is stored or its JSON does not parse; missing fields come back
     * as empty strings.
     */
    fun getXtreamSession(context: Context): XtreamClient.XtreamSession? {
        val raw = prefs(context).getString(KEY_XTREAM, null) ?: return null
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        return XtreamClient.XtreamSession(json.optString("server"), json.optString("username"), json.optString("password"))
    }

    fun clearXtreamSession(context: Context) {
        prefs(context).edit().remove(KEY_XTREAM).apply()
    }

    fun saveAccessVerifiedNow(context: Context) {
        prefs(context).edit().putLong(KEY_ACCESS_VERIFIED_AT, System.currentTimeMillis()).apply()
    }

    /**
     * Returns 0 when access was never verified, or after clearAccessVerification.
     */
    fun getAccessVerifiedAt(context: Context): Long = prefs(context).getLong(KEY_ACCESS_VERIFIED_AT, 0L)

    fun clearAccessVerification(context: Context) {
        prefs(context).edit().remove(KEY_ACCESS_VERIFIED_AT).apply()
    }

    /**
     * Collects every key starting with home_count_ and removes them all in one edit.
     */
    fun clearHomeCounts(context: Context) {
        val sharedPrefs = prefs(context)
        val editor = sharedPrefs.edit()
        sharedPrefs.all.keys.filter { it.startsWith(HOME_COUNT_PREFIX) }.forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * A blank stored PIN counts as no PIN.
     */
    fun hasAdultPin(context: Context): Boolean = !prefs(context).getString(KEY_ADULT_PIN, null).isNullOrBlank()

    /**
     * Without a stored PIN every input fails; otherwise the match is exact, so a stored "1234"
     * rejects " 1234".
     */
    fun matchesAdultPin(context: Context, pin: String): Boolean =
        hasAdultPin(context) && prefs(context).getString(KEY_ADULT_PIN, null) == pin
}
