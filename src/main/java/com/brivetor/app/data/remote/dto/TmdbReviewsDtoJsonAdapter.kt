/*
 * Decodes the review list wrapper. fromJson looks only for the "results" name and hands its array
 * to a List<TmdbReviewDto> adapter built by Moshi; every other key is skipped. An explicit JSON
 * null for results is an error, while an absent key falls back to the data class default. toJson
 * always writes the single results name.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TmdbReviewsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbReviewsDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * The parameterized List type keeps the element type, so Moshi decodes each array entry
     * through its TmdbReviewDto adapter.
     */
    private val listOfTmdbReviewDtoAdapter: JsonAdapter<List<TmdbReviewDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TmdbReviewDto::class.java), emptySet(), "results")

    override fun toString(): String = "GeneratedJsonAdapter(TmdbReviewsDto)"

    override fun fromJson(reader: JsonReader): TmdbReviewsDto {
        var results: List<TmdbReviewDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"results": null} throws here with the JSON path in the message, while
                // {} skips this branch and ends with an empty list.
                0 -> results =
                        listOfTmdbReviewDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
                        "results", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent "results" keeps the default empty list.
        if (results == null) {
            return TmdbReviewsDto()
        }
        return TmdbReviewsDto(
                results = results
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbReviewsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfTmdbReviewDtoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
