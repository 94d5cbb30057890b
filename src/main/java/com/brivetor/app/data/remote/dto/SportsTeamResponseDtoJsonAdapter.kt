/*
 * Converts SportsTeamResponseDto to and from a JSON object whose one known key, "teams", holds a
 * list of team objects. The list adapter is requested from Moshi for List<SportsTeamDto>, so each
 * element is handled by the adapter Moshi supplies for SportsTeamDto. A one-bit mask records
 * whether "teams" appeared and chooses the constructor, as in the other generated adapters.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SportsTeamResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SportsTeamResponseDto>() {
    /**
     * Only "teams" is matched, as index 0. Every other key takes the -1 branch and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("teams")

    private val nullableListOfSportsTeamDtoAdapter: JsonAdapter<List<SportsTeamDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SportsTeamDto::class.java),
            emptySet(),
            "teams",
        )

    @Volatile
    private var constructorRef: Constructor<SportsTeamResponseDto>? = null

    override fun toString() = "GeneratedJsonAdapter(SportsTeamResponseDto)"

    override fun `fromJson`(reader: JsonReader): SportsTeamResponseDto {
        reader.beginObject()
        // Bit 0 stays set until "teams" is read. It is cleared even when the value is JSON null.
        var mask = -1
        var `teams`: List<SportsTeamDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    teams = nullableListOfSportsTeamDtoAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
            }
        }
        // Clearing bit 0 of -1 gives -2, the only value meaning "teams" was present.
        reader.endObject()
        // The only field was read, so no defaults are needed
        if (mask == -2) {
            return SportsTeamResponseDto(
                teams = teams,
            )
        } else {
            // When "teams" is missing, the mask stays -1, so the cached synthetic constructor sets
            // teams to its default of null. Its parameters are the List, the int mask and the
            // marker.
            val localConstructor: Constructor<SportsTeamResponseDto> =
                this.constructorRef ?:
                SportsTeamResponseDto::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the default-constructor marker parameter.
            return localConstructor.newInstance(
                `teams`, mask, null
            )
        }
    }

    override fun `toJson`(
        writer: JsonWriter,
        value_: SportsTeamResponseDto?,
    ) {
        // Writing a null response throws here instead of emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("teams")
        nullableListOfSportsTeamDtoAdapter.toJson(writer, value_.teams)
        writer.endObject()
    }
}
