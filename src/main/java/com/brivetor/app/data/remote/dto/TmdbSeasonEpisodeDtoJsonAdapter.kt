/*
 * Moshi adapter mapping a JSON object with up to eight snake_case keys onto TmdbSeasonEpisodeDto
 * and back. The options table gives each known key an index from 0 to 7. fromJson reads each value
 * with one of three shared nullable adapters, clears the matching bit in a mask and ignores
 * unknown keys. Once the object closes, a mask showing all eight keys calls the constructor
 * directly; otherwise a reflectively found synthetic constructor, cached in constructorRef,
 * receives the mask and fills defaults for absent keys. toJson writes all eight keys in the same
 * order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbSeasonEpisodeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbSeasonEpisodeDto>() {

    /**
     * Name order must match the when branches below and the bit each branch clears: index i clears
     * bit i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("episode_number", "season_number", "name", "overview", "still_path", "air_date", "runtime", "vote_average")

    /**
     * Shared by episode_number, season_number and runtime; the last argument only names the field
     * in error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "episodeNumber")

    /**
     * Shared by all four string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

    @Volatile
    private var constructorRef: Constructor<TmdbSeasonEpisodeDto>? = null

    override fun fromJson(reader: JsonReader): TmdbSeasonEpisodeDto? {
        return reader.run {
            var episodeNumber: Int? = null
            var seasonNumber: Int? = null
            var name: String? = null
            var overview: String? = null
            var stillPath: String? = null
            var airDate: String? = null
            var runtime: Int? = null
            var voteAverage: Double? = null
            // Bit mask of constructor parameters left unset; the synthetic constructor fills in their defaults.
            var mask = -1
            beginObject()
            while (hasNext()) {
                // selectName returns -1 for keys not in options, so such entries are skipped
                // whole, nested values included.
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    0 ->
                        {
                            // A JSON null is accepted here and still clears the bit, so the key
                            // counts as present; a repeated key overwrites the earlier value.
                            episodeNumber = nullableIntAdapter.fromJson(reader)
                            mask = mask and 0xfffffffe.toInt()
                        }
                    1 ->
                        {
                            seasonNumber = nullableIntAdapter.fromJson(reader)
                            mask = mask and 0xfffffffd.toInt()
                        }
                    2 ->
                        {
                            name = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xfffffffb.toInt()
                        }
                    3 ->
                        {
                            overview = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xfffffff7.toInt()
                        }
                    4 ->
                        {
                            stillPath = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xffffffef.toInt()
                        }
                    5 ->
                        {
                            airDate = nullableStringAdapter.fromJson(reader)
                            mask = mask and 0xffffffdf.toInt()
                        }
                    6 ->
                        {
                            runtime = nullableIntAdapter.fromJson(reader)
                            mask = mask and 0xffffffbf.toInt()
                        }
                    7 ->
                        {
                            voteAverage = nullableDoubleAdapter.fromJson(reader)
                            mask = mask and 0xffffff7f.toInt()
                        }
                }
            }
            endObject()
            // -256 is 0xFFFFFF00: all eight low bits are cleared, so every key appeared at least
            // once and no default is needed.
            if (mask == -256) {
                return@run TmdbSeasonEpisodeDto(
                    episodeNumber = episodeNumber,
                    seasonNumber = seasonNumber,
                    name = name,
                    overview = overview,
                    stillPath = stillPath,
                    airDate = airDate,
                    runtime = runtime,
                    voteAverage = voteAverage,
                )
            }
            val localConstructor = constructorRef
            // Synthetic signature: the eight boxed fields, then an Int mask whose set bits mark
            // parameters to default, then the marker argument.
            val finalSeason = localConstructor ?: TmdbSeasonEpisodeDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Example: JSON holding only "name" leaves mask = -1 and 0xFFFFFFFB = -5, so only bit
            // 2 is clear and the other seven parameters take their defaults.
            finalSeason.newInstance(episodeNumber, seasonNumber, name, overview, stillPath, airDate, runtime, voteAverage, mask, null)
        }
    }

    /**
     * Null fields are passed to the nullable adapters too; whether they appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbSeasonEpisodeDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("episode_number")
        nullableIntAdapter.toJson(writer, value_.episodeNumber)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("still_path")
        nullableStringAdapter.toJson(writer, value_.stillPath)
        writer.name("air_date")
        nullableStringAdapter.toJson(writer, value_.airDate)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.voteAverage)
        writer.endObject()
    }

    /**
     * Capacity 42 equals the length of the fixed text, so the builder never grows.
     */
    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(TmdbSeasonEpisodeDto)") }
}
