/*
 * Converts TraktListDto to and from a JSON object with the keys name, item_count and ids, passing
 * each value to a Moshi adapter fetched once in the constructor. While reading, it records in a
 * bit mask which parameters appeared. It then calls either the plain constructor or a reflective,
 * defaults-aware constructor that is looked up once and cached.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktListDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "item_count", "ids")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "itemCount")

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(TraktIdsDto::class.java, emptySet(), "ids")

    /**
     * Cached after the first lookup. It is volatile so other threads see the stored reference, and
     * a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TraktListDto>? = null

    override fun toJson(writer: JsonWriter, value_: TraktListDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("item_count")
        nullableIntAdapter.toJson(writer, value_.itemCount)

        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)

        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TraktListDto {
        reader.beginObject()
        // Bits cleared here mark parameters that were present; set bits fall back to defaults.
        var MASK: Int = -1
        var name: String? = null
        var itemCount: Int? = null
        var ids: TraktIdsDto? = null

        // Keys are matched to options by index. Unknown keys are skipped together with their
        // values, and a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    itemCount = nullableIntAdapter.fromJson(reader)
                    // An explicit JSON null still counts as present, so it clears the bit just as
                    // a real value does.
                    MASK = MASK and 2.inv()
                }
                2 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    MASK = MASK and 4.inv()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, meaning both item_count and ids were seen. For
        // example, an object holding only ids leaves MASK at -5 and takes the reflective path.
        return if (MASK == -7) {
            TraktListDto(
                name = name,
                itemCount = itemCount,
                ids = ids
            )
        } else {
            // The signature lists the three parameters, then the int mask, then the marker type.
            // The marker argument is passed as null below.
            val localConstructor: Constructor<TraktListDto> =
                constructorRef ?: TraktListDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, TraktIdsDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                name,
                itemCount,
                ids,
                MASK,
                null
            )
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktListDto)"
}
