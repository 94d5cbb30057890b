/*
 * Converts between JSON objects and MatchTableRowDto for ten keys. Nine nullable fields are read
 * through an Int? or String? adapter, and the non-null playing flag is read through a Boolean
 * adapter. fromJson clears one bit of mask0 per key found. With all ten present it calls the
 * constructor directly; otherwise it hands the mask to the Kotlin defaults constructor, looked up
 * by reflection once and stored in constructorRef. toJson writes the ten keys back in the same
 * order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class MatchTableRowDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MatchTableRowDto>() {
    /**
     * Positions 0 to 9 here are what selectName returns, and they pick the branch in fromJson, so
     * reordering names means reordering those branches and their bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rank", "team", "played", "won",
            "drawn", "lost", "difference", "points", "logo", "playing")

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter, so a JSON null becomes a null
     * rank instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "rank")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "team")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "playing")

    @Volatile
    private var constructorRef: Constructor<MatchTableRowDto>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("MatchTableRowDto").append(')') }

    override fun fromJson(reader: JsonReader): MatchTableRowDto {
        var rank: Int? = null
        var team: String? = null
        var played: String? = null
        var won: String? = null
        var drawn: String? = null
        var lost: String? = null
        var difference: String? = null
        var points: String? = null
        var logo: String? = null
        // This is a placeholder for an absent playing key: the defaults constructor takes a
        // primitive boolean, so some value must be passed even though the set mask bit makes it
        // use false.
        var playing: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a key seen twice overwrites the earlier value and
            // clears the same bit again.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A rank value that is not a whole number within Int range makes this read
                    // throw instead of storing anything.
                    rank = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    team = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    played = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    won = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    drawn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    lost = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    difference = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    points = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    // Only playing rejects an explicit null; the other nine keys accept null as a
                    // value.
                    playing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playing",
                            "playing", reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFC00 is the state with bits 0 to 9 all cleared, meaning every one of the ten keys
        // appeared.
        if (mask0 == 0xFFFFFC00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MatchTableRowDto(
                rank = rank,
                team = team,
                played = played,
                won = won,
                drawn = drawn,
                lost = lost,
                difference = difference,
                points = points,
                logo = logo,
                playing = playing!!
            )
        }
        // Reflectively invoke the synthetic defaults constructor if defaults are used
        val localConstructor: Constructor<MatchTableRowDto> = this.constructorRef ?:
                MatchTableRowDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For example, a row with only rank, team and points clears bits 0, 1 and 7, so mask0 is
        // 0xFFFFFF7C. The constructor then gives the seven fields whose bits are still set their
        // defaults: null for the strings and false for playing. The last argument is the null
        // DefaultConstructorMarker.
        return localConstructor.newInstance(
            rank,
            team,
            played,
            won,
            drawn,
            lost,
            difference,
            points,
            logo,
            playing,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MatchTableRowDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rank")
        // Each key is written even when its value is null, and whether that null appears in the
        // output is decided by the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value_.rank)
        writer.name("team")
        nullableStringAdapter.toJson(writer, value_.team)
        writer.name("played")
        nullableStringAdapter.toJson(writer, value_.played)
        writer.name("won")
        nullableStringAdapter.toJson(writer, value_.won)
        writer.name("drawn")
        nullableStringAdapter.toJson(writer, value_.drawn)
        writer.name("lost")
        nullableStringAdapter.toJson(writer, value_.lost)
        writer.name("difference")
        nullableStringAdapter.toJson(writer, value_.difference)
        writer.name("points")
        nullableStringAdapter.toJson(writer, value_.points)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("playing")
        booleanAdapter.toJson(writer, value_.playing)
        writer.endObject()
    }
}
