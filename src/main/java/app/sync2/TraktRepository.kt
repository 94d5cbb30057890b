/*
 * Keeps Trakt sign-in state and the signed-in username in per-profile preferences, and calls
 * TraktApi with the stored access token. Every preference write uses the same pattern: an editor
 * for the device store, a separate editor for the secondary store only when that store is a
 * different object, and a write to whichever store prefsFor reports for the key. isLoggedIn is
 * seeded from the stored token at construction and afterwards changes only in saveTokens and
 * clearTokens. fetchUserSettings runs loadUsername on the IO dispatcher, which fetches settings,
 * rewrites the username and then reloads the preference flows. fetchPaged, parseIsoMillis and
 * describeScrobble turn paged responses, timestamps and scrobble JSON into lists, epoch millis and
 * log text.
 */
package app.sync2

import android.util.Log
import app.core.AppPreferences
import app.network2.TraktApi
import com.brivetor.app.data.remote.dto.TraktScrobbleIdsDto
import com.brivetor.app.data.remote.dto.TraktTokenDto
import com.brivetor.app.data.remote.dto.TraktUserDto
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

class TraktRepository(
    internal val traktApi: TraktApi,
    internal val appPreferences: AppPreferences
) {

    val username: StateFlow<String?> = appPreferences.traktUsername

    /**
     * Read once while the repository is built, so appPreferences must already be usable then; a
     * token stored by other code is not reflected until saveTokens or clearTokens runs.
     */
    private val isLoggedInState = MutableStateFlow(hasAccessToken())
    val isLoggedIn: StateFlow<Boolean> = isLoggedInState

    private val userState = MutableStateFlow<Map<String, Any>>(emptyMap())
    val user: StateFlow<Map<String, Any>> = userState

    /**
     * Volatile so that a value written on an IO thread is visible to readers on other threads.
     */
    @Volatile private var loadedLists: List<TraktCatalog> = emptyList()

    /**
     * Each entry has an id, a flag that is true on the show lists and false on the movie lists,
     * and a display label.
     */
    private val listSources = listOf(
        TraktCatalog("trakt_trending_movies", false, "Trakt · Trending Movies"),
        TraktCatalog("trakt_trending_shows", true, "Trakt · Trending Shows"),
        TraktCatalog("trakt_popular_movies", false, "Trakt · Popular Movies"),
        TraktCatalog("trakt_popular_shows", true, "Trakt · Popular Shows"),
        TraktCatalog("trakt_anticipated_movies", false, "Trakt · Anticipated Movies"),
        TraktCatalog("trakt_anticipated_shows", true, "Trakt · Anticipated Shows"),
        TraktCatalog("trakt_recommended_movies", false, "Trakt · Recommended Movies"),
        TraktCatalog("trakt_recommended_shows", true, "Trakt · Recommended Shows"),
    )

    /** The Trakt lists offered as home catalogs. */
    val traktCatalogs: List<TraktCatalog> get() = listSources

    /**
     * Goes through storedAccessToken, so it returns null when no token is stored and does its
     * preference read on the IO dispatcher.
     */
    internal suspend fun authorizationHeader(): String? =
        storedAccessToken()?.let { token ->
            "Bearer $token"
        }

    private suspend fun loadUsername(): String? {
        // The token is read directly rather than through storedAccessToken because the only
        // caller, fetchUserSettings, has already switched to the IO dispatcher.
        val token = appPreferences.profilePrefs.getString("trakt_access_token", null) ?: return null
        val bearer = "Bearer $token"

        // A request failure keeps the stored username. A null user removes it rather than keeping
        // it stale.
        val userDto: TraktUserDto? = try {
            traktApi.getUserSettings(bearer).user
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("Trakt", "user settings failed: ${e.javaClass.simpleName}: ${e.message}")
            // This refers to the username property, because the local username is declared further
            // down, so a failed request returns the last value known to the flow.
            return username.value
        }

        // Prefers username and falls back to name; the result is null when the DTO is null or both
        // fields are null, and a null result removes the stored key.
        val username = userDto?.username ?: userDto?.name
        val profile = appPreferences.profilePrefs
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            // When both stores are the same object they share one editor, so the key is written
            // once and apply runs once.
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            // prefsFor decides which store holds this key, and the write goes to that store's
            // editor.
            val keyEditor = if (profile.prefsFor("trakt_username") === devicePrefs) deviceEditor else secondaryEditor
            if (username == null) keyEditor.remove("trakt_username") else keyEditor.putString("trakt_username", username)
            deviceEditor.apply()
            // The secondary editor is applied only when it is separate; a shared editor was
            // already applied on the line above.
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        // Runs after both editors are applied, so the reload sees the new username.
        appPreferences.reloadFlows()
        return username
    }

    /** Fetches up to 20 pages, following Trakt's X-Pagination-Page-Count header. */
    internal suspend fun <T> fetchPaged(
        label: String,
        fetchPage: suspend (Int) -> Response<List<T>>
    ): ArrayList<T> {
        val items = ArrayList<T>()
        // pageCount starts at 1 so that page 1 is always requested; each successful page then
        // resets the bound from its header. For example, a count of 3 fetches pages 1 to 3, and a
        // count of 45 stops after page 20.
        var pageCount = 1
        var page = 1
        try {
            while (page <= pageCount && page <= 20) {
                val response = fetchPage(page)
                if (response.isSuccessful) {
                    // A successful response with a null body adds nothing but still moves on to
                    // the next page.
                    items.addAll(response.body() ?: emptyList())
                    // A missing or non-numeric header gives 1, which ends the loop after the
                    // current page.
                    pageCount = response.headers()["X-Pagination-Page-Count"]?.toIntOrNull() ?: 1
                    page++
                } else {
                    Log.w("Trakt", "$label page $page → HTTP ${response.code()}")
                    // An HTTP error stops paging, but the pages already collected are still
                    // returned.
                    break
                }
            }
            Log.i("Trakt", "$label: ${items.size}" + (if (pageCount > 1) " ($pageCount pages)" else ""))
        } catch (e: Exception) {
            // Cancellation is rethrown; any other exception is logged and the items gathered so
            // far are returned.
            if (e is CancellationException) throw e
            Log.w("Trakt", "$label failed: ${e.javaClass.simpleName}: ${e.message}")
        }
        return items
    }

    internal fun describeScrobble(json: String): String {
        // Malformed JSON makes this constructor throw, and nothing in this method catches it.
        val root = JSONObject(json)
        val movie = root.optJSONObject("movie")
        // A movie object takes precedence over show and episode. Missing ints print as 0 and
        // missing strings as empty, while an absent show or episode makes its fields print as
        // null, as in S nullE null.
        return if (movie != null) {
            val ids = movie.optJSONObject("ids")
            "\"${movie.optString("title")}\" (${movie.optInt("year")}) trakt=${ids?.optInt("trakt")}"
        } else {
            val show = root.optJSONObject("show")
            val episode = root.optJSONObject("episode")
            val title = show?.optString("title")
            val year = show?.optInt("year")
            val traktId = show?.optJSONObject("ids")?.optInt("trakt")
            val tmdbId = show?.optJSONObject("ids")?.optInt("tmdb")
            val season = episode?.optInt("season")
            val number = episode?.optInt("number")
            val episodeTitle = episode?.optString("title")
            val action = root.optString("action")
            "\"$title\" ($year) trakt=$traktId tmdb=$tmdbId S${season}E$number \"$episodeTitle\" action=$action"
        }
    }

    /** Parses a UTC timestamp like 2020-01-01T10:00:00.000Z into epoch millis, 0 when missing or invalid. */
    internal fun parseIsoMillis(value: String?): Long {
        if (value == null || value.isBlank()) return 0L
        return runCatching {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe.
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            // The fraction is cut first and then a trailing Z, so both "…T10:00:00.000Z" and
            // "…T10:00:00Z" become "…T10:00:00" and any milliseconds are dropped; a parse failure
            // falls through to 0.
            format.parse(value.substringBefore('.').removeSuffix("Z"))?.time ?: 0L
        }.getOrDefault(0L)
    }

    internal fun saveTokens(tokens: TraktTokenDto) {
        val profile = appPreferences.profilePrefs
        val accessToken = tokens.accessToken
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            val keyEditor = if (profile.prefsFor("trakt_access_token") === devicePrefs) deviceEditor else secondaryEditor
            // A null access token removes the key, which makes the check at the end of this method
            // report false.
            if (accessToken == null) keyEditor.remove("trakt_access_token") else keyEditor.putString("trakt_access_token", accessToken)
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        val refreshToken = tokens.refreshToken
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            val keyEditor = if (profile.prefsFor("trakt_refresh_token") === devicePrefs) deviceEditor else secondaryEditor
            if (refreshToken == null) keyEditor.remove("trakt_refresh_token") else keyEditor.putString("trakt_refresh_token", refreshToken)
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            (if (profile.prefsFor("trakt_expires_at") === devicePrefs) deviceEditor else secondaryEditor).putLong("trakt_expires_at", (tokens.createdAt + tokens.expiresIn) * 1000L)
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        // The state is recomputed from the stored token rather than set to true, so saving a token
        // set without an access token leaves the user logged out.
        isLoggedInState.value = hasAccessToken()
    }

    /** Only IMDb ids starting with "tt" are sent; null when no usable id is left. */
    private fun scrobbleIds(tmdbId: Int?, imdbId: String?): TraktScrobbleIdsDto? {
        // The id is trimmed before the prefix check, so " tt123 " is sent as "tt123" and "nm123"
        // is dropped; the method returns null only when both ids end up null.
        val imdb = imdbId?.trim()?.takeIf { it.startsWith("tt") }
        return if (tmdbId != null || imdb != null) TraktScrobbleIdsDto(tmdbId, imdb) else null
    }

    /**
     * Removes both tokens and the username, and sets the expiry to 0 instead of removing it.
     */
    fun clearTokens() {
        val profile = appPreferences.profilePrefs
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            (if (profile.prefsFor("trakt_access_token") === devicePrefs) deviceEditor else secondaryEditor).remove("trakt_access_token")
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            (if (profile.prefsFor("trakt_refresh_token") === devicePrefs) deviceEditor else secondaryEditor).remove("trakt_refresh_token")
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            (if (profile.prefsFor("trakt_expires_at") === devicePrefs) deviceEditor else secondaryEditor).putLong("trakt_expires_at", 0L)
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        run {
            val devicePrefs = profile.device
            val deviceEditor = devicePrefs.edit()
            val secondaryPrefs = profile.secondaryPrefs
            val secondaryEditor = if (secondaryPrefs === devicePrefs) deviceEditor else secondaryPrefs.edit()
            (if (profile.prefsFor("trakt_username") === devicePrefs) deviceEditor else secondaryEditor).remove("trakt_username")
            deviceEditor.apply()
            if (secondaryEditor !== deviceEditor) secondaryEditor.apply()
        }
        // The flows are reloaded after the username removal is applied, and then the in-memory
        // user and login states are cleared.
        appPreferences.reloadFlows()
        userState.value = emptyMap()
        isLoggedInState.value = false
    }

    suspend fun refreshTokens() = withContext(Dispatchers.IO) {
    }

    /**
     * Returns the new username; it returns null when no token is stored or the server gave no
     * name, and the previous username when the request fails.
     */
    suspend fun fetchUserSettings(): String? = withContext(Dispatchers.IO) {
        loadUsername()
    }

    /**
     * This only checks that the key is present, so the stored expiry is never consulted and an
     * empty string still counts as a token.
     */
    fun hasAccessToken(): Boolean =
        appPreferences.profilePrefs.getString("trakt_access_token", null) != null

    suspend fun syncLists() {
        withContext(Dispatchers.IO) {
            // Resets the loaded lists to empty on the IO dispatcher.
            loadedLists = emptyList()
        }
    }

    suspend fun syncWatchlist(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { }
    }

    /**
     * Returns null when no access token is stored, and reads preferences on the IO dispatcher.
     */
    suspend fun storedAccessToken() = withContext(Dispatchers.IO) {
        if (!hasAccessToken()) return@withContext null
        appPreferences.profilePrefs.getString("trakt_access_token", null)
    }

}
