/*
 * Converts between SportsTeamDto and a JSON object with seven known string keys. fromJson matches
 * each key against options, reads its value with one shared nullable string adapter, and clears
 * one mask bit per field seen. The mask then picks either the plain constructor or a
 * default-argument constructor found by reflection and cached in constructorRef. toJson writes the
 * same seven keys in the same order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsTeamDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SportsTeamDto>() {
    /**
     * The index order is what fromJson's branches rely on: index 0 is strTeam and mask bit 0, up
     * to index 6 for strDescriptionEN and bit 6.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "strTeam",
            "strBadge",
            "strFanart1",
            "strFanart2",
            "strBanner",
            "strStadiumThumb",
            "strDescriptionEN",
        )

    /**
     * One adapter serves all seven fields because each one is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<SportsTeamDto>? = null

    override fun toString() = "GeneratedJsonAdapter(SportsTeamDto)"

    override fun `fromJson`(reader: JsonReader): SportsTeamDto {
        reader.beginObject()
        // Every bit starts set. A bit still set after the loop marks an absent field whose
        // constructor default must be used.
        var mask = -1
        var `name`: String? = null
        var `badge`: String? = null
        var `fanart1`: String? = null
        var `fanart2`: String? = null
        var `banner`: String? = null
        var `stadium`: String? = null
        var `description`: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not in options are skipped along with their value, so the
                    // reader stays positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value. An explicit JSON null is stored
                    // as null and still clears the bit.
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    badge = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    fanart1 = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    fanart2 = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    banner = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    stadium = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
            }
        }
        // Clearing bits 0 through 6 of -1 leaves -128, so only that mask means every key appeared.
        reader.endObject()
        // All seven fields were read, so no defaults are needed
        if (mask == -128) {
            return SportsTeamDto(
                name = name,
                badge = badge,
                fanart1 = fanart1,
                fanart2 = fanart2,
                banner = banner,
                stadium = stadium,
                description = description,
            )
        } else {
            // For example, an object with only strTeam gives mask -2, leaving bits 1 to 6 set, so
            // this constructor gives badge through description their declared null defaults. Its
            // parameter list is seven Strings, the int mask and the marker type.
            val localConstructor: Constructor<SportsTeamDto> =
                this.constructorRef ?:
                SportsTeamDto::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, 
                    String::class.java, String::class.java, String::class.java, 
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                `name`, `badge`, `fanart1`, `fanart2`, `banner`, `stadium`, `description`, mask, null
            )
        }
    }

    override fun `toJson`(
        writer: JsonWriter,
        value_: SportsTeamDto?,
    ) {
        // A null value is rejected rather than written; nullable writes need the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("strTeam")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("strBadge")
        nullableStringAdapter.toJson(writer, value_.badge)
        writer.name("strFanart1")
        nullableStringAdapter.toJson(writer, value_.fanart1)
        writer.name("strFanart2")
        nullableStringAdapter.toJson(writer, value_.fanart2)
        writer.name("strBanner")
        nullableStringAdapter.toJson(writer, value_.banner)
        writer.name("strStadiumThumb")
        nullableStringAdapter.toJson(writer, value_.stadium)
        writer.name("strDescriptionEN")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
