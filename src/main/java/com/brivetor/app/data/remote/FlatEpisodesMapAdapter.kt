/*
 * Converts episode JSON in three possible shapes into one map from season key to episode list. A
 * null token is returned as null. An array is parsed element by element with episodeAdapter,
 * either as an array of per-season arrays or as one flat list. Anything else goes to
 * seasonMapAdapter. Serialization always goes through seasonMapAdapter, so the output always has
 * the map shape, whatever shape came in.
 */
package com.brivetor.app.data.remote

import com.brivetor.app.data.remote.dto.XtreamEpisodeDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class FlatEpisodesMapAdapter(
    private val seasonMapAdapter: JsonAdapter<Map<String, List<XtreamEpisodeDto>>>,
    private val episodeAdapter: JsonAdapter<XtreamEpisodeDto>
) : JsonAdapter<Map<String, List<XtreamEpisodeDto>>>() {
    override fun fromJson(reader: JsonReader): Map<String, List<XtreamEpisodeDto>>? {
        val token = reader.peek()
        // The null case is handled by the reader itself and never reaches either delegate adapter.
        if (token == JsonReader.Token.NULL) return reader.nextNull()
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray()
            // An empty outer array yields an empty map rather than null.
            if (!reader.hasNext()) {
                reader.endArray()
                return mutableMapOf()
            }
            // Only the first element decides the shape: if it is an array, every element is
            // treated as a season array.
            if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                val result = mutableMapOf<String, List<XtreamEpisodeDto>>()

                var seasonIndex = 0

                while (reader.hasNext()) {

                    reader.beginArray()

                    val episodes = mutableListOf<XtreamEpisodeDto>()

                    while (reader.hasNext()) {
                        // Entries for which episodeAdapter returns null are dropped silently, so a
                        // season list can end up shorter than its JSON array, or even empty.
                        episodeAdapter.fromJson(reader)?.let {
                            episodes.add(it)
                        }
                    }

                    reader.endArray()

                    // The key comes from the first episode's season, with the array position as
                    // fallback. For example, a first array whose episodes are in season 3 gives
                    // key "3", and an empty second array gives key "1".
                    val seasonNumber =
                        episodes.firstOrNull()
                            ?.season
                            ?: seasonIndex

                    result[seasonNumber.toString()] = episodes

                    seasonIndex++
                }

                reader.endArray()
                return result
            }
            // Flat form: episodes are grouped by their own season, and a missing season falls
            // under key "0".
            val result = mutableMapOf<String, MutableList<XtreamEpisodeDto>>()
            while (reader.hasNext()) {
                episodeAdapter.fromJson(reader)?.let { episode ->
                    result.getOrPut((episode.season ?: 0).toString()) { mutableListOf() }.add(episode)
                }
            }
            reader.endArray()
            return result
        }
        return seasonMapAdapter.fromJson(reader)
    }


    override fun toJson(writer: JsonWriter, value: Map<String, List<XtreamEpisodeDto>>?) = seasonMapAdapter.toJson(writer, value)
    override fun toString(): String = "$seasonMapAdapter.normalizedEpisodes"
}
