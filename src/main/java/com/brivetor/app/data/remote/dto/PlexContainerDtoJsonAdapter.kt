/*
 * Reads and writes a PlexContainerDto with Moshi, handing each list to an adapter that Moshi
 * resolves for that element type. fromJson keeps one local per key, skips unknown keys and builds
 * the DTO after endObject, so a missing key and an explicit null both give null. toJson writes
 * size, totalSize, Directory and Metadata in that order. Whether null values appear in the output
 * depends on the writer's serializeNulls setting.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlexContainerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlexContainerDto>() {
    /**
     * This order sets the indices fromJson switches on: 0 size, 1 totalSize, 2 Directory, 3
     * Metadata. The capitalized names are the JSON keys, not the property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size", "totalSize", "Directory", "Metadata")

    /**
     * Int::class.javaObjectType is the boxed Integer, so a JSON null is accepted; totalSize shares
     * this adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "size")

    /**
     * Type erasure drops List's element type, so newParameterizedType builds
     * List<PlexDirectoryDto> for the lookup.
     */
    private val nullableListOfPlexDirectoryDtoAdapter:
            JsonAdapter<List<PlexDirectoryDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PlexDirectoryDto::class.java), emptySet(), "directories")

    private val nullableListOfPlexMetadataDtoAdapter:
            JsonAdapter<List<PlexMetadataDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            PlexMetadataDto::class.java), emptySet(), "metadata")

    /**
     * The capacity is exact: 21 + 16 + 1 = 38 characters.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PlexContainerDto").append(')') }

    override fun fromJson(reader: JsonReader): PlexContainerDto {
        var size: Int? = null
        var totalSize: Int? = null
        var directories: List<PlexDirectoryDto>? = null
        var metadata: List<PlexMetadataDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> size = nullableIntAdapter.fromJson(reader)
                1 -> totalSize = nullableIntAdapter.fromJson(reader)
                2 -> directories = nullableListOfPlexDirectoryDtoAdapter.fromJson(reader)
                3 -> metadata = nullableListOfPlexMetadataDtoAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PlexContainerDto(
            size = size,
            totalSize = totalSize,
            directories = directories,
            metadata = metadata,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlexContainerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        nullableIntAdapter.toJson(writer, value_.size)
        writer.name("totalSize")
        nullableIntAdapter.toJson(writer, value_.totalSize)
        writer.name("Directory")
        nullableListOfPlexDirectoryDtoAdapter.toJson(writer, value_.directories)
        writer.name("Metadata")
        nullableListOfPlexMetadataDtoAdapter.toJson(writer, value_.metadata)
        writer.endObject()
    }
}
