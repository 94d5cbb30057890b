package repositories

import java.net.URLEncoder
import refreshing.RefreshRepository

/** The nightly refresh's server content: the playlist of the saved server account, downloaded again. */
class ChannelRepository(private val refreshRepository: RefreshRepository) {

    suspend fun syncEditorContent() {
        val auth = refreshRepository.loadAuth()
        fun q(value: String) = URLEncoder.encode(value, "UTF-8")
        refreshRepository.refreshM3uFromUrl(
            "${auth.serverUrl.trimEnd('/')}/get.php?username=${q(auth.username)}&password=${q(auth.password)}&type=m3u_plus&output=ts"
        )
    }
}
