/*
 * Maps a metadata JSON object to its DTO field by field, and back. Fifteen key names are matched
 * through an options table, and each match goes to one of six value adapters that are fetched from
 * Moshi once in the constructor; several fields of the same type share one adapter. fromJson
 * collects values into locals that start as null and builds the DTO only at the end. toJson writes
 * all fifteen keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlexMetadataDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlexMetadataDto>() {
    /**
     * Each name's position here is the number selectName returns, so the when branches in fromJson
     * depend on this order. For example, "Genre" sits at index 13 and is stored in genres. Adding
     * or moving a name means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ratingKey",
            "title",
            "type",
            "summary",
            "year",
            "originallyAvailableAt",
            "addedAt",
            "audienceRating",
            "rating",
            "thumb",
            "parentIndex",
            "index",
            "duration",
            "Genre",
            "Media",
        )

    /**
     * One string adapter serves all six string fields: ratingKey, title, type, summary,
     * originallyAvailableAt and thumb.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "ratingKey")

    /**
     * javaObjectType asks for the boxed Integer, for which Moshi returns a null-safe adapter, so a
     * JSON null yields null instead of an error. This adapter is shared by year, parentIndex and
     * index.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "year")

    /**
     * The same boxed approach is used for addedAt and duration; a separate boxed Float adapter
     * serves audienceRating and rating.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "addedAt")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "audienceRating")

    private val nullableListOfPlexTagDtoAdapter: JsonAdapter<List<PlexTagDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PlexTagDto::class.java), emptySet(), "genres")

    private val nullableListOfPlexMediaDtoAdapter: JsonAdapter<List<PlexMediaDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PlexMediaDto::class.java), emptySet(), "media")

    override fun toString(): String = "GeneratedJsonAdapter(PlexMetadataDto)"

    override fun fromJson(reader: JsonReader): PlexMetadataDto {
        var ratingKey: String? = null
        var title: String? = null
        var type: String? = null
        var summary: String? = null
        var year: Int? = null
        var originallyAvailableAt: String? = null
        var addedAt: Long? = null
        var audienceRating: Float? = null
        var rating: Float? = null
        var thumb: String? = null
        var parentIndex: Int? = null
        var index: Int? = null
        var duration: Long? = null
        var genres: List<PlexTagDto>? = null
        var media: List<PlexMediaDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so it is skipped before its
                    // value, and unknown keys are dropped together with any nested content.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> ratingKey = nullableStringAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> summary = nullableStringAdapter.fromJson(reader)
                // The Int adapter rejects a fractional number such as 7.5 with a
                // JsonDataException, which ends the whole fromJson call.
                4 -> year = nullableIntAdapter.fromJson(reader)
                5 -> originallyAvailableAt = nullableStringAdapter.fromJson(reader)
                6 -> addedAt = nullableLongAdapter.fromJson(reader)
                7 -> audienceRating = nullableFloatAdapter.fromJson(reader)
                8 -> rating = nullableFloatAdapter.fromJson(reader)
                9 -> thumb = nullableStringAdapter.fromJson(reader)
                10 -> parentIndex = nullableIntAdapter.fromJson(reader)
                11 -> index = nullableIntAdapter.fromJson(reader)
                12 -> duration = nullableLongAdapter.fromJson(reader)
                // Each list key decodes a whole array, and a second occurrence of the same key
                // replaces the earlier list rather than appending to it.
                13 -> genres = nullableListOfPlexTagDtoAdapter.fromJson(reader)
                14 -> media = nullableListOfPlexMediaDtoAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Fields that never appeared stay null, so even an empty object {} produces a DTO.
        return PlexMetadataDto(
            ratingKey = ratingKey,
            title = title,
            type = type,
            summary = summary,
            year = year,
            originallyAvailableAt = originallyAvailableAt,
            addedAt = addedAt,
            audienceRating = audienceRating,
            rating = rating,
            thumb = thumb,
            parentIndex = parentIndex,
            index = index,
            duration = duration,
            genres = genres,
            media = media,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlexMetadataDto?) {
        // Because a null value is refused here, callers that write an optional DTO must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in options order, null fields included. Whether a null field shows
        // up in the output depends on the writer's serializeNulls setting, because Moshi drops the
        // name along with a null value when that setting is off.
        writer.beginObject()
        writer.name("ratingKey")
        nullableStringAdapter.toJson(writer, value_.ratingKey)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("originallyAvailableAt")
        nullableStringAdapter.toJson(writer, value_.originallyAvailableAt)
        writer.name("addedAt")
        nullableLongAdapter.toJson(writer, value_.addedAt)
        writer.name("audienceRating")
        nullableFloatAdapter.toJson(writer, value_.audienceRating)
        writer.name("rating")
        nullableFloatAdapter.toJson(writer, value_.rating)
        writer.name("thumb")
        nullableStringAdapter.toJson(writer, value_.thumb)
        writer.name("parentIndex")
        nullableIntAdapter.toJson(writer, value_.parentIndex)
        writer.name("index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value_.duration)
        writer.name("Genre")
        nullableListOfPlexTagDtoAdapter.toJson(writer, value_.genres)
        writer.name("Media")
        nullableListOfPlexMediaDtoAdapter.toJson(writer, value_.media)
        writer.endObject()
    }
}
