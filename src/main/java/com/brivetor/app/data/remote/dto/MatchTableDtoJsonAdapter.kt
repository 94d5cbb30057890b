/*
 * Converts between JSON objects and MatchTableDto using the keys name and rows, with rows read
 * through a list adapter obtained from the same Moshi instance. fromJson records present keys in a
 * bit mask. It then either calls the constructor directly or passes the mask to the cached
 * reflective defaults constructor, so a missing key takes the class default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class MatchTableDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchTableDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "rows")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Types.newParameterizedType builds the List<MatchTableRowDto> type so Moshi can resolve a
     * list adapter rather than one for raw List.
     */
    private val listOfMatchTableRowDtoAdapter: JsonAdapter<List<MatchTableRowDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MatchTableRowDto::class.java),
            emptySet(), "rows")

    @Volatile
    private var constructorRef: Constructor<MatchTableDto>? = null

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("MatchTableDto").append(')') }

    override fun fromJson(reader: JsonReader): MatchTableDto {
        var name: String? = null
        var rows: List<MatchTableRowDto>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    // A present but null rows value throws; only an absent key falls back to the
                    // emptyList() default.
                    rows = listOfMatchTableRowDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows",
                            "rows", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both low bits are cleared, and the cast holds because reaching this
        // branch means rows was assigned a non-null list.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MatchTableDto(
                name = name,
                rows = rows as List<MatchTableRowDto>
            )
        }
        // Reflectively invoke the synthetic defaults constructor if defaults are used
        val localConstructor: Constructor<MatchTableDto> = this.constructorRef ?:
                MatchTableDto::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) .also { this.constructorRef = it }
        // For example, an object with only name leaves mask0 at 0xFFFFFFFE with bit 1 still set,
        // so the constructor gives rows its emptyList() default; the final null fills the marker
        // parameter.
        return localConstructor.newInstance(
            name,
            rows,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatchTableDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("rows")
        listOfMatchTableRowDtoAdapter.toJson(writer, value_.rows)
        writer.endObject()
    }
}
