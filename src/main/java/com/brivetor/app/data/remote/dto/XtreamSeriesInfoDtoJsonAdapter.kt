package com.brivetor.app.data.remote.dto

import com.brivetor.app.data.remote.FlatEpisodesMapAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Adapter of XtreamSeriesInfoDto. The episodes field carries @EmptyEpisodesMap: panels send it as
 * a season map, as an array of season arrays or as one flat array, and FlatEpisodesMapAdapter
 * turns each shape into the season map.
 */
internal class XtreamSeriesInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<XtreamSeriesInfoDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("episodes")

    private val episodesAdapter: JsonAdapter<Map<String, List<XtreamEpisodeDto>>> = FlatEpisodesMapAdapter(
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, XtreamEpisodeDto::class.java)), emptySet(), "episodes"),
        moshi.adapter(XtreamEpisodeDto::class.java, emptySet(), "episodes"),
    )

    override fun fromJson(reader: JsonReader): XtreamSeriesInfoDto {
        var episodes: Map<String, List<XtreamEpisodeDto>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Series info, seasons and other keys of the answer are not part of this DTO.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> episodes = episodesAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return XtreamSeriesInfoDto(episodes = episodes)
    }

    override fun toJson(writer: JsonWriter, value_: XtreamSeriesInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("episodes")
        @Suppress("UNCHECKED_CAST")
        episodesAdapter.toJson(writer, value_.episodes as Map<String, List<XtreamEpisodeDto>>?)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"XtreamSeriesInfoDto"})"
}
