package support

import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads a playlist file (an M3U list) over the app's HTTP client, as a stream that is read as it arrives. */
class SourceFetcher(private val client: OkHttpClient) {

    /** Opens [url] and hands its body to [read]; a status other than 2xx fails with an IOException. */
    suspend fun <T> fetch(url: String, read: (InputStream) -> T): T = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} from $url")
            read(response.body!!.byteStream())
        }
    }
}
