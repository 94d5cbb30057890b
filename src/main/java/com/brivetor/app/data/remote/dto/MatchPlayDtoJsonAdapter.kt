/*
 * Converts MatchPlayDto to and from JSON. fromJson records each known field and clears that
 * field's bit in a seven-bit mask. If every field was read it calls the constructor directly;
 * otherwise it calls the cached default-argument constructor. toJson always writes all seven names
 * in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatchPlayDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MatchPlayDto>() {

    /**
     * This order fixes the branch indices 0 to 6 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "period", "clock", "side", "kind", "text", "homeScore", "awayScore",
    )

    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "period")
    /**
     * The boxed Int type lets a missing or null score stay null instead of becoming zero.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "homeScore")

    override fun fromJson(reader: JsonReader): MatchPlayDto {
        var period: String? = null
        var clock: String? = null
        var side: String? = null
        var kind: String? = null
        var text: String? = null
        var homeScore: Int? = null
        var awayScore: Int? = null

        reader.beginObject()
        // Bit i stays set until field i is read; any bit still set at the end selects that
        // parameter's default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Every field here is nullable, so an explicit JSON null is accepted and still
                // clears the field's bit.
                0 -> { period = nullableStringAdapter.fromJson(reader); mask = mask and (1 shl 0).inv() }
                1 -> { clock = nullableStringAdapter.fromJson(reader); mask = mask and (1 shl 1).inv() }
                2 -> { side = nullableStringAdapter.fromJson(reader); mask = mask and (1 shl 2).inv() }
                3 -> { kind = nullableStringAdapter.fromJson(reader); mask = mask and (1 shl 3).inv() }
                4 -> { text = nullableStringAdapter.fromJson(reader); mask = mask and (1 shl 4).inv() }
                5 -> { homeScore = nullableIntAdapter.fromJson(reader); mask = mask and (1 shl 5).inv() }
                6 -> { awayScore = nullableIntAdapter.fromJson(reader); mask = mask and (1 shl 6).inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -128 means all seven low bits were cleared. Because every default is null, both paths
        // give null for fields that are absent. For example, with text missing the mask is -112,
        // and text ends up null.
        if (mask == -128) {
            return MatchPlayDto(
                period = period, clock = clock, side = side, kind = kind,
                text = text, homeScore = homeScore, awayScore = awayScore,
            )
        } else {
            val ctor = this.constructorRef
                ?: MatchPlayDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                    .also { constructorRef = it }
            // The null fills the constructor's marker parameter, and the mask selects which
            // parameters take their defaults.
            return ctor.newInstance(period, clock, side, kind, text, homeScore, awayScore, mask, null)
        }
    }

    @Volatile
    private var constructorRef: Constructor<MatchPlayDto>? = null

    override fun toJson(writer: JsonWriter, value_: MatchPlayDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still passed to their adapters, so whether they appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("period"); nullableStringAdapter.toJson(writer, value_.period)
        writer.name("clock"); nullableStringAdapter.toJson(writer, value_.clock)
        writer.name("side"); nullableStringAdapter.toJson(writer, value_.side)
        writer.name("kind"); nullableStringAdapter.toJson(writer, value_.kind)
        writer.name("text"); nullableStringAdapter.toJson(writer, value_.text)
        writer.name("homeScore"); nullableIntAdapter.toJson(writer, value_.homeScore)
        writer.name("awayScore"); nullableIntAdapter.toJson(writer, value_.awayScore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MatchPlayDto)"
}
