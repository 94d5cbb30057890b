/*
 * Reads and writes XtreamShortEpgResponseDto as a JSON object whose only known key is
 * epg_listings, holding an array. Each element is handled by the adapter the Moshi instance
 * supplies for XtreamEpgListingDto, and any other key in the input is skipped.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated JSON adapter for [XtreamShortEpgResponseDto].
 */
class XtreamShortEpgResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamShortEpgResponseDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("epg_listings")

    /**
     * Built from a parameterized List type so each array element goes through the
     * XtreamEpgListingDto adapter; a JSON null gives a null list rather than an empty one.
     */
    private val nullableListOfXtreamEpgListingDtoAdapter: JsonAdapter<List<XtreamEpgListingDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, XtreamEpgListingDto::class.java),
        emptySet(),
        "epgListings",
    )

    override fun fromJson(reader: JsonReader): XtreamShortEpgResponseDto {
        // Stays null when epg_listings is absent; for example, input {} yields epgListings = null.
        var epgListings: List<XtreamEpgListingDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> epgListings = nullableListOfXtreamEpgListingDtoAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is left unconsumed by selectName, so it must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return XtreamShortEpgResponseDto(
            epgListings = epgListings,
        )
    }

    override fun toJson(writer: JsonWriter, value_: XtreamShortEpgResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("epg_listings")
        nullableListOfXtreamEpgListingDtoAdapter.toJson(writer, value_.epgListings)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(XtreamShortEpgResponseDto)"
}
