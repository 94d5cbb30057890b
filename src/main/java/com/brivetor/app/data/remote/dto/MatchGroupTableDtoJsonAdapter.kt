/*
 * Converts MatchGroupTableDto to and from a JSON object with name, columns and rows keys. fromJson
 * reads each known key, skips others, and clears one mask bit per key. Rows are decoded element by
 * element through the adapter Moshi supplies for MatchGroupRowDto. When all three keys were seen
 * the constructor is called directly. Otherwise a reflective defaults constructor, cached in
 * constructorRef, lets missing lists become empty. toJson writes the three keys in order.
 */
package com.brivetor.app.data.remote.dto

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class MatchGroupTableDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MatchGroupTableDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("name", "columns", "rows")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "columns",
    )

    private val listOfMatchGroupRowDtoAdapter: JsonAdapter<List<MatchGroupRowDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, MatchGroupRowDto::class.java), emptySet(), "rows",
    )

    @Volatile
    private var constructorRef: Constructor<MatchGroupTableDto>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): MatchGroupTableDto {
        var name: String? = null
        var columns: List<String>? = null
        var rows: List<MatchGroupRowDto>? = null
        // Bits 1, 2 and 4 stand for name, columns and rows; each starts set and is cleared when
        // its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { name = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                // A null columns or rows value throws rather than turning into an empty list.
                1 -> { columns = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("columns", "columns", reader); mask0 = mask0 and 2.inv() }
                2 -> { rows = listOfMatchGroupRowDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows", reader); mask0 = mask0 and 4.inv() }
            }
        }
        reader.endObject()
        // -8 means all three keys were read. columns and rows are then non-null, since nulls throw
        // above, so the casts hold.
        if (mask0 == -8) {
            return MatchGroupTableDto(
                name = name,
                columns = columns as List<String>,
                rows = rows as List<MatchGroupRowDto>,
            )
        }
        // Example: JSON holding only name gives mask0 = -1 & ~1 = -2, so columns and rows come out
        // as empty lists via their defaults.
        val localConstructor = constructorRef ?: MatchGroupTableDto::class.java
            .getDeclaredConstructor(
                String::class.java, MutableList::class.java, MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            .also { constructorRef = it }
        return localConstructor.newInstance(name, columns, rows, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: MatchGroupTableDto?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("columns"); listOfStringAdapter.toJson(writer, value_.columns)
        // Each row is written through the same MatchGroupRowDto adapter used for reading.
        writer.name("rows"); listOfMatchGroupRowDtoAdapter.toJson(writer, value_.rows)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MatchGroupTableDto)"
}
