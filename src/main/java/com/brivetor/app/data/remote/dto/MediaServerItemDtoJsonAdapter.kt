/*
 * Reads and writes MediaServerItemDto as a JSON object with Moshi, mapping fifteen PascalCase keys
 * to the DTO's properties. fromJson reads the object key by key and matches each name against a
 * precomputed options table. It passes each value to a typed delegate adapter and builds the DTO
 * only after the closing brace. toJson writes the same keys in the same order through the same
 * delegates, so a decoded item can be written back with the same key names. Every field is
 * nullable, so a missing key leaves its property null.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The delegate adapters are resolved once from the given Moshi instance when the adapter is
 * constructed, and are then shared by every fromJson and toJson call.
 */
internal class MediaServerItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaServerItemDto>() {
    /**
     * The position of each name in this list is the index selectName returns, so the numbered
     * branches in fromJson must follow this exact order. Matching is case-sensitive, so a
     * lowercase "id" key is not recognized.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Id",
            "Name",
            "Type",
            "CollectionType",
            "Overview",
            "Genres",
            "ProductionYear",
            "PremiereDate",
            "DateCreated",
            "CommunityRating",
            "RunTimeTicks",
            "ParentIndexNumber",
            "IndexNumber",
            "ImageTags",
            "ProviderIds",
        )

    /**
     * One adapter serves all seven string-valued keys, not just Id; the label passed last does not
     * limit which fields use it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "genres",
        )

    /**
     * This uses the boxed Int type so the property can be null. It is shared by ProductionYear,
     * ParentIndexNumber and IndexNumber.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "productionYear",
        )

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(
            Float::class.javaObjectType,
            emptySet(),
            "communityRating",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "runTimeTicks",
        )

    /**
     * ImageTags and ProviderIds both go through this adapter and are decoded as string-to-string
     * maps.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(),
            "imageTags",
        )

    override fun fromJson(reader: JsonReader): MediaServerItemDto {
        // Every field starts as null, so any key absent from the input stays null in the returned
        // DTO.
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var collectionType: String? = null
        var overview: String? = null
        var genres: List<String>? = null
        var productionYear: Int? = null
        var premiereDate: String? = null
        var dateCreated: String? = null
        var communityRating: Float? = null
        var runTimeTicks: Long? = null
        var parentIndexNumber: Int? = null
        var indexNumber: Int? = null
        var imageTags: Map<String, String>? = null
        var providerIds: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. For example, {"Name":"a","Name":"b"}
            // yields name = "b".
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                3 -> collectionType = nullableStringAdapter.fromJson(reader)
                4 -> overview = nullableStringAdapter.fromJson(reader)
                5 -> genres = nullableListOfStringAdapter.fromJson(reader)
                6 -> productionYear = nullableIntAdapter.fromJson(reader)
                7 -> premiereDate = nullableStringAdapter.fromJson(reader)
                8 -> dateCreated = nullableStringAdapter.fromJson(reader)
                9 -> communityRating = nullableFloatAdapter.fromJson(reader)
                10 -> runTimeTicks = nullableLongAdapter.fromJson(reader)
                11 -> parentIndexNumber = nullableIntAdapter.fromJson(reader)
                12 -> indexNumber = nullableIntAdapter.fromJson(reader)
                13 -> imageTags = nullableMapOfStringStringAdapter.fromJson(reader)
                14 -> providerIds = nullableMapOfStringStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // first and then its whole value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, so the DTO is built only after the entire object has
        // been read.
        reader.endObject()
        return MediaServerItemDto(
            id = id,
            name = name,
            type = type,
            collectionType = collectionType,
            overview = overview,
            genres = genres,
            productionYear = productionYear,
            premiereDate = premiereDate,
            dateCreated = dateCreated,
            communityRating = communityRating,
            runTimeTicks = runTimeTicks,
            parentIndexNumber = parentIndexNumber,
            indexNumber = indexNumber,
            imageTags = imageTags,
            providerIds = providerIds,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MediaServerItemDto?,
    ) {
        // A null DTO throws instead of being written as JSON null. Callers that need null output
        // must use the nullSafe wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fifteen names are written in a fixed order. Whether null-valued entries appear in
        // the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("Id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("Type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("CollectionType")
        nullableStringAdapter.toJson(writer, value_.collectionType)
        writer.name("Overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("Genres")
        nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("ProductionYear")
        nullableIntAdapter.toJson(writer, value_.productionYear)
        writer.name("PremiereDate")
        nullableStringAdapter.toJson(writer, value_.premiereDate)
        writer.name("DateCreated")
        nullableStringAdapter.toJson(writer, value_.dateCreated)
        writer.name("CommunityRating")
        nullableFloatAdapter.toJson(writer, value_.communityRating)
        writer.name("RunTimeTicks")
        nullableLongAdapter.toJson(writer, value_.runTimeTicks)
        writer.name("ParentIndexNumber")
        nullableIntAdapter.toJson(writer, value_.parentIndexNumber)
        writer.name("IndexNumber")
        nullableIntAdapter.toJson(writer, value_.indexNumber)
        writer.name("ImageTags")
        nullableMapOfStringStringAdapter.toJson(writer, value_.imageTags)
        writer.name("ProviderIds")
        nullableMapOfStringStringAdapter.toJson(writer, value_.providerIds)
        writer.endObject()
    }

    /**
     * The capacity 40 is exactly the length of "GeneratedJsonAdapter(MediaServerItemDto)": 20 + 1
     * + 18 + 1.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter").append('(').append("MediaServerItemDto").append(')') }
}
