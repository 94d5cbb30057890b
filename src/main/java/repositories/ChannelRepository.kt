package repositories

import java.net.URLEncoder
import refreshing.RefreshRepository

/** The nightly refresh's server content: the playlist of the saved server account, downloaded again. */
class ChannelRepository(private val refreshRepository: RefreshRepository) {

    suspend fun syncEditorContent() {
        val auth = refreshRepository.loadAuth()
        fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
        refreshRepository.refreshM3uFromUrl(
            "${auth.serverUrl.trimEnd('/')}/get.php?username=${encode(auth.username)}&password=${encode(auth.password)}&type=m3u_plus&output=ts"
        )
    }
}
