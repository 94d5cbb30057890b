package refreshing

import android.content.Context
import com.brivetor.app.IPTVApplication
import com.brivetor.app.core.AppContainer
import com.brivetor.app.epg.EpgRepository
import com.brivetor.app.utils.Prefs
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preferences.RefreshPrefs

/**
 * What the nightly refresh downloads again: the playlist into the channel list
 * ([IPTVApplication.channelRepository] and its cache), the XMLTV guide into the guide database.
 */
class RefreshRepository(private val context: Context) {

    /** The server account saved with the refresh settings; blank fields when none is saved. */
    data class Auth(val serverUrl: String, val username: String, val password: String, val deviceId: String)

    fun loadAuth(): Auth {
        val store = context.getSharedPreferences(RefreshPrefs.NAME, Context.MODE_PRIVATE)
        fun text(key: String) = store.getString(key, null).orEmpty()
        return Auth(text("server_url"), text("username"), text("password"), text("device_id"))
    }

    suspend fun refreshM3uFromUrl(url: String) {
        (context.applicationContext as IPTVApplication).channelRepository.refreshChannels(url).getOrThrow()
    }

    suspend fun refreshEpgFromUrl(url: String) = withContext(Dispatchers.IO) {
        URL(url).openStream().use {
            EpgRepository(null, AppContainer.get(context).db.epgDao())
                .refreshFromXml(it, Prefs.loadEpgRetentionDays(context))
        }
    }
}
