/*
 * Reads and writes MediaServerItemsDto with Moshi. The Items array is decoded element by element
 * through the Moshi-resolved adapter for MediaServerItemDto, and TotalRecordCount is read as a
 * boxed Int. fromJson collects these two keys, skips all others and leaves absent ones null.
 * toJson writes both keys in a fixed order and throws on a null DTO.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class MediaServerItemsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaServerItemsDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "Items",
            "TotalRecordCount",
        )

    /**
     * Each element is decoded by whatever adapter the Moshi instance holds for MediaServerItemDto,
     * so the rules for parsing items live in that adapter, not here.
     */
    private val nullableListOfMediaServerItemDtoAdapter: JsonAdapter<List<MediaServerItemDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MediaServerItemDto::class.java),
            emptySet(),
            "items",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "totalRecordCount",
        )

    override fun fromJson(reader: JsonReader): MediaServerItemsDto {
        var items: List<MediaServerItemDto>? = null
        var totalRecordCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = nullableListOfMediaServerItemDtoAdapter.fromJson(reader)
                1 -> totalRecordCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // TotalRecordCount is kept as sent and is not checked against the number of items actually
        // decoded.
        return MediaServerItemsDto(items, totalRecordCount)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MediaServerItemsDto?,
    ) {
        // Throws for a null DTO; wrap the adapter with nullSafe to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Items")
        nullableListOfMediaServerItemDtoAdapter.toJson(writer, value_.items)
        writer.name("TotalRecordCount")
        nullableIntAdapter.toJson(writer, value_.totalRecordCount)
        writer.endObject()
    }

    /**
     * The capacity 41 is 20 + 1 + 19 + 1, the length of
     * "GeneratedJsonAdapter(MediaServerItemsDto)".
     */
    override fun toString(): String = buildString(41) { append("GeneratedJsonAdapter").append('(').append("MediaServerItemsDto").append(')') }
}
