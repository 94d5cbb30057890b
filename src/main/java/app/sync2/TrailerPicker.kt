/*
 * Chooses a trailer stream for one video by querying each player client in turn and keeping the
 * best result across all of them. It tracks three candidates: the tallest combined
 * picture-and-sound format, the best adaptive video/audio pair at or below 720 pixels high, and
 * the first non-blank HLS manifest. The return prefers the combined file, then the split pair,
 * then HLS. It returns null when the request gate refuses the id or nothing usable is found.
 */
package app.sync2

import android.util.Log

internal class TrailerPicker(
    private val videoId: String,
    private val client: RecordClient,
) {
    suspend fun pick(): TrailerStream? {
        // The gate is checked before any network request.
        if (!RecordClient.requestGate.allow(videoId)) return null
        // Falls back to a built-in key when the config request fails.
        val config = runCatching { client.fetchConfig() }.getOrNull() ?: ApiConfig("YOUR_API_KEY", null)

        // Holds height paired with url.
        var bestMerged: Pair<Int, String>? = null
        var bestSplit: AdaptivePair? = null
        var safeHls: String? = null

        // True when candidate should replace current. It prefers high quality, then greater height,
        // then not rationed, then higher audio bitrate. Full ties keep current.
        fun rank(candidate: AdaptivePair?, current: AdaptivePair?): Boolean {
            if (candidate == null) return false
            if (current == null) return true
            if (candidate.isHighQuality != current.isHighQuality) return candidate.isHighQuality
            if (candidate.height != current.height) return candidate.height > current.height
            if (candidate.rationed != current.rationed) return !candidate.rationed
            return candidate.audioBitrate > current.audioBitrate
        }

        for (clientName in client.clients) {
            // A client whose request fails is skipped, so the remaining clients are still tried.
            val player = runCatching { client.fetchPlayer(videoId, clientName, config) }.getOrNull() ?: continue
            val playability = player["playabilityStatus"] as? Map<*, *>
            val status = playability?.get("status") as? String
            // A missing status is accepted. Only an explicit status other than "OK" skips the
            // client.
            if (status != null && status != "OK") continue

            val streaming = player["streamingData"] as? Map<*, *> ?: continue
            // Only the first client that offers a non-blank manifest sets this value. Later
            // manifests are ignored.
            if (safeHls == null) safeHls = (streaming["hlsManifestUrl"] as? String)?.takeIf { it.isNotBlank() }

            val formats = (streaming["formats"] as? List<*>).orEmpty()
            val merged = formats.filterIsInstance<Map<*, *>>()
                .filter { ((it["mimeType"] as? String) ?: "").startsWith("video/") }
                .mapNotNull { format ->
                    val url = (format["url"] as? String) ?: return@mapNotNull null
                    // A missing height counts as 0, so such a format loses to any format that
                    // states a height.
                    val height = (format["height"] as? Number)?.toInt() ?: 0
                    height to url
                }
                .maxByOrNull { it.first }
            // Replacement requires a strictly greater height. If two clients both give 360p, the
            // first client's url is kept.
            if (merged != null && (bestMerged == null || merged.first > bestMerged!!.first)) bestMerged = merged

            val adaptive = (streaming["adaptiveFormats"] as? List<*>).orEmpty()
            val playable = adaptive.filterIsInstance<Map<*, *>>()
                .filter { it["url"] is String }
            val video = playable
                .filter { RecordClient.mimeType(it).contains("video/") }
                .filter { ((it["height"] as? Number)?.toInt() ?: 0) <= 720 }
                .maxWithOrNull(
                    compareBy<Map<*, *>>(
                        { (it["height"] as? Number)?.toInt() ?: 0 },
                        { (it["bitrate"] as? Number)?.toInt() ?: 0 },
                    )
                )
            if (video != null) {
                val audio = playable.filter { RecordClient.mimeType(it).contains("audio/") }
                // Audio with the mp4a.40.5 codec or itag 139 is dropped, unless that would leave
                // nothing, in which case all audio formats compete. The winner is decided by
                // audioRank, then bitrate, then itag.
                val picked = audio.filter { format -> 
                    !RecordClient.mimeType(format).contains("mp4a.40.5") && ((format["itag"] as? Number)?.toInt() != 139) 
                }.ifEmpty { audio }
                    .maxWithOrNull(
                        compareBy<Map<*, *>>(
                            { client.audioRank(it) },
                            { (it["bitrate"] as? Number)?.toInt() ?: 0 },
                            { (it["itag"] as? Number)?.toInt() ?: 0 },
                        )
                    )
                // A client with video but no audio contributes no pair.
                if (picked != null) {
                    // These casts cannot fail, because playable keeps only entries whose url is a
                    // String.
                    val videoUrl = video["url"] as String
                    val audioUrl = picked["url"] as String
                    val candidate = AdaptivePair(
                        height = (video["height"] as? Number)?.toInt() ?: 0,
                        audioItag = (picked["itag"] as? Number)?.toInt() ?: 0,
                        audioBitrate = (picked["bitrate"] as? Number)?.toInt() ?: 0,
                        video = videoUrl,
                        audio = audioUrl,
                        rationed = RecordClient.isRationed(videoUrl) || RecordClient.isRationed(audioUrl),
                    )
                    // The pair is compared with the best pair from earlier clients, not only with
                    // this client's pairs.
                    if (rank(candidate, bestSplit)) bestSplit = candidate
                }
            }
        }

        // A combined file is chosen even when the split pair is taller. Only the HLS result sets
        // the third argument to true.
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
