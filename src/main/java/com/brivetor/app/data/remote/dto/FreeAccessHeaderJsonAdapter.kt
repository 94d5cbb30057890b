/*
 * Converts FreeAccessHeader to and from a JSON object with alg and typ keys, using one shared
 * String adapter for both fields. Reading requires both keys with non-null values and ignores any
 * other keys. Writing emits both keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FreeAccessHeaderJsonAdapter(moshi: Moshi) : JsonAdapter<FreeAccessHeader>() {
    /**
     * Index 0 matches alg and index 1 matches typ in the when branches of fromJson.
     */
    private val options = JsonReader.Options.of("alg", "typ")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "alg")

    /**
     * A JSON null for a known key throws at once, while a key that never appears throws only after
     * the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): FreeAccessHeader {
        var alg: String? = null
        var typ: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    alg = stringAdapter.fromJson(reader)
                    if (alg == null) { throw Util.unexpectedNull("alg", "alg", reader) }
                }
                1 -> {
                    typ = stringAdapter.fromJson(reader)
                    if (typ == null) { throw Util.unexpectedNull("typ", "typ", reader) }
                }
                -1 -> {
                    // Unknown keys are consumed name and value together, so the loop resumes at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return FreeAccessHeader(
            alg = alg ?: throw Util.missingProperty("alg", "alg", reader),
            typ = typ ?: throw Util.missingProperty("typ", "typ", reader)
        )
    }

    /**
     * A null value throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: FreeAccessHeader?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alg")
        stringAdapter.toJson(writer, value.alg)
        writer.name("typ")
        stringAdapter.toJson(writer, value.typ)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("FreeAccessHeader").append(')')
        }
    }
}
