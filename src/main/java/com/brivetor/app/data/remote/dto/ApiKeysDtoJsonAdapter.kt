/*
 * Converts ApiKeysDto to and from a JSON object with six string members: tmdb, omdb, tvmaze,
 * mdblist, subdl and subsource. fromJson reads members in any order through the options table and
 * records each one it reads in a bit mask. If all six arrived it calls the primary constructor;
 * otherwise it passes the mask to Kotlin's defaults constructor, so absent members take their
 * declared defaults. toJson writes all six members in a fixed order through the shared
 * stringAdapter.
 */
package com.brivetor.app.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiKeysDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiKeysDto>() {
    /**
     * Order matters here: selectName returns the index of the matched name, so the when branches 0
     * to 5 and the mask bits 0x1 to 0x20 follow this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tmdb",
        "omdb",
        "tvmaze",
        "mdblist",
        "subdl",
        "subsource",
    )

    /**
     * One String adapter serves all six members in both directions; a JSON null read through it
     * comes back as null, which fromJson turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "tmdb",
    )

    /**
     * Reflective handle to the defaults constructor, looked up on the first read that lacks a
     * member and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<ApiKeysDto>? = null

    override fun fromJson(reader: JsonReader): ApiKeysDto {
        var tmdb: String? = null
        var omdb: String? = null
        var tvmaze: String? = null
        var mdblist: String? = null
        var subdl: String? = null
        var subsource: String? = null
        // One bit per property; a cleared bit means the value was read.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is rejected even though leaving the member out is allowed;
                    // a repeated name overwrites the earlier value and clears the same bit again.
                    tmdb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdb", "tmdb", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    omdb = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("omdb", "omdb", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    tvmaze = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tvmaze", "tvmaze", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    mdblist = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mdblist", "mdblist", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    subdl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subdl", "subdl", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    subsource = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subsource", "subsource", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all six low bits of -1 gives -64; every local is then set, so the casts below
        // cannot fail.
        if (mask0 == -64) {
            return ApiKeysDto(
                tmdb = tmdb as String,
                omdb = omdb as String,
                tvmaze = tvmaze as String,
                mdblist = mdblist as String,
                subdl = subdl as String,
                subsource = subsource as String,
            )
        }
        // Some properties are missing: use the synthetic defaults constructor.
        val localConstructor: Constructor<ApiKeysDto> = this.constructorRef
            ?: ApiKeysDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Kotlin's defaults constructor uses the declared default for each parameter whose mask
        // bit is still set. For example, if only subdl was absent the mask is -64 or 0x10, which
        // is -48, and the null passed for subdl is replaced by its default; the trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
            tmdb,
            omdb,
            tvmaze,
            mdblist,
            subdl,
            subsource,
            mask0,
            null,
        )
    }

    /**
     * Requires a non-null value; callers that need null handling go through nullSafe(), as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: ApiKeysDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tmdb")
        stringAdapter.toJson(writer, value_.tmdb)
        writer.name("omdb")
        stringAdapter.toJson(writer, value_.omdb)
        writer.name("tvmaze")
        stringAdapter.toJson(writer, value_.tvmaze)
        writer.name("mdblist")
        stringAdapter.toJson(writer, value_.mdblist)
        writer.name("subdl")
        stringAdapter.toJson(writer, value_.subdl)
        writer.name("subsource")
        stringAdapter.toJson(writer, value_.subsource)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ApiKeysDto").append(')')
    }
}
