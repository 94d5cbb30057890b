package app.sync2

import android.util.Log

internal class TrailerPicker(
    private val videoId: String,
    private val client: RecordClient,
) {
    /**
     * Returns null when the gate refuses this id or no client gives a usable stream. Otherwise a
     * single merged file wins, then an adaptive pair, then HLS.
     */
    suspend fun pick(): TrailerStream? {
        if (!RecordClient.requestGate.allow(videoId)) return null
        // Falls back to a built-in key when the config request fails.
        val ctx = runCatching { client.fetchConfig() }.getOrNull() ?: ApiConfig("YOUR_API_KEY", null)

        var bestMerged: Pair<Int, String>? = null
        var bestSplit: AdaptivePair? = null
        var safeHls: String? = null

        // True when v should replace cur. It prefers high quality, then greater height, then not
        // rationed, then higher audio bitrate. Full ties keep cur.
        fun rank(v: AdaptivePair?, cur: AdaptivePair?): Boolean {
            if (v == null) return false
            if (cur == null) return true
            if (v.isHighQuality != cur.isHighQuality) return v.isHighQuality
            if (v.height != cur.height) return v.height > cur.height
            if (v.rationed != cur.rationed) return !v.rationed
            return v.audioBitrate > cur.audioBitrate
        }

        for (clientName in client.clients) {
            val resp = runCatching { client.fetchPlayer(videoId, clientName, ctx) }.getOrNull() ?: continue
            val playability = resp["playabilityStatus"] as? Map<*, *>
            val status = playability?.get("status") as? String
            // A missing status is accepted. Only an explicit non-OK status skips this client.
            if (status != null && status != "OK") continue

            val streaming = resp["streamingData"] as? Map<*, *> ?: continue
            // The first non-blank HLS url from any client is kept, and later ones are ignored.
            if (safeHls == null) safeHls = (streaming["hlsManifestUrl"] as? String)?.takeIf { it.isNotBlank() }

            val formats = (streaming["formats"] as? List<*>).orEmpty()
            val merged = formats.filterIsInstance<Map<*, *>>()
                .filter { ((it["mimeType"] as? String) ?: "").startsWith("video/") }
                .mapNotNull { f ->
                    val url = (f["url"] as? String) ?: return@mapNotNull null
                    // A format with no height counts as 0, so it is chosen only if no taller
                    // format has a url.
                    val h = (f["height"] as? Number)?.toInt() ?: 0
                    h to url
                }
                .maxByOrNull { it.first }
            // Strictly greater, so on equal height the earlier client's file is kept.
            if (merged != null && (bestMerged == null || merged.first > bestMerged!!.first)) bestMerged = merged

            val adaptive = (streaming["adaptiveFormats"] as? List<*>).orEmpty()
            val switched = adaptive.filterIsInstance<Map<*, *>>()
                .filter { it["url"] is String }
            // Video is capped at 720 px. Among those, the highest height wins, then the highest
            // bitrate.
            val v = switched
                .filter { RecordClient.mimeType(it).contains("video/") }
                .filter { ((it["height"] as? Number)?.toInt() ?: 0) <= 720 }
                .maxWithOrNull(
                    compareBy<Map<*, *>>(
                        { (it["height"] as? Number)?.toInt() ?: 0 },
                        { (it["bitrate"] as? Number)?.toInt() ?: 0 },
                    )
                )
            if (v != null) {
                val a = switched.filter { RecordClient.mimeType(it).contains("audio/") }
                // Audio with an mp4a.40.5 mime type or itag 139 is dropped, unless that leaves
                // nothing. Then all audio is used.
                val picked = a.filter { c -> 
                    !RecordClient.mimeType(c).contains("mp4a.40.5") && ((c["itag"] as? Number)?.toInt() != 139) 
                }.ifEmpty { a }
                    .maxWithOrNull(
                        compareBy<Map<*, *>>(
                            { client.audioRank(it) },
                            { (it["bitrate"] as? Number)?.toInt() ?: 0 },
                            { (it["itag"] as? Number)?.toInt() ?: 0 },
                        )
                    )
                if (picked != null) {
                    // These casts cannot fail, because switched keeps only entries whose url is a
                    // String.
                    val vUrl = v["url"] as String
                    val aUrl = picked["url"] as String
                    val cand = AdaptivePair(
                        height = (v["height"] as? Number)?.toInt() ?: 0,
                        audioItag = (picked["itag"] as? Number)?.toInt() ?: 0,
                        audioBitrate = (picked["bitrate"] as? Number)?.toInt() ?: 0,
                        video = vUrl,
                        audio = aUrl,
                        rationed = RecordClient.isRationed(vUrl) || RecordClient.isRationed(aUrl),
                    )
                    if (rank(cand, bestSplit)) bestSplit = cand
                }
            }
        }

        return when {
            bestMerged != null -> TrailerStream(bestMerged!!.second, null, false, videoId).also { 
                Log.i("TrailerPick", "one file, picture and sound together, ${bestMerged!!.first}p") 
            }
            bestSplit != null -> TrailerStream(bestSplit!!.video, bestSplit!!.audio, false, videoId).also {
                Log.i("TrailerPick", "two files, ${bestSplit!!.height}p, audio itag ${bestSplit!!.audioItag}")
            }
            safeHls != null -> TrailerStream(safeHls!!, null, true, videoId)
            else -> null
        }
    }
}
