/*
 * Reads and writes TraktTitleDto as a JSON object with title, year and ids keys, using nullable
 * adapters fetched from Moshi once at construction. fromJson notes in mask0 whether ids appeared,
 * then picks either the plain constructor or a cached reflective default-argument constructor.
 * toJson writes all three keys in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktTitleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TraktTitleDto>() {
    /**
     * selectName returns the position in this list, so the when branches 0 to 2 must follow the
     * same order as these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "year", "ids")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "year",
        )

    private val nullableTraktIdsDtoAdapter: JsonAdapter<TraktIdsDto?> =
        moshi.adapter(
            TraktIdsDto::class.java,
            emptySet(),
            "ids",
        )

    @Volatile
    private var constructorRef: Constructor<TraktTitleDto>? = null

    override fun fromJson(reader: JsonReader): TraktTitleDto? {
        var title: String? = null
        var year: Int? = null
        var ids: TraktIdsDto? = null
        // A cleared bit marks a defaulted parameter as present in the JSON.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded together with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> year = nullableIntAdapter.fromJson(reader)
                2 -> {
                    ids = nullableTraktIdsDtoAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), turning -1 into -5. A JSON null for ids still clears
                    // the bit, so null is passed rather than the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }

        reader.endObject()
        // A mask of -5 means ids was read, so every argument comes from the JSON.
        return if (mask0 == 0xfffffffb.toInt()) {
            TraktTitleDto(title, year, ids)
        } else {
            // Missing values fall back to the constructor defaults.
            val localConstructor: Constructor<TraktTitleDto> =
                constructorRef ?: TraktTitleDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    TraktIdsDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // With bit 2 still set, the constructor substitutes the default for ids; title and
            // year pass through as read.
            localConstructor.newInstance(title, year, ids, mask0, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TraktTitleDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("year")
        nullableIntAdapter.toJson(writer, value_.year)

        writer.name("ids")
        nullableTraktIdsDtoAdapter.toJson(writer, value_.ids)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TraktTitleDto)"
}
