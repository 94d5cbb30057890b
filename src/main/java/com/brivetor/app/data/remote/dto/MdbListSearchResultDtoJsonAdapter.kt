/*
 * Turns JSON objects keyed "title", "year", "type" and "ids" into MdbListSearchResultDto and back,
 * handing the nested "ids" object to the adapter Moshi supplies for MdbListSearchIdsDto. In
 * fromJson, each recognised key clears one of the four low mask bits. The primary constructor is
 * used only when all four are cleared. Otherwise the cached reflective defaults constructor gets
 * the mask and fills the absent fields.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MdbListSearchResultDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MdbListSearchResultDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "year", "type", "ids")

    /**
     * Shared by title and type, which are both plain nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "year")

    private val nullableMdbListSearchIdsDtoAdapter: JsonAdapter<MdbListSearchIdsDto?> =
            moshi.adapter(MdbListSearchIdsDto::class.java, emptySet(), "ids")

    @Volatile
    private var constructorRef: Constructor<MdbListSearchResultDto>? = null

    /**
     * 44 = 21 + 22 + 1 characters, the exact result length.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("MdbListSearchResultDto").append(')')
        }

    override fun toJson(writer: JsonWriter, value_: MdbListSearchResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the fixed order title, year, type, ids, whatever order they were
        // read in.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("ids")
        nullableMdbListSearchIdsDtoAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): MdbListSearchResultDto {
        var title: String? = null
        var year: Int? = null
        var type: String? = null
        var ids: MdbListSearchIdsDto? = null
        // Bits 0 to 3 stand for title, year, type and ids in that order; a set bit means the
        // constructor should use that field's default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // title
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // year
                    year = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // type
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // ids
                    ids = nullableMdbListSearchIdsDtoAdapter.fromJson(reader)
                    // 0xfffffff7 clears bit 3, the ids flag.
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four bits were cleared; for example {"title":"X","year":1999} ends
        // at 0xfffffffc, so type and ids come from defaults through the reflective path.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters have defaults, invoke the constructor.

            return MdbListSearchResultDto(
                title = title,
                year = year,
                type = type,
                ids = ids,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MdbListSearchResultDto> = this.constructorRef ?:
                    MdbListSearchResultDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, MdbListSearchIdsDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // Arguments follow the declared constructor order, then the mask and a null
            // DefaultConstructorMarker; adding a property means updating this list, the parameter
            // types above and both mask checks together.
            return localConstructor.newInstance(
            title,
            year,
            type,
            ids,
            mask,
            /* DefaultConstructorMarker */ null
            )
        }
    }
}
