/*
 * Reads and writes MdbListSearchIdsDto as a JSON object keyed "imdbid" and "tmdbid", the names set
 * by the class's @Json annotations rather than its property names. fromJson notes each key it
 * meets in a mask. Unless both keys were seen, it builds the object through a cached reflective
 * constructor that fills the rest from defaults.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MdbListSearchIdsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MdbListSearchIdsDto>() {
    /**
     * A position in this list is the index selectName yields; -1 marks a name not listed, which is
     * skipped together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imdbid", "tmdbid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "imdbId")

    /**
     * Uses the boxed Integer type, so a JSON null maps to a null tmdbId instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "tmdbId")

    @Volatile
    private var constructorRef: Constructor<MdbListSearchIdsDto>? = null

    /**
     * Capacity 41 matches the result length: 21 characters of prefix, 19 of class name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("MdbListSearchIdsDto").append(')')
        }

    override fun toJson(writer: JsonWriter, value_: MdbListSearchIdsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imdbid")
        nullableStringAdapter.toJson(writer, value_.imdbId)
        writer.name("tmdbid")
        nullableIntAdapter.toJson(writer, value_.tmdbId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MdbListSearchIdsDto {
        var imdbId: String? = null
        var tmdbId: Int? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // imdbid
                    imdbId = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks imdbId as supplied; a repeated key overwrites the value
                    // and leaves the mask as it was.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // tmdbid
                    tmdbId = nullableIntAdapter.fromJson(reader)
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
        // Equal only when bits 0 and 1 are both cleared; for {"tmdbid":603} the mask ends at
        // 0xfffffffe, so the defaults constructor supplies imdbId.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters have defaults, invoke the constructor.

            return MdbListSearchIdsDto(
                imdbId = imdbId,
                tmdbId = tmdbId,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MdbListSearchIdsDto> = this.constructorRef ?:
                    MdbListSearchIdsDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
            imdbId,
            tmdbId,
            mask,
            /* DefaultConstructorMarker */ null
            )
        }
    }
}
