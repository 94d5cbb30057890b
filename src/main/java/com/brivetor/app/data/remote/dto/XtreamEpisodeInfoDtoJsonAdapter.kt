/*
 * Reads and writes the JSON form of XtreamEpisodeInfoDto for Moshi, mapping keys such as
 * movie_image and releasedate onto its properties. fromJson matches each key against a fixed
 * options table and decodes its value through one shared nullable String or Int adapter. It also
 * records in a bitmask which properties were seen, and that mask decides whether the plain
 * constructor or the cached default-filling constructor builds the result. toJson writes the same
 * six keys back in table order.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("LocalVariableName")
internal class XtreamEpisodeInfoDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<XtreamEpisodeInfoDto>() {
    /**
     * selectName returns a key's position in this list, so fromJson's branches 0 to 5 and their
     * mask bits depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "plot",
            "movie_image",
            "duration_secs",
            "duration",
            "releasedate",
            "rating",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "plot")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "durationSecs")

    /**
     * Cached after the first reflective lookup and volatile so other threads see it; if two
     * threads race, each looks it up and stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<XtreamEpisodeInfoDto>? = null

    override fun fromJson(reader: JsonReader): XtreamEpisodeInfoDto? {
        var plot: String? = null
        var movieImage: String? = null
        var durationSecs: Int? = null
        var duration: String? = null
        var releaseDate: String? = null
        var rating: String? = null
        // All bits start set and each key read clears its own bit (plot 1, movie_image 2, up to
        // rating 0x20), so a bit still set means that key was absent. A key given as JSON null
        // still clears its bit, and a repeated key overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    plot = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    movieImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    durationSecs = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    duration = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    rating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        return if (mask0 == 0xFFFFFFC0.toInt()) {
            // Reached only when mask0 is -1 with exactly its six low bits cleared, which is
            // 0xFFFFFFC0.
            XtreamEpisodeInfoDto(
                plot = plot,
                movieImage = movieImage,
                durationSecs = durationSecs,
                duration = duration,
                releaseDate = releaseDate,
                rating = rating,
            )
        } else {
            // The Kotlin synthetic defaults constructor takes the six values, then the mask as an
            // int, then a marker passed as null, and each set bit makes that parameter take its
            // declared default. For example, a body lacking only rating leaves mask0 at
            // 0xFFFFFFE0, so rating gets its default while the other five keep the parsed values.
            val localConstructor =
                constructorRef ?: XtreamEpisodeInfoDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            localConstructor.newInstance(
                plot,
                movieImage,
                durationSecs,
                duration,
                releaseDate,
                rating,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: XtreamEpisodeInfoDto?,
    ): Unit =
        with(writer) {
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            beginObject()
            // Every property is emitted, with null ones written as JSON null, which the writer
            // drops unless serializeNulls is on.
            name("plot")
            nullableStringAdapter.toJson(writer, value_.plot)
            name("movie_image")
            nullableStringAdapter.toJson(writer, value_.movieImage)
            name("duration_secs")
            nullableIntAdapter.toJson(writer, value_.durationSecs)
            name("duration")
            nullableStringAdapter.toJson(writer, value_.duration)
            name("releasedate")
            nullableStringAdapter.toJson(writer, value_.releaseDate)
            name("rating")
            nullableStringAdapter.toJson(writer, value_.rating)
            endObject()
        }

    override fun toString(): String = "GeneratedJsonAdapter(${"XtreamEpisodeInfoDto"})"
}
