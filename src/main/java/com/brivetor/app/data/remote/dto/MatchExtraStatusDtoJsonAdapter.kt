/*
 * Reads and writes MatchExtraStatusDto, whose state and detail are nullable strings and whose
 * completed flag is a non-null Boolean. fromJson gathers the three known fields and skips any
 * other names. It tracks the keys it has seen in a bitmask, which decides whether the plain
 * constructor or the cached defaults constructor builds the result. toJson writes all three fields
 * in declaration order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MatchExtraStatusDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchExtraStatusDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("state", "detail", "completed")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "state")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "completed")

    @Volatile
    private var constructorRef: Constructor<MatchExtraStatusDto>? = null

    override fun fromJson(reader: JsonReader): MatchExtraStatusDto {
        var state: String? = null
        var detail: String? = null
        var completed: Boolean = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    state = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    detail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    // An explicit JSON null for completed is rejected with an exception naming the
                    // field; a missing key instead leaves bit 2 set, so the default false applies.
                    completed = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("completed", "completed", reader)
                    mask0 = mask0 and (4.inv())
                }
            }
        }
        reader.endObject()
        // All three keys seen clears the low three bits; e.g. with only "state" present the mask
        // is 0xfffffffe, so the defaults constructor makes detail null and completed false.
        if (mask0 == 0xfffffff8.toInt()) {
            return MatchExtraStatusDto(
                state = state,
                detail = detail,
                completed = completed,
            )
        }
        val localConstructor = this.constructorRef ?:
            MatchExtraStatusDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            state,
            detail,
            completed,
            mask0,
            null
        )
    }

    /**
     * A null value_ throws instead of writing JSON null; a caller that needs nulls must wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: MatchExtraStatusDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.name("completed")
        booleanAdapter.toJson(writer, value_.completed)
        writer.endObject()
    }

    /**
     * A capacity of 41 matches the finished text: 21 characters for the prefix, 19 for the class
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("MatchExtraStatusDto").append(')')
        }
}
