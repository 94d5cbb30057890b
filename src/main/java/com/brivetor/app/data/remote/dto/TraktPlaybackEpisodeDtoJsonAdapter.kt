/*
 * Maps TraktPlaybackEpisodeDto to and from a JSON object with the keys season, number and title.
 * season and number share one nullable Int adapter, and title uses a nullable String adapter; both
 * are obtained from Moshi at construction. Parsing accepts keys in any order, skips unknown ones
 * and builds the DTO directly, since no parameter has a default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TraktPlaybackEpisodeDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktPlaybackEpisodeDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("season", "number", "title")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "season")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Throws on a null DTO; wrap the adapter with nullSafe to allow JSON null at this position.
     */
    override fun toJson(writer: JsonWriter, value_: TraktPlaybackEpisodeDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)

        writer.name("number")
        nullableIntAdapter.toJson(writer, value_.number)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TraktPlaybackEpisodeDto {
        reader.beginObject()
        var season: Int? = null
        var number: Int? = null
        var title: String? = null

        // Missing keys leave their locals null, so {"season":2} produces a result with number and
        // title null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Both Int fields go through the same adapter, which reads JSON numbers as a
                    // nullable Int.
                    season = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    number = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return TraktPlaybackEpisodeDto(season = season, number = number, title = title)
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktPlaybackEpisodeDto)"
}
