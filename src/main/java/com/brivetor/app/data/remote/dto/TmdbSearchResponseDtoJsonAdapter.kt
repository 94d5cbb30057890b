/*
 * Decodes the search response wrapper by the same steps as the review wrapper, but over
 * TmdbResultDto entries. Only "results" is read, and the array goes to a Moshi list adapter. Other
 * keys such as paging fields are skipped. A null results value throws, and a missing one gives the
 * default empty list.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TmdbSearchResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbSearchResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    /**
     * The element type carried by the parameterized type lets Moshi pick the TmdbResultDto adapter
     * for every array entry.
     */
    private val listOfTmdbResultDtoAdapter: JsonAdapter<List<TmdbResultDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TmdbResultDto::class.java), emptySet(), "results")

    override fun toString(): String = "GeneratedJsonAdapter(TmdbSearchResponseDto)"

    override fun fromJson(reader: JsonReader): TmdbSearchResponseDto {
        var results: List<TmdbResultDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"page":1,"results":[]} skips "page" and returns an empty list, while
                // {"results":null} fails here.
                0 -> results =
                        listOfTmdbResultDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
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
            return TmdbSearchResponseDto()
        }
        return TmdbSearchResponseDto(
                results = results
        )
    }

    override fun toJson(writer: JsonWriter, value_: TmdbSearchResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfTmdbResultDtoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
