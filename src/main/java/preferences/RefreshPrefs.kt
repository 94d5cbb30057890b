package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The nightly refresh's settings (preferences [NAME]): what NightlyRefreshService refreshes, and
 * whether JobScheduler retries a run that ended or was stopped.
 */
class RefreshPrefs(context: Context) {
    private val store: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    val refreshServerContent: Boolean get() = store.getBoolean("refresh_server_content", false)
    val refreshM3u: Boolean get() = store.getBoolean("refresh_m3u", false)
    val m3uUrl: String get() = store.getString("m3u_url", null).orEmpty()
    val refreshEpg: Boolean get() = store.getBoolean("refresh_epg", false)
    val epgUrl: String get() = store.getString("epg_url", null).orEmpty()
    val shouldReschedule: Boolean get() = store.getBoolean("should_reschedule", false)

    companion object {
        const val NAME = "nightly_refresh"
    }
}
