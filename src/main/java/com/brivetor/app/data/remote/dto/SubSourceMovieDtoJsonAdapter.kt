/*
 * Reads and writes SubSourceMovieDto as a JSON object with the keys movieId, title, type, season
 * and imdbId. fromJson matches each key by its position in options and decodes the value with the
 * adapter for that field's type. A bit mask records which keys were seen, and the mask decides
 * between the plain constructor and the cached reflective defaults constructor. toJson writes the
 * five fields back in the same order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubSourceMovieDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubSourceMovieDto>() {
    /**
     * selectName returns the index in this list, so the when cases 0 to 4 and their mask bits
     * depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "movieId",
            "title",
            "type",
            "season",
            "imdbId",
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "movieId",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "season",
        )

    /**
     * Looked up on first need. Concurrent first calls may each look it up, and any stored value is
     * equivalent.
     */
    @Volatile
    private var constructorRef: Constructor<SubSourceMovieDto>? = null

    override fun fromJson(reader: JsonReader): SubSourceMovieDto {
        reader.beginObject()

        var movieId1: Long? = null
        var title1: String? = null
        var type1: String? = null
        var season1: Int? = null
        var imdbId1: String? = null
        // Starts with every bit set. Reading a key clears its bit, from movieId at bit 0 to imdbId
        // at bit 4. A JSON null still clears the bit, and a repeated key overwrites the earlier
        // value.
        var mask1 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    movieId1 = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and (1.inv())
                }

                1 -> {
                    title1 = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }

                2 -> {
                    type1 = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }

                3 -> {
                    season1 = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }

                4 -> {
                    imdbId1 = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 4).inv()
                }

                -1 -> {
                    // selectName gave -1 for an unknown key, so the name and its whole value,
                    // nested or not, are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Bits 0 to 4 all cleared gives 0xffffffe0, which means every key was present and no
        // defaults are needed.
        if (mask1 == 0xffffffe0.toInt()) {
            return SubSourceMovieDto(
                movieId = movieId1,
                title = title1,
                type = type1,
                season = season1,
                imdbId = imdbId1,
            )
        }

        // Otherwise the Kotlin defaults constructor is called with the five fields, then the mask,
        // then the marker. Each bit still set makes it use that parameter's declared default. For
        // example, if only title and season are present, bits 1 and 3 are cleared, giving mask
        // 0xfffffff5, so movieId, type and imdbId take their defaults.
        val constructorRef = this.constructorRef ?:
            SubSourceMovieDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

        val localConstructor = constructorRef

        return localConstructor.newInstance(
            movieId1,
            title1,
            type1,
            season1,
            imdbId1,
            mask1,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubSourceMovieDto?) {
        // A null value cannot be written here; callers need the nullSafe() wrapper to emit a JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("movieId")
        nullableLongAdapter.toJson(writer, value_.movieId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)
        writer.name("imdbId")
        nullableStringAdapter.toJson(writer, value_.imdbId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubSourceMovieDto)"
}
