/*
 * Converts the two-string header object to and from a JSON object with the keys "alg" and "typ",
 * both required and non-null. Reading walks the object into two nullable locals and builds the
 * value only after both were seen. Writing always emits both keys in that fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateSignatureHeaderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateSignatureHeader>() {
    private val options: JsonReader.Options = JsonReader.Options.of("alg", "typ")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "alg")

    override fun fromJson(reader: JsonReader): UpdateSignatureHeader {
        var alg: String? = null
        var typ: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, while a missing key fails later when the value
                // is built. If a key repeats, its last value wins.
                0 -> alg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alg", "alg", reader)
                1 -> typ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typ", "typ", reader)
                -1 -> {
                    // Any key other than the two known ones is consumed together with its value,
                    // so extra input fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateSignatureHeader(
            alg = alg ?: throw Util.missingProperty("alg", "alg", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateSignatureHeader?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alg")
        stringAdapter.toJson(writer, value_.alg)
        writer.name("typ")
        stringAdapter.toJson(writer, value_.typ)
        writer.endObject()
    }

    /**
     * The capacity 43 is the exact result length: 21 for the prefix, 21 for the type name and 1
     * for ')'.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UpdateSignatureHeader").append(')')
    }
}
