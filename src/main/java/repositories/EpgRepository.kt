package repositories

import java.net.URLEncoder
import refreshing.RefreshRepository

/** The nightly refresh's server guide: the XMLTV guide of the saved server account, downloaded again. */
class EpgRepository(private val refreshRepository: RefreshRepository) {

    suspend fun syncServerEpg() {
        val auth = refreshRepository.loadAuth()
        fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
        refreshRepository.refreshEpgFromUrl(
            "${auth.serverUrl.trimEnd('/')}/xmltv.php?username=${encode(auth.username)}&password=${encode(auth.password)}"
        )
    }
}
