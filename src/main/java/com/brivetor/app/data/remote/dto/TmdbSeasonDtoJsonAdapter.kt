/*
 * Moshi adapter that turns a JSON object into a TmdbSeasonDto and back, reading and writing only
 * its "episodes" array through a list adapter that the supplied Moshi builds for
 * TmdbSeasonEpisodeDto elements. Reading skips unknown keys. It calls the plain constructor when
 * the array was present, and otherwise falls back to a cached synthetic constructor that applies
 * the default.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbSeasonDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbSeasonDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(JSON_NAME)

    /**
     * The third argument only labels this adapter in error messages; element parsing goes to
     * whatever adapter Moshi resolves for TmdbSeasonEpisodeDto.
     */
    private val listOfTmdbSeasonEpisodeDtoAdapter: JsonAdapter<List<TmdbSeasonEpisodeDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TmdbSeasonEpisodeDto::class.java),
        emptySet(),
        JSON_NAME,
    )

    /**
     * Caches the reflective constructor that applies defaults; concurrent first reads may each
     * look it up, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbSeasonDto>? = null

    override fun fromJson(reader: JsonReader): TmdbSeasonDto? {
        return reader.run {
            var episodes: List<TmdbSeasonEpisodeDto>? = null
            // Bit mask of constructor parameters left unset; the synthetic constructor fills in their defaults.
            var mask = -1
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    0 ->
                        {
                            episodes = listOfTmdbSeasonEpisodeDtoAdapter.fromJson(reader)
                            if (episodes == null) {
                                // An explicit JSON null for the array raises a Moshi data error
                                // instead of being stored.
                                throw Util.unexpectedNull(JSON_NAME, JSON_NAME, reader)
                            }
                            // Clears bit 0, the only parameter, so the check after endObject picks
                            // the direct constructor; a repeated key just overwrites episodes.
                            mask = 0xfffffffe.toInt()
                        }
                }
            }
            endObject()
            if (mask == 0xfffffffe.toInt()) {
                return@run TmdbSeasonDto(
                    episodes = episodes as List<TmdbSeasonEpisodeDto>,
                )
            }
            // Reached only when the object has no "episodes" key, so episodes is null and mask
            // stays -1 and the constructor applies the declared default.
            val localConstructor = constructorRef
            val finalSeason = localConstructor ?: TmdbSeasonDto::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            finalSeason.newInstance(episodes, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TmdbSeasonDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name(JSON_NAME)
        listOfTmdbSeasonEpisodeDtoAdapter.toJson(writer, value_.episodes)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(TmdbSeasonDto)") }

    companion object {
        private val JSON_NAME: String = "episodes"
    }
}
