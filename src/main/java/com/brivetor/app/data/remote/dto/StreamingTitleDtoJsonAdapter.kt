/*
 * Converts StreamingTitleDto objects to and from JSON objects with fourteen named keys, using
 * Moshi's JsonReader and JsonWriter. The constructor looks up one child adapter per value type and
 * shares it across every key of that type. fromJson reads keys in any order and records which ones
 * appeared in a bitmask. It then builds the object through the primary constructor when every key
 * was seen, or otherwise through a defaults constructor that is looked up by reflection and
 * cached. toJson writes the keys back in a fixed order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter instances keep no per-call state apart from the cached constructor, so one instance can
 * serve many reads and writes.
 */
class StreamingTitleDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreamingTitleDto>() {
    /**
     * selectName returns a key's position in this list, and that position is both the case number
     * in fromJson and the bit it clears. Reordering the names without updating both would put
     * values into the wrong parameters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imdb", "tmdb",
	        "title", "year", "series", "poster", "backdrop", "plot", "genres", "rating",
	        "cert", "runtime", "released", "arrivesOn")

    /**
     * The last argument only labels the lookup. The same adapter also decodes "title".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
	        "imdb")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "tmdb")

    /**
     * The boxed Int type lets JSON null through as Kotlin null for "year" and "runtime", unlike
     * intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
	        emptySet(), "year")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
	        emptySet(), "series")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
	        emptySet(), "poster")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
	        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
	        emptySet(), "genres")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
	        moshi.adapter(Double::class.javaObjectType, emptySet(), "rating")

    /**
     * This caches the defaults constructor after its first reflective lookup. Concurrent first
     * calls may each look it up, and the last write simply replaces an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<StreamingTitleDto>? = null

    /**
     * The capacity 39 is the exact length of "GeneratedJsonAdapter(StreamingTitleDto)": 20 + 1 +
     * 17 + 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("StreamingTitleDto").append(')')
    }

    /**
     * Consumes exactly one JSON object from the reader. An explicit null for imdb, tmdb, title,
     * series or genres throws via Util.unexpectedNull, while null is accepted for the other keys.
     */
    override fun fromJson(reader: JsonReader): StreamingTitleDto {
        var imdb: String? = null
        // tmdb and series start at 0 and false rather than null because the defaults constructor
        // takes them as primitives. When the key is absent, these placeholders are passed but
        // ignored, since their mask bit stays set.
        var tmdb: Int? = 0
        var title: String? = null
        var year: Int? = null
        var series: Boolean? = false
        var poster: String? = null
        var backdrop: String? = null
        var plot: String? = null
        var genres: List<String>? = null
        var rating: Double? = null
        var cert: String? = null
        var runtime: Int? = null
        var released: String? = null
        var arrivesOn: String? = null
        // A bit still set means the parameter at that position keeps its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated, the later value overwrites the earlier one, and the bit is
            // simply cleared again.
            when (reader.selectName(options)) {
                0 -> {
                    imdb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imdb",
	                    "imdb", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }

                1 -> {
                    tmdb = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdb",
	                    "tmdb", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
	                    "title", reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                3 -> {
                    year = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }

                4 -> {
                    series = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("series",
	                    "series", reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }

                5 -> {
                    poster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }

                6 -> {
                    backdrop = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }

                7 -> {
                    plot = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }

                8 -> {
                    genres = listOfStringAdapter.fromJson(reader) ?: throw
	                    Util.unexpectedNull("genres", "genres", reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }

                9 -> {
                    rating = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }

                10 -> {
                    cert = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }

                11 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }

                12 -> {
                    released = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }

                13 -> {
                    arrivesOn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }

                -1 -> {
                    // An unrecognised key and its whole value, including nested objects or arrays,
                    // are skipped so that reading stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The value 0xffffc000 has bits 0 to 13 cleared and all higher bits set, so this equality
        // holds only when all fourteen keys were read. For example, if "plot" is missing, bit 7
        // stays set, mask0 becomes 0xffffc080, and the else branch runs.
        if (mask0 == 0xffffc000.toInt()) {
            // Every parameter was present, so the primary constructor can be used directly
            return StreamingTitleDto(
                imdb = imdb as String,
                tmdb = tmdb as Int,
                title = title as String,
                year = year,
                series = series as Boolean,
                poster = poster,
                backdrop = backdrop,
                plot = plot,
                genres = genres as List<String>,
                rating = rating,
                cert = cert,
                runtime = runtime,
                released = released,
                arrivesOn = arrivesOn,
            )
        } else {
            // Missing parameters are filled in by the synthetic defaults constructor
            val localConstructor: Constructor<StreamingTitleDto> = this.constructorRef
                ?: StreamingTitleDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Double::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Arguments must match the declared parameter types in order. The first fourteen are
            // the values, mask0 tells the constructor which of them to replace with defaults, and
            // the trailing null fills the marker slot.
            return localConstructor.newInstance(
                imdb,
                tmdb,
                title,
                year,
                series,
                poster,
                backdrop,
                plot,
                genres,
                rating,
                cert,
                runtime,
                released,
                arrivesOn,
                mask0,
                null,
            )
        }
    }

    /**
     * Writing null throws, so callers that need null support must wrap the adapter with
     * nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: StreamingTitleDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fourteen names are written on every call in the same order as the options list.
        // Whether null-valued entries actually appear in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("imdb")
        stringAdapter.toJson(writer, value.imdb)
        writer.name("tmdb")
        intAdapter.toJson(writer, value.tmdb)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("year")
        nullableIntAdapter.toJson(writer, value.year)
        writer.name("series")
        booleanAdapter.toJson(writer, value.series)
        writer.name("poster")
        nullableStringAdapter.toJson(writer, value.poster)
        writer.name("backdrop")
        nullableStringAdapter.toJson(writer, value.backdrop)
        writer.name("plot")
        nullableStringAdapter.toJson(writer, value.plot)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value.genres)
        writer.name("rating")
        nullableDoubleAdapter.toJson(writer, value.rating)
        writer.name("cert")
        nullableStringAdapter.toJson(writer, value.cert)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value.runtime)
        writer.name("released")
        nullableStringAdapter.toJson(writer, value.released)
        writer.name("arrivesOn")
        nullableStringAdapter.toJson(writer, value.arrivesOn)
        writer.endObject()
    }
}
