/*
 * Converts between MdbListRatingDto and a JSON object with "source" and "value" keys, writing them
 * in that order and accepting them in any order. fromJson records in a bitmask which keys it met.
 * When both appear, the ordinary constructor is called. Otherwise a cached, reflectively found
 * defaults constructor receives the mask so that absent fields take their defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MdbListRatingDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MdbListRatingDto>() {
    /**
     * selectName returns the index in this list, so the order must match the 0 and 1 branches in
     * fromJson; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("source", "value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "source")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "value")

    /**
     * Filled on the first read that lacks a key; concurrent first reads may each look it up and
     * store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MdbListRatingDto>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("MdbListRatingDto").append(')')
        }

    override fun toJson(writer: JsonWriter, value_: MdbListRatingDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are always written; a null field then appears as null or is dropped according
        // to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("value")
        nullableDoubleAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MdbListRatingDto {
        var source: String? = null
        var value: Double? = null
        // All bits start set; reading a key clears its bit, bit 0 for source and bit 1 for value,
        // even when the JSON value is null.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // source
                    source = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // value
                    value = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when both low bits were cleared; {"source":"x"} leaves the mask at 0xfffffffe
        // and takes the reflective path, where value gets its default.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters have defaults, invoke the constructor.

            return MdbListRatingDto(
                source = source,
                `value` = value,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MdbListRatingDto> = this.constructorRef ?:
                    MdbListRatingDto::class.java.getDeclaredConstructor(String::class.java, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
            source,
            value,
            mask,
            /* DefaultConstructorMarker */ null
            )
        }
    }
}
