/*
 * Serializes TraktPlaybackDto as a six-key JSON object and parses it back, passing each value to a
 * nested Moshi adapter created once per adapter instance. Adapters are shared by type: pausedAt
 * and type use one string adapter, and movie and show use one title adapter. Every constructor
 * parameter is nullable and has no default, so parsing calls the constructor directly without a
 * presence mask, and absent keys stay null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TraktPlaybackDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktPlaybackDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("progress", "paused_at", "type", "movie", "show", "episode")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "progress")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "pausedAt")

    private val nullableTraktTitleDtoAdapter: JsonAdapter<TraktTitleDto?> =
        moshi.adapter(TraktTitleDto::class.java, emptySet(), "movie")

    private val nullableTraktPlaybackEpisodeDtoAdapter: JsonAdapter<TraktPlaybackEpisodeDto?> =
        moshi.adapter(TraktPlaybackEpisodeDto::class.java, emptySet(), "episode")

    /**
     * A null root value is rejected rather than written as JSON null. Callers that need null
     * support wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: TraktPlaybackDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, and null fields go through their nested
        // adapters like any other value.
        writer.beginObject()
        writer.name("progress")
        nullableDoubleAdapter.toJson(writer, value_.progress)

        writer.name("paused_at")
        nullableStringAdapter.toJson(writer, value_.pausedAt)

        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)

        writer.name("movie")
        nullableTraktTitleDtoAdapter.toJson(writer, value_.movie)

        writer.name("show")
        nullableTraktTitleDtoAdapter.toJson(writer, value_.show)

        writer.name("episode")
        nullableTraktPlaybackEpisodeDtoAdapter.toJson(writer, value_.episode)

        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TraktPlaybackDto {
        reader.beginObject()
        var progress: Double? = null
        var pausedAt: String? = null
        var type: String? = null
        var movie: TraktTitleDto? = null
        var show: TraktTitleDto? = null
        var episode: TraktPlaybackEpisodeDto? = null

        // selectName returns the index into options, or -1 for an unknown key. For an unknown key,
        // both its name and its value are skipped, so the reader stays aligned for the next key.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    progress = nullableDoubleAdapter.fromJson(reader)
                }
                1 -> {
                    pausedAt = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    movie = nullableTraktTitleDtoAdapter.fromJson(reader)
                }
                4 -> {
                    show = nullableTraktTitleDtoAdapter.fromJson(reader)
                }
                // A duplicate key is not an error: the last occurrence wins, here as in every
                // branch.
                5 -> {
                    episode = nullableTraktPlaybackEpisodeDtoAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Without a mask, an object such as {"type":"movie"} yields progress, movie, show and
        // episode all null.
        return TraktPlaybackDto(
            progress = progress,
            pausedAt = pausedAt,
            type = type,
            movie = movie,
            show = show,
            episode = episode
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktPlaybackDto)"
}
