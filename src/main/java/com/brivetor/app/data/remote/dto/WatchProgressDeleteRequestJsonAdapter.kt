/*
 * Converts the delete request to and from a JSON object with "token" and "contentKey", both
 * required strings. fromJson reads keys in any order into nullable locals and discards unknown
 * keys. It builds the request only if both keys were present and non-null. toJson writes token,
 * then contentKey.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchProgressDeleteRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchProgressDeleteRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token", "contentKey")

    /**
     * One adapter serves both keys, since both have the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "token")

    override fun fromJson(reader: JsonReader): WatchProgressDeleteRequest {
        var token: String? = null
        var contentKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                // A null value fails at once with the key named; a repeated key overwrites the
                // earlier value.
                1 -> contentKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentKey", "contentKey", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked token first, so when both keys are missing the error names token.
        return WatchProgressDeleteRequest(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            contentKey = contentKey ?: throw Util.missingProperty("contentKey", "contentKey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatchProgressDeleteRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("contentKey")
        stringAdapter.toJson(writer, value_.contentKey)
        writer.endObject()
    }

    /**
     * 48 = 21 for the prefix + 26 for the type name + 1 for ')'.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("WatchProgressDeleteRequest").append(')')
    }
}
