/*
 * Converts between JSON objects and MatchPlayerDto using the keys name, number, position, subbedIn
 * and subbedOut. fromJson records which keys were present in a bit mask. When all five appear, it
 * calls the constructor directly. Otherwise it passes the mask to the Kotlin defaults constructor,
 * which is found once by reflection and cached in constructorRef. toJson writes all five keys in a
 * fixed order through the same field adapters.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class MatchPlayerDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchPlayerDto>() {
    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * branches and bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "number", "position",
            "subbedIn", "subbedOut")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "subbedIn")

    @Volatile
    private var constructorRef: Constructor<MatchPlayerDto>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("MatchPlayerDto").append(')') }

    override fun fromJson(reader: JsonReader): MatchPlayerDto {
        var name: String? = null
        var number: String? = null
        var position: String? = null
        // These are non-null placeholders because an absent boolean key still passes its value to
        // the defaults constructor, whose parameter is a primitive boolean and cannot take null;
        // the set mask bit makes the constructor use the declared default instead.
        var subbedIn: Boolean? = false
        var subbedOut: Boolean? = false
        // Every bit starts set, and each key read clears its own bit, so a bit still set means use
        // the default; a repeated key clears the same bit again and its last value wins.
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
                    number = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    position = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    // An explicit JSON null for a boolean fails with a JsonDataException naming
                    // the key instead of falling back to the default.
                    subbedIn = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subbedIn",
                            "subbedIn", reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    subbedOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subbedOut",
                            "subbedOut", reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 means the low five bits are all cleared; for input with only name and
        // subbedIn, bits 0 and 3 clear, mask0 becomes 0xFFFFFFF6, and the reflective path below
        // runs.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MatchPlayerDto(
                name = name,
                number = number,
                position = position,
                subbedIn = subbedIn!!,
                subbedOut = subbedOut!!
            )
        }
        // Reflectively invoke the synthetic defaults constructor if defaults are used
        val localConstructor: Constructor<MatchPlayerDto> = this.constructorRef ?:
                MatchPlayerDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The trailing null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            name,
            number,
            position,
            subbedIn,
            subbedOut,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatchPlayerDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        // Every key is written, and for a null value the writer's serializeNulls setting decides
        // whether the key appears.
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("number")
        nullableStringAdapter.toJson(writer, value_.number)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("subbedIn")
        booleanAdapter.toJson(writer, value_.subbedIn)
        writer.name("subbedOut")
        booleanAdapter.toJson(writer, value_.subbedOut)
        writer.endObject()
    }
}
