package app.network2

import android.util.JsonReader
import android.util.JsonToken
import app.catalog.StalkerPlaylist
import okhttp3.Request
import kotlin.coroutines.cancellation.CancellationException

/**
 * Streams the portal's channel list and hands it to onBatch in batches of at most pageSize, so the
 * whole list is never held in memory at once.
 */
internal class ChannelBatchLoader(
    private val service: StalkerApi,
    private val playlist: StalkerPlaylist,
    private val pageSize: Int,
    private val onBatch: suspend (List<StalkerChannel>) -> Unit,
) {
    /**
     * Returns how many parsed channels were handed to onBatch, or 0 when both attempts fail before
     * the first batch.
     */
    suspend fun load(): Int {
        var persistedChannels = 0
        // Two attempts; the second one only runs while nothing has been persisted yet.
        for (attempt in 0 until 2) {
            // Once any batch has been handed over, a retry would deliver those channels twice, so
            // a partial result is kept instead.
            if (persistedChannels > 0) continue
            // The retry drops the cached token so that a fresh one is requested.
            if (attempt == 1) {
                service.tokens.remove(service.baseUrl(playlist))
            }
            // Without a token this attempt is skipped; the retry still runs after the cached token
            // is dropped.
            val token = service.getToken(playlist) ?: continue
            val url = service.baseUrl(playlist) +
                "/portal.php?type=itv&action=get_all_channels&JsHttpRequest=1-xml"
            // Failures of a single attempt, other than cancellation, are swallowed; the next attempt (if any) takes over.
            runCatching {
                val builder = Request.Builder()
                builder.url(url)
                service.buildHeaders(builder, playlist, token)
                service.okHttpClient.newCall(builder.build()).execute().use { response ->
                    if (response.isSuccessful) {
                        val body = response.body
                        if (body != null) {
                            val reader = JsonReader(body.charStream())
                            // Lenient parsing accepts portal JSON that strict mode would reject.
                            reader.isLenient = true
                            val batch = ArrayList<StalkerChannel>(pageSize)
                            reader.beginObject()
                            while (reader.hasNext()) {
                                if (reader.nextName() == "js") {
                                    // "js" holds either the channel array itself or an object with a "data" array.
                                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                                        reader.beginObject()
                                        while (reader.hasNext()) {
                                            if (reader.nextName() == "data") {
                                                reader.beginArray()
                                                while (reader.hasNext()) {
                                                    // The index runs across batches: with pageSize 50,
                                                    // after one flush the third channel of the next
                                                    // batch gets 52.
                                                    service.parseChannel(reader, persistedChannels + batch.size)?.let(batch::add)
                                                    if (batch.size >= pageSize) {
                                                        // A copy is passed because batch is cleared and
                                                        // reused right after this call.
                                                        onBatch(batch.toList())
                                                        // A batch is counted only after onBatch returns, so
                                                        // a throwing onBatch ends the attempt without
                                                        // counting that batch.
                                                        persistedChannels += batch.size
                                                        batch.clear()
                                                    }
                                                }
                                                reader.endArray()
                                            } else {
                                                reader.skipValue()
                                            }
                                        }
                                        reader.endObject()
                                    } else {
                                        reader.beginArray()
                                        while (reader.hasNext()) {
                                            service.parseChannel(reader, persistedChannels + batch.size)?.let(batch::add)
                                            if (batch.size >= pageSize) {
                                                onBatch(batch.toList())
                                                persistedChannels += batch.size
                                                batch.clear()
                                            }
                                        }
                                        reader.endArray()
                                    }
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endObject()

                            // Flushes the final batch that stayed below pageSize.
                            if (batch.isNotEmpty()) {
                                onBatch(batch.toList())
                                persistedChannels += batch.size
                                batch.clear()
                            }
                        }
                    }
                }
            }.onFailure { if (it is CancellationException) throw it }
        }
        return persistedChannels
    }
}
