/*
 * Streams the portal's get_epg_info response and passes parsed programmes to store in lists of at
 * most EPG_BATCH_SIZE, returning how many it passed on. load gets a token, builds the request with
 * the service's headers, then walks the JSON with JsonReader so only one batch is held at a time.
 * Each programme is parsed by service.parseProgram together with the channel key it is listed
 * under.
 */
package app.network2

import android.util.JsonReader

import app.catalog.StalkerPlaylist

import okhttp3.Request

internal class EpgInfoLoader(
    private val service: StalkerApi,
    private val playlist: StalkerPlaylist,
    private val store: suspend (List<StalkerProgramme>) -> Unit,
) {
    suspend fun load(): Int {
        // Without a token the load ends with 0 before any request is sent.
        val token = service.getToken(playlist) ?: return 0
        val url = service.baseUrl(playlist) +
            "/portal.php?type=itv&action=get_epg_info&period=24&JsHttpRequest=1-xml"
        var programCount = 0
        val builder = Request.Builder()
        builder.url(url)
        service.buildHeaders(builder, playlist, token)
        // Apart from the early returns, network and JSON errors and exceptions from store are not
        // caught and leave load.
        service.okHttpClient.newCall(builder.build()).execute().use { response ->
            val body = response.body ?: return 0
            // A null body or a failed status returns 0 with nothing stored; use closes the
            // response in both cases.
            if (!response.isSuccessful) return 0
            val reader = JsonReader(body.charStream())
            val batch = ArrayList<StalkerProgramme>(EPG_BATCH_SIZE)
            reader.beginObject()

            while (reader.hasNext()) {
                if (reader.nextName() == "js") {
                    // Here "js" must be an object; any other token makes beginObject throw.
                    reader.beginObject()
                    while (reader.hasNext()) {
                        if (reader.nextName() == "data") {
                            // "data" maps each channel key to its array of programs.
                            reader.beginObject()
                            while (reader.hasNext()) {
                                val channelKey = reader.nextName()
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    // Programmes for which parseProgram returns null are skipped
                                    // and not counted.
                                    service.parseProgram(reader, channelKey)?.let(batch::add)
                                    if (batch.size >= EPG_BATCH_SIZE) {
                                        programCount += batch.size
                                        store(batch.toList())
                                        batch.clear()
                                    }
                                }
                                reader.endArray()
                            }
                            reader.endObject()
                        } else {
                            reader.skipValue()
                        }
                    }
                    reader.endObject()
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()

            // Flushes the remainder: 1,200 parsed programmes give stores of 500, 500 and 200, and
            // load returns 1,200.
            if (batch.isNotEmpty()) {
                programCount += batch.size
                store(batch.toList())
            }
        }
        return programCount
    }

    private companion object {
        const val EPG_BATCH_SIZE = 500
    }
}
