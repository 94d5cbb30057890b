/*
 * Converts between SportsTimelineDto and a JSON object with five known keys, all read and written
 * as nullable strings. fromJson walks the object once, stores each recognised value and clears the
 * matching mask bit, skipping unknown keys. After the object ends, a fully cleared mask uses the
 * ordinary constructor. Any other mask goes to a reflective default-argument constructor, looked
 * up once and kept in constructorRef. toJson emits the five keys in the same order as options.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsTimelineDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SportsTimelineDto>() {
    /**
     * Position in this list is both the selectName result and the mask bit: strTimeline is 0 and
     * intTime is 4.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "strTimeline",
            "strTimelineDetail",
            "strPlayer",
            "strTeam",
            "intTime",
        )

    /**
     * Shared by all five properties, since each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "kind")

    @Volatile
    private var constructorRef: Constructor<SportsTimelineDto>? = null

    override fun toString() = "GeneratedJsonAdapter(SportsTimelineDto)"

    override fun `fromJson`(reader: JsonReader): SportsTimelineDto {
        reader.beginObject()
        // Starts with all bits set. Each field read clears its own bit, and bits left set mark
        // absent keys.
        var mask = -1
        var `kind`: String? = null
        var `detail`: String? = null
        var `player`: String? = null
        var `team`: String? = null
        var `minute`: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are dropped with their values so parsing continues at the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A later duplicate key replaces this value, and JSON null is accepted as
                    // null.
                    kind = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    detail = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    player = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    team = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    minute = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
            }
        }
        // Clearing bits 0 to 4 of -1 yields -32, the value for "every key seen".
        reader.endObject()
        // All five fields were read, so no defaults are needed
        if (mask == -32) {
            return SportsTimelineDto(
                kind = kind,
                detail = detail,
                player = player,
                team = team,
                minute = minute,
            )
        } else {
            // Example: an object carrying only strPlayer and intTime clears bits 2 and 4, giving
            // -1 - 4 - 16 = -21. The constructor then receives -21 and defaults kind, detail and
            // team. The lookup matches five Strings, the int mask and the marker class.
            val localConstructor: Constructor<SportsTimelineDto> =
                this.constructorRef ?:
                SportsTimelineDto::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, 
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask is passed unchanged, followed by null for the marker parameter.
            return localConstructor.newInstance(
                `kind`, `detail`, `player`, `team`, `minute`, mask, null
            )
        }
    }

    override fun `toJson`(
        writer: JsonWriter,
        value_: SportsTimelineDto?,
    ) {
        // A null value is refused; the nullSafe() wrapper is needed to write one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("strTimeline")
        nullableStringAdapter.toJson(writer, value_.kind)
        writer.name("strTimelineDetail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.name("strPlayer")
        nullableStringAdapter.toJson(writer, value_.player)
        writer.name("strTeam")
        nullableStringAdapter.toJson(writer, value_.team)
        writer.name("intTime")
        nullableStringAdapter.toJson(writer, value_.minute)
        writer.endObject()
    }
}
