/*
 * Converts StreamingCatalogDto to and from JSON through Moshi. The init block looks up one
 * delegate adapter per field type, once. fromJson matches each name in the object against a fixed
 * option list, keeps each known value in a local and clears that field's bit in a mask. It then
 * builds the object directly, or, when some names were absent, through Kotlin's synthetic defaults
 * constructor, which it finds by reflection and caches. toJson writes all eight names in a fixed
 * order.
 */
package com.brivetor.app.data.remote.dto

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class StreamingCatalogDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StreamingCatalogDto>() {
    /**
     * Option indices 0 to 7 follow the order given to Options.of and must match the when branches
     * in fromJson and the bit positions cleared in mask0.
     */
    private val options: JsonReader.Options

    private val booleanAdapter: JsonAdapter<Boolean>

    private val stringAdapter: JsonAdapter<String>

    private val nullableLongAdapter: JsonAdapter<Long?>

    private val listOfStreamingTitleDtoAdapter: JsonAdapter<List<StreamingTitleDto>>

    /**
     * Starts null, is filled the first time a partial object is read, and is reused after that;
     * fromJson reads it once into a local before use.
     */
    @Volatile
    private var constructorRef: Constructor<StreamingCatalogDto>? = null

    init {
        val newOptions = JsonReader.Options.of("ok", "id", "name", "updatedAt", "top10", "movies", "series", "upcoming")
        options = newOptions
        val newBooleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "ok")
        // The last argument to moshi.adapter only names the field in error messages, so the single
        // string adapter serves both id and name.
        booleanAdapter = newBooleanAdapter
        val newStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
        stringAdapter = newStringAdapter
        // The boxed Long type lets this adapter return null, so updatedAt is the only field whose
        // JSON null is stored rather than rejected.
        val newNullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "updatedAt")
        nullableLongAdapter = newNullableLongAdapter
        // One list adapter is shared by top10, movies, series and upcoming.
        val newListOfStreamingTitleDtoAdapter: JsonAdapter<List<StreamingTitleDto>> =
            moshi.adapter(
                Types.newParameterizedType(List::class.java, StreamingTitleDto::class.java),
                emptySet(), "top10"
            )
        listOfStreamingTitleDtoAdapter = newListOfStreamingTitleDtoAdapter
    }

    override fun fromJson(reader: JsonReader): StreamingCatalogDto {
        var ok: Boolean? = false
        reader.beginObject()
        // Bit n stays set while field n is absent and its default must be used
        var `mask0` = -1
        var id: String? = null
        var name: String? = null
        var updatedAt: Long? = null
        var top10: List<StreamingTitleDto>? = null
        var movies: List<StreamingTitleDto>? = null
        var `series_`: List<StreamingTitleDto>? = null
        var upcoming: List<StreamingTitleDto>? = null
        while (reader.hasNext()) {
            // Unknown names give -1 and their whole value is skipped, so extra fields are ignored.
            // A repeated name is read again and its later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val okResult = booleanAdapter.fromJson(reader)
                    // A JSON null for a non-nullable field throws here instead of falling back to
                    // the declared default.
                    ok = okResult ?: throw Util.unexpectedNull("ok", "ok", reader)
                    `mask0` = `mask0` and 1.inv()
                }

                1 -> {
                    val idResult = stringAdapter.fromJson(reader)
                    id = idResult ?: throw Util.unexpectedNull("id", "id", reader)
                    `mask0` = `mask0` and 2.inv()
                }

                2 -> {
                    val nameResult = stringAdapter.fromJson(reader)
                    name = nameResult ?: throw Util.unexpectedNull("name", "name", reader)
                    `mask0` = `mask0` and 4.inv()
                }

                3 -> {
                    // An explicit null still clears bit 3, so the constructor receives that null
                    // instead of using its default.
                    updatedAt = nullableLongAdapter.fromJson(reader)
                    `mask0` = `mask0` and 8.inv()
                }

                4 -> {
                    val top10Result = listOfStreamingTitleDtoAdapter.fromJson(reader)
                    top10 = top10Result ?: throw Util.unexpectedNull("top10", "top10", reader)
                    `mask0` = `mask0` and 16.inv()
                }

                5 -> {
                    val moviesResult = listOfStreamingTitleDtoAdapter.fromJson(reader)
                    movies = moviesResult ?: throw Util.unexpectedNull("movies", "movies", reader)
                    `mask0` = `mask0` and 32.inv()
                }

                6 -> {
                    val seriesResult = listOfStreamingTitleDtoAdapter.fromJson(reader)
                    `series_` = seriesResult ?: throw Util.unexpectedNull("series", "series", reader)
                    `mask0` = `mask0` and 64.inv()
                }

                7 -> {
                    val upcomingResult = listOfStreamingTitleDtoAdapter.fromJson(reader)
                    upcoming = upcomingResult ?: throw Util.unexpectedNull("upcoming", "upcoming", reader)
                    `mask0` = `mask0` and 128.inv()
                }
            }
        }
        reader.endObject()
        // Reading all eight fields clears bits 0 to 7 and leaves the upper 24 set, which gives
        // exactly this value.
        if (`mask0` == 0xffffff00.toInt()) {
            // All fields were present: use the primary constructor
            return StreamingCatalogDto(
                ok = ok!!,
                id = id!!,
                name = name!!,
                updatedAt = updatedAt,
                top10 = top10!!,
                movies = movies!!,
                series = `series_`!!,
                upcoming = upcoming!!,
            )
        }
        // For partial input, the synthetic constructor takes the eight values plus the mask and a
        // marker. For every set bit it ignores the value passed and uses the declared default.
        val localConstructor = this.constructorRef ?: StreamingCatalogDto::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType!!,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        // For example, {"ok":true,"top10":[]} clears bits 0 and 4, so mask0 is -1 and not 17, or
        // 0xffffffee. The null id, name, movies, series and upcoming become "" and empty lists,
        // and updatedAt stays null.
        return localConstructor.newInstance(
            ok,
            id,
            name,
            updatedAt,
            top10,
            movies,
            `series_`,
            upcoming,
            `mask0`,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StreamingCatalogDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight names are always written in the options order, whatever the values are.
        writer.beginObject()
        writer.name("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("updatedAt")
        nullableLongAdapter.toJson(writer, value_.updatedAt)
        writer.name("top10")
        listOfStreamingTitleDtoAdapter.toJson(writer, value_.top10)
        writer.name("movies")
        listOfStreamingTitleDtoAdapter.toJson(writer, value_.movies)
        writer.name("series")
        listOfStreamingTitleDtoAdapter.toJson(writer, value_.series)
        writer.name("upcoming")
        listOfStreamingTitleDtoAdapter.toJson(writer, value_.upcoming)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(StreamingCatalogDto)"
}
