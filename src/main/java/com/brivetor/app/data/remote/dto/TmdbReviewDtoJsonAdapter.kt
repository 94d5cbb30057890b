/*
 * Reads and writes one review object for Moshi. fromJson walks the object's names and matches each
 * against a fixed name table. It fills local variables and passes them to the TmdbReviewDto
 * constructor only after the object closes. toJson writes the same five names back in the same
 * order. All four string fields share one nested string adapter, and author details go through the
 * adapter Moshi supplies for TmdbReviewAuthorDto.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TmdbReviewDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbReviewDto>() {
    /**
     * selectName returns the position of a name in this table, so the order here must match the
     * index branches in fromJson; reordering it would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", 
            "author", "content", "created_at", "author_details")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableTmdbReviewAuthorDtoAdapter: JsonAdapter<TmdbReviewAuthorDto?> =
            moshi.adapter(TmdbReviewAuthorDto::class.java, emptySet(), "authorDetails")

    override fun toString(): String = "GeneratedJsonAdapter(TmdbReviewDto)"

    override fun fromJson(reader: JsonReader): TmdbReviewDto {
        var id: String? = null
        var author: String? = null
        var content: String? = null
        var createdAt: String? = null
        var authorDetails: TmdbReviewAuthorDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key missing from the JSON and a key with an explicit null both leave the local
            // null, so the resulting property cannot tell the two apart.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> author = nullableStringAdapter.fromJson(reader)
                2 -> content = nullableStringAdapter.fromJson(reader)
                3 -> createdAt = nullableStringAdapter.fromJson(reader)
                4 -> authorDetails = nullableTmdbReviewAuthorDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Duplicate keys are not rejected: a second "author" simply overwrites the first value
        // read.
        return TmdbReviewDto(
                id = id,
                author = author,
                content = content,
                createdAt = createdAt,
                authorDetails = authorDetails
        )
    }

    /**
     * Names are emitted in the same order as the options table, and each nullable property is
     * handed to its nested adapter unchanged, including null.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbReviewDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("author")
        nullableStringAdapter.toJson(writer, value_.author)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("author_details")
        nullableTmdbReviewAuthorDtoAdapter.toJson(writer, value_.authorDetails)
        writer.endObject()
    }
}
